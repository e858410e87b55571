/*
 * Adapts a Leaflet map widget to the GeoMap component API. The constructor builds the widget and a
 * layer connector, and every layer operation and layer lookup is handed to that connector. View
 * calls (center, zoom, bounds, popups) go straight to the widget, with coordinates converted to
 * and from JTS points. Widget events are turned into component events on the shared EventHub, and
 * subscribers are registered there. A shared LayerChangeEventListener passes layer-change
 * application events back to each subscribed map through onApplicationEvent.
 */
package io.jmix.mapsui.component;

import com.vaadin.shared.MouseEventDetails;
import com.vaadin.shared.Registration;

import io.jmix.core.common.event.EventHub;
import io.jmix.core.common.event.Subscription;
import io.jmix.maps.utils.GeometryUtils;
import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.layer.VectorLayer;
import io.jmix.mapsui.component.layer.event.LayerChangedEvent;
import io.jmix.mapsui.component.leaflet.translators.GeoObjectWrapper;
import io.jmix.mapsui.widget.leaflet.LMap;
import io.jmix.mapsui.widget.leaflet.LPopup;
import io.jmix.mapsui.widget.leaflet.LeafletClickListener;
import io.jmix.mapsui.widget.leaflet.LeafletContextMenuListener;
import io.jmix.mapsui.widget.leaflet.LeafletDragEndListener;
import io.jmix.mapsui.widget.leaflet.LeafletMoveEndListener;
import io.jmix.mapsui.widget.leaflet.LeafletZoomEndListener;
import io.jmix.mapsui.widget.leaflet.shared.PopupState;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;
import io.jmix.ui.component.impl.AbstractComponent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class GeoMapImpl extends AbstractComponent<LMap> implements GeoMap {

    private static final Logger log = LoggerFactory.getLogger(GeoMapImpl.class);

    /**
     * Created once in the constructor and never replaced, so every layer call in this class works
     * on the same connector and widget.
     */
    private LeafletMapLayerConnector mapLayerConnector;
    private CanvasLayer canvasLayer;
    /**
     * Each of these five registrations stays null until the first listener of its kind is added.
     * It is never cleared in this class, so at most one widget listener per kind is attached.
     */
    private Registration leafletMapClickListenerRegistration;
    private Registration leafletMapRightClickListenerRegistration;
    private Registration leafletMapMovedListenerRegistration;
    private Registration leafletMapZoomedListenerRegistration;
    private Registration leafletMapDraggedListenerRegistration;

    public GeoMapImpl() {
        component = new LMap();
        // Enables editing support in the Leaflet map. The default zoom of 15 applies until
        // setZoomLevel or setView changes it.
        component.setCustomInitOption("editable", true);
        component.setZoomLevel(15d);

        mapLayerConnector = MapLayerConnectorFactory.createMapLayerConnector(component);
        // Fetched once, so getCanvas returns the same instance for the lifetime of the map.
        canvasLayer = mapLayerConnector.getCanvasLayer();
    }

    /**
     * The base class is given the context first, so the applicationContext field is set before
     * addLayer passes it on to layers. Then the connector receives it.
     */
    @Autowired
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        super.setApplicationContext(applicationContext);

        mapLayerConnector.setApplicationContext(applicationContext);

        // The listener holds this map only through a weak reference. Each call adds another entry,
        // with no check for duplicates.
        LayerChangeEventListener layerChangeEventListener = applicationContext.getBean(LayerChangeEventListener.class);
        layerChangeEventListener.subscribe(this);
    }

    @Override
    public void addLayer(Layer layer) {
        // requireNonNull throws before the connector, the layer or any listener is touched.
        // Context injection happens only after the connector has accepted the layer.
        mapLayerConnector.addLayer(Objects.requireNonNull(layer));

        if (layer instanceof ApplicationContextAware) {
            ((ApplicationContextAware) layer).setApplicationContext(applicationContext);
        }

        // Published after the layer is already on the map, so LayerAdded listeners can look it up
        // by id.
        getEventHub().publish(LayerAddedEvent.class, new LayerAddedEvent(this, layer));
    }

    @Override
    public void removeLayer(Layer layer) {
        mapLayerConnector.removeLayer(Objects.requireNonNull(layer));
        // Published whether or not the connector actually held this layer.
        getEventHub().publish(LayerRemovedEvent.class, new LayerRemovedEvent(this, layer));
    }

    /**
     * Same lookup as getLayerOrNull, but a missing id throws IllegalArgumentException instead of
     * returning null.
     */
    @Nonnull
    @Override
    public <T extends Layer> T getLayer(String layerId) {
        T layer = getLayerOrNull(layerId);
        if (layer == null) {
            throw new IllegalArgumentException("Map does not contain a layer with the given ID");
        }
        return layer;
    }

    @Nullable
    @Override
    public <T extends Layer> T getLayerOrNull(String layerId) {
        // Unchecked cast. Because of erasure, a wrong T only fails with ClassCastException where
        // the caller assigns the result.
        return (T) mapLayerConnector.getLayer(layerId);
    }

    @Override
    public List<Layer> getLayers() {
        return mapLayerConnector.getLayers();
    }

    @Override
    public void setCenter(double x, double y) {
        component.setCenter(GeometryUtils.createPoint(x, y));
    }

    /**
     * The widget receives y before x, the reverse of this method's parameters. In BoundsImpl, x is
     * longitude and y latitude.
     */
    @Override
    public void setView(double x, double y, double zoom) {
        component.setView(y, x, zoom);
    }

    @Override
    public Point getCenter() {
        return JTSUtil.toPoint(component.getCenter());
    }

    @Override
    public void setZoomLevel(double zoomLevel) {
        component.setZoomLevel(zoomLevel);
    }

    @Override
    public double getZoomLevel() {
        return component.getZoomLevel();
    }

    @Override
    public void setMaxZoom(int maxZoom) {
        component.setMaxZoom(maxZoom);
    }

    @Override
    public void setMinZoom(int minZoom) {
        component.setMinZoom(minZoom);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        component.setReadOnly(readOnly);
    }

    @Override
    public CanvasLayer getCanvas() {
        return canvasLayer;
    }

    /**
     * Layers are compared by identity. Reselecting the current layer changes nothing and publishes
     * no event.
     */
    @Override
    public void selectLayer(Layer layer) {
        Layer prevLayer = getSelectedLayer();
        if (layer == prevLayer) {
            return;
        }

        mapLayerConnector.setSelectedLayer(layer);

        // The event carries both the old and the new selection. prevLayer is read before the
        // connector is updated.
        getEventHub().publish(SelectedLayerChangedEvent.class, new SelectedLayerChangedEvent(this, prevLayer, layer));
    }

    @Override
    public Layer getSelectedLayer() {
        return mapLayerConnector.getSelectedLayer();
    }

    @Override
    public Bounds getBounds() {
        // Wraps the widget's current bounds. The BoundsImpl getters read the wrapped object each
        // time they are called.
        return new BoundsImpl(component.getBounds());
    }

    @Override
    public void zoomToBounds(Point southWest, Point northEast) {
        component.zoomToExtent(JTSUtil.toBounds(southWest, northEast));
    }

    @Override
    public void zoomToGeometry(Geometry geometry) {
        Objects.requireNonNull(geometry);
        component.zoomToExtent(geometry);
    }

    /**
     * Each call adds a new LPopup child to the widget. Earlier popups are not removed here.
     */
    @Override
    public void openPopup(PopupWindow popupWindow) {
        Objects.requireNonNull(popupWindow);

        LPopup popup = new LPopup(popupWindow.getPoint());
        // Without options, the popup keeps the state LPopup creates by default.
        if (popupWindow.getPopupWindowOptions() != null) {
            PopupState popupState = LeafletComponentsHelper.getPopupState(popupWindow.getPopupWindowOptions());
            popup.setPopupState(popupState);
        }
        popup.setContent(popupWindow.getContent());

        component.addComponent(popup);
    }

    // Listeners

    @Override
    public Subscription addClickListener(Consumer<ClickEvent> listener) {
        // The widget listener is attached only on the first subscription. Later subscribers share
        // it through the EventHub, so one click reaches every subscriber once.
        if (leafletMapClickListenerRegistration == null) {

            LeafletClickListener clickListener = (LeafletClickListener & Serializable) (leafletClickEvent) -> {
                // Only left-button clicks become ClickEvents. Right clicks reach subscribers
                // through the context-menu listener instead.
                if (leafletClickEvent.getMouseEvent().getButton() == MouseEventDetails.MouseButton.LEFT) {

                    Point point = JTSUtil.toPoint(leafletClickEvent.getPoint());
                    ClickEvent event = new ClickEvent(this, point);

                    getEventHub().publish(ClickEvent.class, event);
                }
            };

            leafletMapClickListenerRegistration = component.addClickListener(clickListener);
        }
        // The returned Subscription removes only this consumer. The widget listener stays
        // attached.
        return getEventHub().subscribe(ClickEvent.class, listener);
    }

    @Override
    public Subscription addRightClickListener(Consumer<RightClickEvent> listener) {
        if (leafletMapRightClickListenerRegistration == null) {
            LeafletContextMenuListener contextMenuListener = (LeafletContextMenuListener & Serializable) (leafletContextMenuEvent) -> {
                Point point = JTSUtil.toPoint(leafletContextMenuEvent.getPoint());
                RightClickEvent event = new RightClickEvent(this, point);

                getEventHub().publish(RightClickEvent.class, event);
            };

            leafletMapRightClickListenerRegistration = component.addContextMenuListener(contextMenuListener);
        }

        return getEventHub().subscribe(RightClickEvent.class, listener);
    }

    @Override
    public Subscription addMoveEndListener(Consumer<MoveEndEvent> listener) {
        // Move-end events carry the new center, zoom level and visible bounds, all read from the
        // widget event.
        if (leafletMapMovedListenerRegistration == null) {
            LeafletMoveEndListener movedListener = (LeafletMoveEndListener & Serializable) (leafletMoveEndEvent) -> {
                Point center = JTSUtil.toPoint(leafletMoveEndEvent.getCenter());
                double zoomLevel = leafletMoveEndEvent.getZoomLevel();

                MoveEndEvent event = new MoveEndEvent(this, center, zoomLevel, new BoundsImpl(leafletMoveEndEvent.getBounds()));
                getEventHub().publish(MoveEndEvent.class, event);
            };

            leafletMapMovedListenerRegistration = component.addMoveEndListener(movedListener);
        }
        return getEventHub().subscribe(MoveEndEvent.class, listener);
    }

    @Override
    public Subscription addZoomEndListener(Consumer<ZoomEndEvent> listener) {
        // Same lazy, single registration as the move listener, but the widget's zoom-end
        // notifications are published as ZoomEndEvent.
        if (leafletMapZoomedListenerRegistration == null) {
            LeafletZoomEndListener zoomEndListener = (LeafletZoomEndListener & Serializable) (leafletZoomEndEvent) -> {
                Point center = JTSUtil.toPoint(leafletZoomEndEvent.getCenter());
                double zoomLevel = leafletZoomEndEvent.getZoomLevel();

                ZoomEndEvent event = new ZoomEndEvent(this, center, zoomLevel, new BoundsImpl(leafletZoomEndEvent.getBounds()));
                getEventHub().publish(ZoomEndEvent.class, event);
            };

            leafletMapZoomedListenerRegistration = component.addZoomEndListener(zoomEndListener);
        }
        return getEventHub().subscribe(ZoomEndEvent.class, listener);
    }

    @Override
    public Subscription addDragEndListener(Consumer<DragEndEvent> listener) {
        // Drag-end events carry the center and bounds but no zoom level.
        if (leafletMapDraggedListenerRegistration == null) {
            LeafletDragEndListener dragEndListener = (LeafletDragEndListener & Serializable) (leafletDragEndEvent) -> {

                Point center = JTSUtil.toPoint(leafletDragEndEvent.getCenter());
                DragEndEvent event = new DragEndEvent(this, center, new BoundsImpl(leafletDragEndEvent.getBounds()));

                getEventHub().publish(DragEndEvent.class, event);
            };

            leafletMapDraggedListenerRegistration = component.addDragEndListener(dragEndListener);
        }
        return getEventHub().subscribe(DragEndEvent.class, listener);
    }

    /**
     * These three events are published by addLayer, removeLayer and selectLayer, not by the
     * widget, so no widget listener is needed.
     */
    @Override
    public Subscription addLayerAddedListener(Consumer<LayerAddedEvent> listener) {
        return getEventHub().subscribe(LayerAddedEvent.class, listener);
    }

    @Override
    public Subscription addLayerRemovedListener(Consumer<LayerRemovedEvent> listener) {
        return getEventHub().subscribe(LayerRemovedEvent.class, listener);
    }

    @Override
    public Subscription addSelectedLayerChangedListener(Consumer<SelectedLayerChangedEvent> listener) {
        return getEventHub().subscribe(SelectedLayerChangedEvent.class, listener);
    }

    /**
     * Exposes the widget's bounds as longitude/latitude points. Example: south-west lon 10, lat 50
     * gives getSouthWest() = POINT(10 50), getMinX() = 10, getMinY() = 50.
     */
    private static class BoundsImpl implements Bounds {

        private io.jmix.mapsui.widget.leaflet.shared.Bounds delegate;

        BoundsImpl(io.jmix.mapsui.widget.leaflet.shared.Bounds bounds) {
            // A null bounds object fails here rather than later in a getter.
            this.delegate = Objects.requireNonNull(bounds);
        }

        @Override
        public Point getSouthWest() {
            return GeometryUtils.createPoint(
                    delegate.getSouthWestLon(), delegate.getSouthWestLat());
        }

        @Override
        public Point getNorthEast() {
            return GeometryUtils.createPoint(
                    delegate.getNorthEastLon(), delegate.getNorthEastLat());
        }

        @Override
        public double getMinX() {
            return delegate.getSouthWestLon();
        }

        @Override
        public double getMaxX() {
            return delegate.getNorthEastLon();
        }

        @Override
        public double getMinY() {
            return delegate.getSouthWestLat();
        }

        @Override
        public double getMaxY() {
            return delegate.getNorthEastLat();
        }
    }

    /**
     * Called by LayerChangeEventListener for every LayerChangedEvent in the application. The
     * connector decides whether the event concerns one of this map's layers.
     */
    void onApplicationEvent(LayerChangedEvent event) {
        mapLayerConnector.onLayerChanged(event);
    }

    /**
     * Overriding in this package makes the protected hub reachable from other classes of this
     * package, not only from subclasses.
     */
    @Override
    protected EventHub getEventHub() {
        return super.getEventHub();
    }

    public <T> Map<?, GeoObjectWrapper<T>> getGeoObjectWrappersMap(VectorLayer<T> layer) {
        return mapLayerConnector.getGeoObjectWrapperMap(layer);
    }

    /**
     * Sub-parts are resolved as layer ids, so an unknown name gives null.
     */
    @Nullable
    public Object getSubPart(String name) {
        return getLayerOrNull(name);
    }
}

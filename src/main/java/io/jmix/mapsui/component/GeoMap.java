/*
 * Public contract of the map UI component. It covers the layer list and the selected layer, the
 * center and zoom of the view and its limits, read-only mode, the built-in canvas layer, popups,
 * and listener registration. Each listener method returns a Subscription, and each nested event
 * class narrows getSource to GeoMap. The Studio annotations describe the XML form, including the
 * centerX, centerY and zoom attributes and the layers group with its selectedLayer reference.
 */
package io.jmix.mapsui.component;

import io.jmix.core.common.event.Subscription;
import io.jmix.core.common.util.Preconditions;
import io.jmix.mapsui.component.layer.Layer;
import io.jmix.ui.component.Component;
import io.jmix.ui.component.HasSubParts;
import io.jmix.ui.meta.CanvasIconSize;
import io.jmix.ui.meta.PropertyType;
import io.jmix.ui.meta.StudioComponent;
import io.jmix.ui.meta.StudioElementsGroup;
import io.jmix.ui.meta.StudioProperties;
import io.jmix.ui.meta.StudioProperty;

import java.util.EventObject;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Point;

@StudioComponent(
        caption = "GeoMap",
        xmlElement = GeoMap.NAME,
        xmlns = "http://jmix.io/schema/maps/ui",
        xmlnsAlias = "maps",
        category = "Maps",
        icon = "io/jmix/mapsui/icon/geoMap.svg",
        canvasIcon = "io/jmix/mapsui/icon/geoMap_canvas.svg",
        canvasIconSize = CanvasIconSize.LARGE,
        documentationURL = "https://docs.jmix.io/jmix/%VERSION%/maps/maps-ui.html"
)
@StudioProperties(properties = {
        @StudioProperty(name = "centerX", type = PropertyType.DOUBLE),
        @StudioProperty(name = "centerY", type = PropertyType.DOUBLE)
})
public interface GeoMap extends Component, Component.BelongToFrame, Component.HasIcon, Component.HasCaption, HasSubParts {

    // MapsUiConfiguration registers the component under this name, which is also its XML element.
    String NAME = "geoMap";

    // The layers XML group and its selectedLayer attribute, which references a Layer component,
    // are declared on this method.
    @StudioElementsGroup(
            caption = "Layers",
            xmlElement = "layers",
            icon = "io/jmix/mapsui/icon/layers.svg",
            documentationURL = "https://docs.jmix.io/jmix/%VERSION%/maps/layers.html"
    )
    @StudioProperties(properties = {
            @StudioProperty(name = "selectedLayer", type = PropertyType.COMPONENT_REF, options = "io.jmix.mapsui.component.layer.Layer")
    })
    void addLayer(Layer layer);

    void removeLayer(Layer layer);

    // The non-null lookup by id; getLayerOrNull below is the variant that may return null.
    @Nonnull
    <T extends Layer> T getLayer(String layerId);

    @Nullable
    <T extends Layer> T getLayerOrNull(String layerId);

    List<Layer> getLayers();

    void setCenter(double centerX, double centerY);

    // Unlike setCenter, this also sets the zoom level in the same call.
    void setView(double centerX, double centerY, double zoomLevel);

    Point getCenter();

    // The XML attribute zoom is mapped to this setter.
    @StudioProperty(name = "zoom")
    void setZoomLevel(double zoomLevel);

    double getZoomLevel();

    void setMaxZoom(int maxZoom);

    void setMinZoom(int minZoom);

    void setReadOnly(boolean readOnly);

    // Gives access to the drawing layer described by CanvasLayer.
    CanvasLayer getCanvas();

    // Accepts null.
    void selectLayer(@Nullable Layer layer);

    // Rejects a null or empty id first. It then resolves the layer through the non-null getLayer
    // rather than getLayerOrNull, so getLayer decides what happens with an unknown id.
    default void selectLayerById(String layerId) {
        Preconditions.checkNotEmptyString(layerId);

        selectLayer(getLayer(layerId));
    }

    @Nullable
    Layer getSelectedLayer();

    Bounds getBounds();

    // Takes the two opposite corners as JTS points, the south-west one first.
    void zoomToBounds(Point southWest, Point northEast);

    void zoomToGeometry(Geometry geometry);

    void openPopup(PopupWindow popupWindow);

    Subscription addClickListener(Consumer<ClickEvent> listener);

    Subscription addRightClickListener(Consumer<RightClickEvent> listener);

    Subscription addMoveEndListener(Consumer<MoveEndEvent> listener);

    Subscription addZoomEndListener(Consumer<ZoomEndEvent> listener);

    Subscription addDragEndListener(Consumer<DragEndEvent> listener);

    Subscription addLayerAddedListener(Consumer<LayerAddedEvent> listener);

    Subscription addLayerRemovedListener(Consumer<LayerRemovedEvent> listener);

    Subscription addSelectedLayerChangedListener(Consumer<SelectedLayerChangedEvent> listener);


    // Carries the clicked point as a JTS Point.
    class ClickEvent extends EventObject {

        private Point point;

        public ClickEvent(Object source, Point point) {
            super(source);
            this.point = point;
        }

        public Point getPoint() {
            return point;
        }

        @Override
        public GeoMap getSource() {
            return (GeoMap) super.getSource();
        }
    }

    class RightClickEvent extends EventObject {

        private Point point;

        public RightClickEvent(Object source, Point point) {
            super(source);
            this.point = point;
        }

        public Point getPoint() {
            return point;
        }

        @Override
        public GeoMap getSource() {
            return (GeoMap) super.getSource();
        }
    }

    // Same fields as ZoomEndEvent: center, zoom level and bounds after the move.
    class MoveEndEvent extends EventObject {

        private Point center;
        private double zoomLevel;
        private Bounds bounds;

        public MoveEndEvent(Object source, Point center, double zoomLevel, Bounds bounds) {
            super(source);
            this.center = center;
            this.zoomLevel = zoomLevel;
            this.bounds = bounds;
        }

        public Point getCenter() {
            return center;
        }

        public double getZoomLevel() {
            return zoomLevel;
        }

        public Bounds getBounds() {
            return bounds;
        }

        @Override
        public GeoMap getSource() {
            return (GeoMap) super.getSource();
        }
    }

    class ZoomEndEvent extends EventObject {

        private Point center;
        private double zoomLevel;
        private Bounds bounds;

        public ZoomEndEvent(Object source, Point center, double zoomLevel, Bounds bounds) {
            super(source);
            this.center = center;
            this.zoomLevel = zoomLevel;
            this.bounds = bounds;
        }

        public Point getCenter() {
            return center;
        }

        public double getZoomLevel() {
            return zoomLevel;
        }

        public Bounds getBounds() {
            return bounds;
        }

        @Override
        public GeoMap getSource() {
            return (GeoMap) super.getSource();
        }
    }

    // Unlike MoveEndEvent and ZoomEndEvent, it carries no zoom level, only the center and the
    // bounds.
    class DragEndEvent extends EventObject {

        private Point center;
        private Bounds bounds;

        public DragEndEvent(Object source, Point center, Bounds bounds) {
            super(source);
            this.center = center;
            this.bounds = bounds;
        }

        public Point getCenter() {
            return center;
        }

        public Bounds getBounds() {
            return bounds;
        }

        @Override
        public GeoMap getSource() {
            return (GeoMap) super.getSource();
        }
    }

    class LayerAddedEvent extends EventObject {

        private Layer layer;

        public LayerAddedEvent(Object source, Layer layer) {
            super(source);
            this.layer = layer;
        }

        public Layer getLayer() {
            return layer;
        }

        @Override
        public GeoMap getSource() {
            return (GeoMap) super.getSource();
        }
    }

    class LayerRemovedEvent extends EventObject {

        private Layer layer;

        public LayerRemovedEvent(Object source, Layer layer) {
            super(source);
            this.layer = layer;
        }

        public Layer getLayer() {
            return layer;
        }

        @Override
        public GeoMap getSource() {
            return (GeoMap) super.getSource();
        }
    }

    // Holds both the previous and the new selected layer, so a listener can compare them.
    class SelectedLayerChangedEvent extends EventObject {

        private Layer prevLayer;
        private Layer layer;

        public SelectedLayerChangedEvent(Object source, Layer prevLayer, Layer layer) {
            super(source);
            this.prevLayer = prevLayer;
            this.layer = layer;
        }

        public Layer getPrevLayer() {
            return prevLayer;
        }

        public Layer getLayer() {
            return layer;
        }

        @Override
        public GeoMap getSource() {
            return (GeoMap) super.getSource();
        }
    }

    // Rectangular extent. The corners are given as JTS points, and the documented getters give the
    // same extent as plain longitude and latitude numbers.
    interface Bounds {

        Point getSouthWest();

        Point getNorthEast();

        /**
         * @return west bound (longitude)
         */
        double getMinX();

        /**
         * @return east bound (longitude)
         */
        double getMaxX();

        /**
         * @return south bound (latitude)
         */
        double getMinY();

        /**
         * @return north bound (latitude)
         */
        double getMaxY();
    }
}

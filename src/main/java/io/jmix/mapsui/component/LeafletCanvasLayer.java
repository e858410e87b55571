/*
 * Keeps an overlay of points, polylines and polygons on a Leaflet map, backed by one LFeatureGroup
 * that holds each shape's Leaflet component. Shapes enter in two ways. The add methods create them
 * from code. The draw methods register a one-shot drawn-feature listener on the LEditableMap,
 * start the map's drawing mode and wrap the finished feature. Each shape wrapper registers itself
 * in the shared geometries collection, publishes click, right-click and modified events on its own
 * EventHub, and forwards them to the layer's EventHub. The active flag, switched by activate and
 * deactivate, gates drawing, event publishing and whether editable shapes actually have editing
 * turned on.
 */
package io.jmix.mapsui.component;

import com.vaadin.shared.MouseEventDetails;
import com.vaadin.shared.Registration;

import io.jmix.core.common.event.EventHub;
import io.jmix.core.common.event.Subscription;
import io.jmix.core.common.util.Preconditions;
import io.jmix.mapsui.component.layer.style.PointStyle;
import io.jmix.mapsui.component.layer.style.PolygonStyle;
import io.jmix.mapsui.component.layer.style.PolylineStyle;
import io.jmix.mapsui.component.leaflet.LeafletLayerHolder;
import io.jmix.mapsui.widget.leaflet.AbstractLeafletLayer;
import io.jmix.mapsui.widget.leaflet.LFeatureGroup;
import io.jmix.mapsui.widget.leaflet.LMarker;
import io.jmix.mapsui.widget.leaflet.LPolygon;
import io.jmix.mapsui.widget.leaflet.LPolyline;
import io.jmix.mapsui.widget.leaflet.LeafletClickListener;
import io.jmix.mapsui.widget.leaflet.LeafletContextMenuListener;
import io.jmix.mapsui.widget.leaflet.LeafletLayer;
import io.jmix.mapsui.widget.leaflet.editable.FeatureDrawnListener;
import io.jmix.mapsui.widget.leaflet.editable.FeatureModifiedListener;
import io.jmix.mapsui.widget.leaflet.editable.LEditable;
import io.jmix.mapsui.widget.leaflet.editable.LEditableMap;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;
import io.jmix.ui.component.impl.WrapperUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.locationtech.jts.geom.LineString;

/**
 * The shape wrappers below are non-static inner classes, so they read this layer's active flag,
 * geometries collection and event hub directly rather than through parameters.
 */
class LeafletCanvasLayer implements CanvasLayer, LeafletLayerHolder<LFeatureGroup> {

    /**
     * Created once in the constructor and never replaced, so getLeafletLayer always returns the
     * same group, and add, remove and clear all act on it.
     */
    private LFeatureGroup leafletLayer;

    /**
     * Provides interactive drawing: the draw methods subscribe to its drawn-feature events and
     * call its start methods, and cancelDrawing stops it.
     */
    private LEditableMap lEditableMap;

    /**
     * Holds the registration of the single pending drawn-feature listener, or null when no drawing
     * is waiting. Each draw call removes the previous registration before storing its own, and the
     * listener clears the reference after handling the first feature of the matching type.
     */
    private AtomicReference<Registration> geometryDrawnRegistration = new AtomicReference<>();
    /**
     * Each shape wrapper built for this layer adds itself here from its constructor, including
     * shapes built from drawn features. The remove methods and clear take wrappers out, and
     * activate and deactivate walk this collection to switch editing.
     */
    private Collection<CanvasLayer.Geometry> geometries = new ArrayList<>();

    /**
     * Starts false, so until activate is called the draw methods throw and the shape listeners
     * publish nothing.
     */
    private boolean active;

    /**
     * Layer-wide hub. Shape wrappers forward their own events to it, so a listener added through
     * the layer's listener methods hears every shape of the matching kind.
     */
    private EventHub eventHub = new EventHub();

    /**
     * The map is only stored here; it is first used when a draw method or cancelDrawing is called.
     */
    LeafletCanvasLayer(LEditableMap lEditableMap) {
        this.lEditableMap = lEditableMap;
        this.leafletLayer = new LFeatureGroup();
    }

    @Override
    public Point addPoint(org.locationtech.jts.geom.Point point) {
        PointImpl canvasPoint = new PointImpl(point);
        leafletLayer.addComponent(canvasPoint.leafletComponent);
        return canvasPoint;
    }

    @Override
    public void removePoint(Point point) {
        // The argument must be a PointImpl, as returned by addPoint or passed to a drawPoint
        // callback; any other Point implementation fails the cast below with ClassCastException.
        Preconditions.checkNotNullArgument(point);

        leafletLayer.removeComponent(((PointImpl) point).leafletComponent);
        // Once out of geometries, the point is no longer touched by activate or deactivate.
        geometries.remove(point);
    }

    @Override
    public Polyline addPolyline(LineString polyline) {
        PolylineImpl canvasPolyline = new PolylineImpl(polyline);
        leafletLayer.addComponent(canvasPolyline.leafletComponent);
        return canvasPolyline;
    }

    @Override
    public void removePolyline(Polyline polyline) {
        // Only a PolylineImpl passes the cast below; other Polyline implementations throw
        // ClassCastException.
        Preconditions.checkNotNullArgument(polyline);

        leafletLayer.removeComponent(((PolylineImpl) polyline).leafletComponent);
        geometries.remove(polyline);
    }

    @Override
    public Polygon addPolygon(org.locationtech.jts.geom.Polygon polygon) {
        PolygonImpl canvasPolygon = new PolygonImpl(polygon);
        leafletLayer.addComponent(canvasPolygon.leafletComponent);
        return canvasPolygon;
    }

    @Override
    public void removePolygon(Polygon polygon) {
        // Only a PolygonImpl passes the cast below; other Polygon implementations throw
        // ClassCastException.
        Preconditions.checkNotNullArgument(polygon);

        leafletLayer.removeComponent(((PolygonImpl) polygon).leafletComponent);
        geometries.remove(polygon);
    }

    @Override
    public void clear() {
        leafletLayer.removeAllComponents();
        geometries.clear();
    }

    @Override
    public void drawPoint(Consumer<Point> afterPointDrawnAction) {
        // Throws IllegalStateException unless the layer is active, before anything is registered
        // on the map.
        checkIfActive();
        Preconditions.checkNotNullArgument(afterPointDrawnAction);

        // Drops a listener left by an earlier draw call, so only this call's callback reacts to
        // the next drawn feature.
        if (geometryDrawnRegistration.get() != null) {
            geometryDrawnRegistration.get().remove();
        }

        // The intersection cast makes the lambda Serializable. Only a feature whose geometry is a
        // JTS Point is handled; any other feature is ignored and the listener stays registered.
        // The drawn geometry builds a new PointImpl, which joins geometries and the group the same
        // way one from addPoint does.
        geometryDrawnRegistration.set(lEditableMap.addFeatureDrawnListener((FeatureDrawnListener & Serializable) featureDrawnEvent -> {
            LeafletLayer leafletPoint = featureDrawnEvent.getDrawnFeature();
            if (leafletPoint != null && leafletPoint.getGeometry() instanceof org.locationtech.jts.geom.Point) {
                PointImpl canvasPoint = new PointImpl((org.locationtech.jts.geom.Point) leafletPoint.getGeometry());
                leafletLayer.addComponent(canvasPoint.leafletComponent);
                // The finally block unregisters the listener and clears the reference even if the
                // callback throws, so each drawPoint call delivers at most one point.
                try {
                    afterPointDrawnAction.accept(canvasPoint);
                } finally {
                    geometryDrawnRegistration.get().remove();
                    geometryDrawnRegistration.set(null);
                }
            }
        }));

        // Puts the map into point-drawing mode; the listener above fires when the user places the
        // point.
        lEditableMap.startPoint();
    }

    /**
     * Example: while the layer is active, drawPolyline(cb) registers the listener and calls
     * startPolyline. When the user finishes a line, the map reports a feature whose geometry is a
     * LineString. A PolylineImpl is built from it and added to the group, cb receives it, and the
     * listener is removed. Called while the layer is inactive, the method throws
     * IllegalStateException.
     */
    @Override
    public void drawPolyline(Consumer<Polyline> afterPolylineDrawnAction) {
        checkIfActive();
        Preconditions.checkNotNullArgument(afterPolylineDrawnAction);

        if (geometryDrawnRegistration.get() != null) {
            geometryDrawnRegistration.get().remove();
        }

        geometryDrawnRegistration.set(lEditableMap.addFeatureDrawnListener((FeatureDrawnListener & Serializable) featureDrawnEvent -> {
            LeafletLayer leafletPolyline = featureDrawnEvent.getDrawnFeature();
            // A finished feature of another geometry type is ignored, and the listener waits for a
            // LineString.
            if (leafletPolyline != null && leafletPolyline.getGeometry() instanceof LineString) {
                PolylineImpl canvasPolyline = new PolylineImpl((LineString) leafletPolyline.getGeometry());
                leafletLayer.addComponent(canvasPolyline.leafletComponent);
                try {
                    afterPolylineDrawnAction.accept(canvasPolyline);
                } finally {
                    geometryDrawnRegistration.get().remove();
                    geometryDrawnRegistration.set(null);
                }
            }
        }));

        lEditableMap.startPolyline();
    }

    /**
     * Same flow as drawPoint and drawPolyline, ending in startPolygon; only a feature whose
     * geometry is a JTS Polygon is turned into a PolygonImpl.
     */
    @Override
    public void drawPolygon(Consumer<Polygon> afterPolygonDrawnAction) {
        checkIfActive();
        Preconditions.checkNotNullArgument(afterPolygonDrawnAction);

        if (geometryDrawnRegistration.get() != null) {
            geometryDrawnRegistration.get().remove();
        }

        geometryDrawnRegistration.set(lEditableMap.addFeatureDrawnListener((FeatureDrawnListener & Serializable) featureDrawnEvent -> {
            LeafletLayer leafletPolygon = featureDrawnEvent.getDrawnFeature();
            if (leafletPolygon != null && leafletPolygon.getGeometry() instanceof org.locationtech.jts.geom.Polygon) {
                PolygonImpl canvasPolygon = new PolygonImpl((org.locationtech.jts.geom.Polygon) leafletPolygon.getGeometry());
                leafletLayer.addComponent(canvasPolygon.leafletComponent);
                try {
                    // As in the other draw methods, the listener is removed even when the callback
                    // throws.
                    afterPolygonDrawnAction.accept(canvasPolygon);
                } finally {
                    geometryDrawnRegistration.get().remove();
                    geometryDrawnRegistration.set(null);
                }
            }
        }));

        lEditableMap.startPolygon();
    }

    @Override
    public void cancelDrawing() {
        // Stops the map's drawing mode when a map was supplied. It then discards any pending
        // listener, so a feature drawn later creates no shape and runs no callback.
        if (lEditableMap != null) {
            lEditableMap.stopDrawing();
        }

        if (geometryDrawnRegistration.get() != null) {
            geometryDrawnRegistration.get().remove();
            geometryDrawnRegistration.set(null);
        }
    }

    /**
     * Each layer-level subscription hears events from all points of this layer, because every
     * PointImpl forwards its own events to this hub. The returned Subscription is how a caller
     * unsubscribes.
     */
    @Override
    public Subscription addPointClickListener(Consumer<Point.ClickEvent> listener) {
        return eventHub.subscribe(Point.ClickEvent.class, listener);
    }

    @Override
    public Subscription addPointRightClickListener(Consumer<Point.RightClickEvent> listener) {
        return eventHub.subscribe(Point.RightClickEvent.class, listener);
    }

    @Override
    public Subscription addPointModifiedListener(Consumer<Point.ModifiedEvent> listener) {
        return eventHub.subscribe(Point.ModifiedEvent.class, listener);
    }

    /**
     * Polyline events reach these listeners through the forwarding set up in the PolylineImpl
     * constructor.
     */
    @Override
    public Subscription addPolylineClickListener(Consumer<Polyline.ClickEvent> listener) {
        return eventHub.subscribe(Polyline.ClickEvent.class, listener);
    }

    @Override
    public Subscription addPolylineRightClickListener(Consumer<Polyline.RightClickEvent> listener) {
        return eventHub.subscribe(Polyline.RightClickEvent.class, listener);
    }

    @Override
    public Subscription addPolylineModifiedEvent(Consumer<Polyline.ModifiedEvent> listener) {
        return eventHub.subscribe(Polyline.ModifiedEvent.class, listener);
    }

    /**
     * Polygon events reach these listeners through the forwarding set up in the PolygonImpl
     * constructor.
     */
    @Override
    public Subscription addPolygonClickListener(Consumer<Polygon.ClickEvent> listener) {
        return eventHub.subscribe(Polygon.ClickEvent.class, listener);
    }

    @Override
    public Subscription addPolygonRightClickListener(Consumer<Polygon.RightClickEvent> listener) {
        return eventHub.subscribe(Polygon.RightClickEvent.class, listener);
    }

    @Override
    public Subscription addPolygonModifiedEvent(Consumer<Polygon.ModifiedEvent> listener) {
        return eventHub.subscribe(Polygon.ModifiedEvent.class, listener);
    }

    @Override
    public LFeatureGroup getLeafletLayer() {
        return leafletLayer;
    }

    @Override
    public String getId() {
        // ID is a constant from CanvasLayer, so each canvas layer reports the same id; toString
        // returns it too.
        return ID;
    }

    @Override
    public void setVisible(boolean visible) {
        // Delegates to the feature group, so all shapes show or hide together.
        leafletLayer.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return leafletLayer.isVisible();
    }

    /**
     * The zoom range is fixed: the layer reports no upper limit through getMaxZoom and a lower
     * limit of 0 through getMinZoom, and either setter throws UnsupportedOperationException.
     */
    @Override
    public void setMaxZoom(int maxZoom) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getMaxZoom() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void setMinZoom(int minZoom) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getMinZoom() {
        return 0;
    }

    @Override
    public void setEditable(boolean editable) {
        // The layer always reports itself as editable; editing is set per shape through each
        // shape's setEditable.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * Shapes push their changes straight to their Leaflet components, so this method has nothing
     * to reload.
     */
    @Override
    public void refresh() {
        // do nothing
    }

    @Override
    public void activate() {
        // A second call returns here. Otherwise the layer becomes active and editing is turned on
        // for each shape flagged editable. This covers shapes whose setEditable(true) arrived
        // while the layer was inactive and only stored the flag.
        if (active) {
            return;
        }
        active = true;
        geometries.forEach(geometry -> {
            // The cast holds because only PointImpl, PolylineImpl and PolygonImpl add themselves
            // to geometries, and all three implement EditableGeometry.
            if (geometry.isEditable()) {
                ((EditableGeometry) geometry).enableEditing();
            }
        });
    }

    @Override
    public void deactivate() {
        if (!active) {
            return;
        }
        // Drawing is cancelled first, so no drawn-feature listener outlives the active state.
        // Editing is then switched off on each editable shape while its editable flag stays set,
        // so the next activate restores it.
        cancelDrawing();
        geometries.forEach(geometry -> {
            if (geometry.isEditable()) {
                ((EditableGeometry) geometry).disableEditing();
            }
        });
        active = false;
    }

    /**
     * Guards only the draw methods; add, remove, clear and the listener methods work in either
     * state.
     */
    private void checkIfActive() {
        if (!active) {
            throw new IllegalStateException("Operation cannot be performed, because the canvas layer is not selected in the map.");
        }
    }

    @Override
    public String toString() {
        return getId();
    }

    /**
     * Lets activate, deactivate and setEditable switch a shape's editing without knowing its
     * concrete type.
     */
    interface EditableGeometry {
        void enableEditing();
        void disableEditing();
    }

    /**
     * Gives access to the Leaflet component behind any shape wrapper.
     */
    interface LeafletComponentHolder {
        AbstractLeafletLayer getLeafletComponent();
    }

    /**
     * Wraps an LMarker. For a point, editing means the marker can be dragged, and each drag end
     * reports a ModifiedEvent with the marker's current geometry.
     */
    class PointImpl implements Point, EditableGeometry, LeafletComponentHolder {

        private LMarker leafletComponent;

        /**
         * Per-shape hub. It shadows the layer's eventHub field, which is why the forwarding
         * lambdas name LeafletCanvasLayer.this.eventHub explicitly.
         */
        private EventHub eventHub = new EventHub();

        /**
         * The requested editing state; it takes effect only while the layer is active.
         */
        private boolean editable;
        /**
         * Drag-end listener registration for the current editing session, removed by the next
         * enableEditing or by disableEditing.
         */
        private Registration editRegistration;

        PointImpl(org.locationtech.jts.geom.Point point) {
            Preconditions.checkNotNullArgument(point);

            this.leafletComponent = JTSUtil.toLMarker(point);

            // Reacts only to left clicks, and only while the layer is active; right clicks are
            // handled by the context menu listener below. Mouse details are converted with
            // WrapperUtils before publishing.
            leafletComponent.addClickListener((LeafletClickListener & Serializable) event -> {
                if (active && event.getMouseEvent().getButton() == MouseEventDetails.MouseButton.LEFT) {
                    eventHub.publish(ClickEvent.class, new ClickEvent(this, getGeometry(), LeafletCanvasLayer.this,
                            WrapperUtils.toMouseEventDetails(event.getMouseEvent())));
                }
            });

            // Any context menu event while the layer is active becomes a RightClickEvent, with no
            // button check.
            leafletComponent.addContextMenuListener((LeafletContextMenuListener & Serializable) event -> {
                if (active) {
                    eventHub.publish(RightClickEvent.class, new RightClickEvent(this, getGeometry(), LeafletCanvasLayer.this,
                            WrapperUtils.toMouseEventDetails(event.getMouseEvent())));
                }
            });

            // forward events of this geometry to the layer listeners
            addClickListener(event -> LeafletCanvasLayer.this.eventHub.publish(ClickEvent.class, event));
            addRightClickListener(event -> LeafletCanvasLayer.this.eventHub.publish(RightClickEvent.class, event));
            addModifiedListener(event -> LeafletCanvasLayer.this.eventHub.publish(ModifiedEvent.class, event));

            // Registration comes after the listeners are wired, and from then on activate and
            // deactivate see this point.
            geometries.add(this);
        }

        @Override
        public org.locationtech.jts.geom.Point getGeometry() {
            // Reads the geometry from the marker rather than keeping the constructor argument.
            return (org.locationtech.jts.geom.Point) leafletComponent.getGeometry();
        }

        @Override
        public Point setEditable(boolean editable) {
            // Example: setEditable(true) on an inactive layer only sets the flag, and activate
            // later calls enableEditing. A second setEditable(true) returns here without
            // registering another listener.
            if (this.editable == editable) {
                return this;
            }

            this.editable = editable;
            if (active) {
                if (this.editable) {
                    enableEditing();
                } else {
                    disableEditing();
                }
            }
            return this;
        }

        @Override
        public boolean isEditable() {
            return editable;
        }

        @Override
        public void openPopup() {
            leafletComponent.openPopup();
        }

        @Override
        public void openTooltip() {
            leafletComponent.openTooltip();
        }

        @Override
        public void closePopup() {
            leafletComponent.closePopup();
        }

        @Override
        public void closeTooltip() {
            leafletComponent.closeTooltip();
        }

        @Override
        public Point setStyle(PointStyle style) {
            // The style is applied to the marker through LeafletComponentsHelper; the same wrapper
            // is returned so calls can be chained.
            LeafletComponentsHelper.applyPointStyle(leafletComponent, style);
            return this;
        }

        @Override
        public Point setPopupContent(String popupContent) {
            leafletComponent.setPopup(popupContent);
            return this;
        }

        @Override
        public Point setPopupOptions(PopupWindowOptions options) {
            leafletComponent.setPopupState(LeafletComponentsHelper.getPopupState(options));
            return this;
        }

        @Override
        public Point setTooltipContent(String tooltipContent) {
            leafletComponent.setTooltip(tooltipContent);
            return this;
        }

        @Override
        public Point setTooltipOptions(TooltipOptions options) {
            leafletComponent.setTooltipState(LeafletComponentsHelper.getTooltipState(options));
            return this;
        }

        @Override
        public Subscription addClickListener(Consumer<ClickEvent> listener) {
            return eventHub.subscribe(ClickEvent.class, listener);
        }

        @Override
        public Subscription addRightClickListener(Consumer<RightClickEvent> listener) {
            return eventHub.subscribe(RightClickEvent.class, listener);
        }

        @Override
        public Subscription addModifiedListener(Consumer<ModifiedEvent> listener) {
            return eventHub.subscribe(ModifiedEvent.class, listener);
        }

        @Override
        public void enableEditing() {
            // Removing any earlier registration first keeps a single drag-end listener, so
            // repeated calls do not publish duplicate ModifiedEvents.
            if (editRegistration != null) {
                editRegistration.remove();
            }

            // The active check stops a drag that ends after deactivation from reporting a change.
            editRegistration = leafletComponent.addDragEndListener((LMarker.DragEndListener & Serializable) event -> {
                if (active) {
                    eventHub.publish(ModifiedEvent.class, new ModifiedEvent(this, getGeometry(), LeafletCanvasLayer.this));
                }
            });
            leafletComponent.setDraggable(true);
        }

        @Override
        public void disableEditing() {
            // Unhooking the listener and turning off dragging together stop both the interaction
            // and its events.
            if (editRegistration != null) {
                editRegistration.remove();
            }
            leafletComponent.setDraggable(false);
        }

        @Override
        public LMarker getLeafletComponent() {
            return leafletComponent;
        }
    }

    /**
     * Wraps an LPolyline. Editing attaches an LEditable extension to the component and turns its
     * feature-modified events into ModifiedEvents.
     */
    class PolylineImpl implements Polyline, EditableGeometry, LeafletComponentHolder {

        private LPolyline leafletComponent;

        private EventHub eventHub = new EventHub();

        private boolean editable;

        private LEditable editingExtension;

        PolylineImpl(LineString polyline) {
            Preconditions.checkNotNullArgument(polyline);

            this.leafletComponent = JTSUtil.toPolyline(polyline);
            // With bubbling off, mouse events on the line are not also fired on the map beneath
            // it.
            leafletComponent.setBubblingMouseEvents(false);

            leafletComponent.addClickListener((LeafletClickListener & Serializable) event -> {
                // Same click rule as for points: left button only, and only while the layer is
                // active.
                if (active && event.getMouseEvent().getButton() == MouseEventDetails.MouseButton.LEFT) {
                    eventHub.publish(ClickEvent.class, new ClickEvent(this, getGeometry(), LeafletCanvasLayer.this,
                            WrapperUtils.toMouseEventDetails(event.getMouseEvent())));
                }
            });

            leafletComponent.addContextMenuListener((LeafletContextMenuListener & Serializable) event -> {
                if (active) {
                    eventHub.publish(RightClickEvent.class, new RightClickEvent(this, getGeometry(), LeafletCanvasLayer.this,
                            WrapperUtils.toMouseEventDetails(event.getMouseEvent())));
                }
            });

            // forward events of this geometry to the layer listeners
            addClickListener(event -> LeafletCanvasLayer.this.eventHub.publish(ClickEvent.class, event));
            addRightClickListener(event -> LeafletCanvasLayer.this.eventHub.publish(RightClickEvent.class, event));
            addModifiedListener(event -> LeafletCanvasLayer.this.eventHub.publish(ModifiedEvent.class, event));

            // From here on, activate and deactivate include this polyline.
            geometries.add(this);
        }

        @Override
        public LineString getGeometry() {
            return (LineString) leafletComponent.getGeometry();
        }

        @Override
        public Polyline setEditable(boolean editable) {
            // Same early return and deferred enabling as in PointImpl.setEditable.
            if (this.editable == editable) {
                return this;
            }

            this.editable = editable;
            if (active) {
                if (this.editable) {
                    enableEditing();
                } else {
                    disableEditing();
                }
            }
            return this;
        }

        @Override
        public boolean isEditable() {
            return editable;
        }

        @Override
        public void openPopup() {
            leafletComponent.openPopup();
        }

        @Override
        public void openTooltip() {
            leafletComponent.openTooltip();
        }

        @Override
        public void closePopup() {
            leafletComponent.closePopup();
        }

        @Override
        public void closeTooltip() {
            leafletComponent.closeTooltip();
        }

        @Override
        public Polyline setStyle(PolylineStyle style) {
            LeafletComponentsHelper.applyLineStringStyle(leafletComponent, style);
            return this;
        }

        @Override
        public Polyline setPopupContent(String popupContent) {
            leafletComponent.setPopup(popupContent);
            return this;
        }

        @Override
        public Polyline setPopupOptions(PopupWindowOptions options) {
            leafletComponent.setPopupState(LeafletComponentsHelper.getPopupState(options));
            return this;
        }

        @Override
        public Polyline setTooltipContent(String tooltipContent) {
            leafletComponent.setTooltip(tooltipContent);
            return this;
        }

        @Override
        public Polyline setTooltipOptions(TooltipOptions options) {
            leafletComponent.setTooltipState(LeafletComponentsHelper.getTooltipState(options));
            return this;
        }

        @Override
        public Subscription addClickListener(Consumer<ClickEvent> listener) {
            return eventHub.subscribe(ClickEvent.class, listener);
        }

        @Override
        public Subscription addRightClickListener(Consumer<RightClickEvent> listener) {
            return eventHub.subscribe(RightClickEvent.class, listener);
        }

        @Override
        public Subscription addModifiedListener(Consumer<ModifiedEvent> listener) {
            return eventHub.subscribe(ModifiedEvent.class, listener);
        }

        @Override
        public void enableEditing() {
            if (editingExtension != null) {
                editingExtension.remove();
            }

            // A new LEditable is created each time; the previous one is removed first, so only one
            // extension and one modified listener are attached.
            editingExtension = new LEditable(leafletComponent);
            editingExtension.addFeatureModifiedListener((FeatureModifiedListener & Serializable) event -> {
                // Edits reported after deactivation publish nothing.
                if (active) {
                    eventHub.publish(ModifiedEvent.class, new ModifiedEvent(this, getGeometry(), LeafletCanvasLayer.this));
                }
            });
        }

        @Override
        public void disableEditing() {
            if (editingExtension != null) {
                // Clearing the reference lets the next enableEditing skip the remove call, and
                // makes a repeated disableEditing do nothing.
                editingExtension.remove();
                editingExtension = null;
            }
        }

        @Override
        public LPolyline getLeafletComponent() {
            return leafletComponent;
        }
    }

    /**
     * Same structure as PolylineImpl, built on an LPolygon and the polygon style.
     */
    class PolygonImpl implements Polygon, EditableGeometry, LeafletComponentHolder {

        private LPolygon leafletComponent;

        private EventHub eventHub = new EventHub();

        private boolean editable;

        private LEditable editingExtension;

        PolygonImpl(org.locationtech.jts.geom.Polygon polygon) {
            Preconditions.checkNotNullArgument(polygon);

            this.leafletComponent = JTSUtil.toPolygon(polygon);
            // With bubbling off, clicks inside the polygon are not also fired on the map beneath
            // it.
            leafletComponent.setBubblingMouseEvents(false);

            leafletComponent.addClickListener((LeafletClickListener & Serializable) event -> {
                if (active && event.getMouseEvent().getButton() == MouseEventDetails.MouseButton.LEFT) {
                    eventHub.publish(ClickEvent.class, new ClickEvent(this, getGeometry(), LeafletCanvasLayer.this,
                            WrapperUtils.toMouseEventDetails(event.getMouseEvent())));
                }
            });

            leafletComponent.addContextMenuListener((LeafletContextMenuListener & Serializable) event -> {
                if (active) {
                    eventHub.publish(RightClickEvent.class, new RightClickEvent(this, getGeometry(), LeafletCanvasLayer.this,
                            WrapperUtils.toMouseEventDetails(event.getMouseEvent())));
                }
            });

            // forward events of this geometry to the layer listeners
            addClickListener(event -> LeafletCanvasLayer.this.eventHub.publish(ClickEvent.class, event));
            addRightClickListener(event -> LeafletCanvasLayer.this.eventHub.publish(RightClickEvent.class, event));
            addModifiedListener(event -> LeafletCanvasLayer.this.eventHub.publish(ModifiedEvent.class, event));

            // From here on, activate and deactivate include this polygon.
            geometries.add(this);
        }

        @Override
        public org.locationtech.jts.geom.Polygon getGeometry() {
            // The cast relies on the LPolygon built from a JTS Polygon reporting a Polygon
            // geometry.
            return (org.locationtech.jts.geom.Polygon) leafletComponent.getGeometry();
        }

        @Override
        public Polygon setEditable(boolean editable) {
            if (this.editable == editable) {
                return this;
            }

            this.editable = editable;
            if (active) {
                if (this.editable) {
                    enableEditing();
                } else {
                    disableEditing();
                }
            }
            return this;
        }

        @Override
        public boolean isEditable() {
            return editable;
        }

        @Override
        public void openPopup() {
            leafletComponent.openPopup();
        }

        @Override
        public void openTooltip() {
            leafletComponent.openTooltip();
        }

        @Override
        public void closePopup() {
            leafletComponent.closePopup();
        }

        @Override
        public void closeTooltip() {
            leafletComponent.closeTooltip();
        }

        @Override
        public Polygon setStyle(PolygonStyle style) {
            // The style is applied through LeafletComponentsHelper's polygon variant; the same
            // wrapper is returned for chaining.
            LeafletComponentsHelper.applyPolygonStyle(leafletComponent, style);
            return this;
        }

        @Override
        public Polygon setPopupContent(String popupContent) {
            leafletComponent.setPopup(popupContent);
            return this;
        }

        @Override
        public Polygon setPopupOptions(PopupWindowOptions options) {
            leafletComponent.setPopupState(LeafletComponentsHelper.getPopupState(options));
            return this;
        }

        @Override
        public Polygon setTooltipContent(String tooltipContent) {
            leafletComponent.setTooltip(tooltipContent);
            return this;
        }

        @Override
        public Polygon setTooltipOptions(TooltipOptions options) {
            leafletComponent.setTooltipState(LeafletComponentsHelper.getTooltipState(options));
            return this;
        }

        @Override
        public Subscription addClickListener(Consumer<ClickEvent> listener) {
            return eventHub.subscribe(ClickEvent.class, listener);
        }

        @Override
        public Subscription addRightClickListener(Consumer<RightClickEvent> listener) {
            return eventHub.subscribe(RightClickEvent.class, listener);
        }

        @Override
        public Subscription addModifiedListener(Consumer<ModifiedEvent> listener) {
            return eventHub.subscribe(ModifiedEvent.class, listener);
        }

        @Override
        public void enableEditing() {
            if (editingExtension != null) {
                editingExtension.remove();
            }

            // As for polylines, one LEditable at a time is attached, and its modified events
            // become ModifiedEvents only while the layer is active.
            editingExtension = new LEditable(leafletComponent);
            editingExtension.addFeatureModifiedListener((FeatureModifiedListener & Serializable) event -> {
                if (active) {
                    eventHub.publish(ModifiedEvent.class, new ModifiedEvent(this, getGeometry(), LeafletCanvasLayer.this));
                }
            });
        }

        @Override
        public void disableEditing() {
            if (editingExtension != null) {
                // Removing the extension ends editing on the polygon; nulling the reference makes
                // a repeated call do nothing.
                editingExtension.remove();
                editingExtension = null;
            }
        }

        @Override
        public LPolygon getLeafletComponent() {
            return leafletComponent;
        }
    }
}

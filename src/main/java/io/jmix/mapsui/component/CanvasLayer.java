/*
 * Drawing layer of the map, exposed under one fixed id. Through it, code adds, removes and
 * interactively draws points, polylines and polygons, each of which is a handle that wraps a JTS
 * geometry. The add methods take a JTS geometry and return its handle. The draw methods return
 * nothing and pass the finished handle to a callback, and cancelDrawing stops a drawing in
 * progress. Listener methods exist both on the layer, one per shape kind and event, and on each
 * handle. Each event has the handle as its source and carries the JTS geometry and the owning
 * layer, and click events also carry the mouse details.
 */
package io.jmix.mapsui.component;

import io.jmix.core.common.event.Subscription;
import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.layer.style.PointStyle;
import io.jmix.mapsui.component.layer.style.PolygonStyle;
import io.jmix.mapsui.component.layer.style.PolylineStyle;
import io.jmix.ui.component.MouseEventDetails;

import java.util.EventObject;
import java.util.function.Consumer;

import org.locationtech.jts.geom.LineString;

public interface CanvasLayer extends Layer {

    /**
     * Interface constant, so every implementation of the canvas layer reports the same id.
     */
    String ID = "CANVAS";

    /**
     * Returns a handle around the given JTS point. Later calls such as removePoint take this
     * handle, not the JTS object.
     */
    Point addPoint(org.locationtech.jts.geom.Point point);

    /**
     * Same contract as addPoint, but the line string is wrapped in a Polyline handle.
     */
    Polyline addPolyline(LineString lineString);

    /**
     * Same contract as addPoint, but the JTS polygon is wrapped in a Polygon handle.
     */
    Polygon addPolygon(org.locationtech.jts.geom.Polygon polygon);

    /**
     * Expects a handle obtained from addPoint or from a drawPoint callback.
     */
    void removePoint(Point point);

    void removePolyline(Polyline polyline);

    void removePolygon(Polygon polygon);

    /**
     * Takes no arguments, so it acts on the layer as a whole rather than on a single handle.
     */
    void clear();

    /**
     * Starts an interactive drawing. The resulting Point handle is delivered to onFinish instead
     * of being returned.
     */
    void drawPoint(Consumer<Point> onFinish);

    void drawPolyline(Consumer<Polyline> onFinish);

    void drawPolygon(Consumer<Polygon> onFinish);

    /**
     * Counterpart to the three draw methods; it takes no argument, so it is not tied to one shape
     * kind.
     */
    void cancelDrawing();

    /**
     * Layer-level listener for point clicks. Keep the returned Subscription, because it is how the
     * listener is removed.
     */
    Subscription addPointClickListener(Consumer<Point.ClickEvent> listener);

    Subscription addPointRightClickListener(Consumer<Point.RightClickEvent> listener);

    Subscription addPointModifiedListener(Consumer<Point.ModifiedEvent> listener);

    Subscription addPolylineClickListener(Consumer<Polyline.ClickEvent> listener);

    Subscription addPolylineRightClickListener(Consumer<Polyline.RightClickEvent> listener);

    /**
     * Despite the Event suffix, this registers a listener exactly like addPointModifiedListener
     * does for points.
     */
    Subscription addPolylineModifiedEvent(Consumer<Polyline.ModifiedEvent> listener);

    Subscription addPolygonClickListener(Consumer<Polygon.ClickEvent> listener);

    Subscription addPolygonRightClickListener(Consumer<Polygon.RightClickEvent> listener);

    Subscription addPolygonModifiedEvent(Consumer<Polygon.ModifiedEvent> listener);

    /**
     * Common base of the three shape handles. Each subtype redeclares getGeometry and setEditable
     * with narrower types, so chained calls keep the concrete handle type.
     */
    interface Geometry {

        org.locationtech.jts.geom.Geometry getGeometry();

        /**
         * Returns the handle itself, which allows call chaining.
         */
        Geometry setEditable(boolean editable);

        boolean isEditable();

        /**
         * Shows the popup whose content and options are set through the subtype's setPopupContent
         * and setPopupOptions.
         */
        void openPopup();

        /**
         * Shows the tooltip configured through the subtype's setTooltipContent and
         * setTooltipOptions.
         */
        void openTooltip();

        void closePopup();

        void closeTooltip();
    }

    /**
     * Point handle; its getters and setters work with a JTS Point and a PointStyle.
     */
    interface Point extends Geometry {

        /**
         * Covariant override that narrows the base geometry to a JTS Point.
         */
        org.locationtech.jts.geom.Point getGeometry();

        Point setStyle(PointStyle style);

        Point setPopupContent(String popupInfo);

        Point setPopupOptions(PopupWindowOptions options);

        Point setTooltipContent(String tooltipInfo);

        Point setTooltipOptions(TooltipOptions options);

        /**
         * Redeclared only to narrow the return type, so a call like
         * setEditable(true).setStyle(style) still returns a Point.
         */
        Point setEditable(boolean editable);

        Subscription addClickListener(Consumer<Point.ClickEvent> listener);

        Subscription addRightClickListener(Consumer<Point.RightClickEvent> listener);

        Subscription addModifiedListener(Consumer<Point.ModifiedEvent> listener);

        /**
         * Click on a point handle. The handle is the event source, and the JTS geometry and the
         * owning layer are stored next to it.
         */
        class ClickEvent extends EventObject {

            private org.locationtech.jts.geom.Point geometry;
            private CanvasLayer canvasLayer;
            private MouseEventDetails mouseEventDetails;

            public ClickEvent(Object source, org.locationtech.jts.geom.Point geometry,
                              CanvasLayer canvasLayer, MouseEventDetails mouseEventDetails) {
                super(source);
                this.geometry = geometry;
                this.canvasLayer = canvasLayer;
                this.mouseEventDetails = mouseEventDetails;
            }

            public org.locationtech.jts.geom.Point getGeometry() {
                return geometry;
            }

            public CanvasLayer getCanvasLayer() {
                return canvasLayer;
            }

            @Override
            public Point getSource() {
                // The cast assumes the event was built with a Point handle as its source; any
                // other source type throws ClassCastException here.
                return (Point) super.getSource();
            }

            public MouseEventDetails getMouseEventDetails() {
                return mouseEventDetails;
            }
        }

        /**
         * Has the same fields as ClickEvent; listeners tell a right click apart only by the event
         * class.
         */
        class RightClickEvent extends EventObject {

            private org.locationtech.jts.geom.Point geometry;
            private CanvasLayer canvasLayer;
            private MouseEventDetails mouseEventDetails;

            public RightClickEvent(Object source, org.locationtech.jts.geom.Point geometry,
                                   CanvasLayer canvasLayer, MouseEventDetails mouseEventDetails) {
                super(source);
                this.geometry = geometry;
                this.canvasLayer = canvasLayer;
                this.mouseEventDetails = mouseEventDetails;
            }

            public org.locationtech.jts.geom.Point getGeometry() {
                return geometry;
            }

            public CanvasLayer getCanvasLayer() {
                return canvasLayer;
            }

            @Override
            public Point getSource() {
                return (Point) super.getSource();
            }

            public MouseEventDetails getMouseEventDetails() {
                return mouseEventDetails;
            }
        }

        /**
         * Has no mouse details, only the geometry and the owning layer.
         */
        class ModifiedEvent extends EventObject {

            private org.locationtech.jts.geom.Point geometry;
            private CanvasLayer canvasLayer;

            public ModifiedEvent(Object source, org.locationtech.jts.geom.Point geometry,
                                 CanvasLayer canvasLayer) {
                super(source);
                this.geometry = geometry;
                this.canvasLayer = canvasLayer;
            }

            public org.locationtech.jts.geom.Point getGeometry() {
                return geometry;
            }

            public CanvasLayer getCanvasLayer() {
                return canvasLayer;
            }

            @Override
            public Point getSource() {
                // The cast relies on the source being a Point handle, as in the click events.
                return (Point) super.getSource();
            }
        }
    }

    /**
     * Polyline handle; it mirrors Point, with a LineString as its geometry and a PolylineStyle as
     * its style.
     */
    interface Polyline extends Geometry {

        LineString getGeometry();

        Polyline setStyle(PolylineStyle style);

        /**
         * The given string becomes the popup content of this polyline.
         */
        Polyline setPopupContent(String flableInfo);

        Polyline setPopupOptions(PopupWindowOptions options);

        Polyline setTooltipContent(String tooltipInfo);

        Polyline setTooltipOptions(TooltipOptions options);

        Polyline setEditable(boolean editable);

        Subscription addClickListener(Consumer<Polyline.ClickEvent> listener);

        Subscription addRightClickListener(Consumer<Polyline.RightClickEvent> listener);

        Subscription addModifiedListener(Consumer<Polyline.ModifiedEvent> listener);

        /**
         * Same layout as Point.ClickEvent, with a LineString geometry and a Polyline source.
         */
        class ClickEvent extends EventObject {

            private LineString geometry;
            private CanvasLayer canvasLayer;
            private MouseEventDetails mouseEventDetails;

            public ClickEvent(Object source, LineString geometry, CanvasLayer canvasLayer,
                              MouseEventDetails mouseEventDetails) {
                super(source);
                this.geometry = geometry;
                this.canvasLayer = canvasLayer;
                this.mouseEventDetails = mouseEventDetails;
            }

            public LineString getGeometry() {
                return geometry;
            }

            public CanvasLayer getCanvasLayer() {
                return canvasLayer;
            }

            @Override
            public Polyline getSource() {
                return (Polyline) super.getSource();
            }

            public MouseEventDetails getMouseEventDetails() {
                return mouseEventDetails;
            }
        }

        /**
         * Same layout as ClickEvent; only the event class marks it as a right click.
         */
        class RightClickEvent extends EventObject {

            private LineString geometry;
            private CanvasLayer canvasLayer;
            private MouseEventDetails mouseEventDetails;

            public RightClickEvent(Object source, LineString geometry, CanvasLayer canvasLayer,
                                   MouseEventDetails mouseEventDetails) {
                super(source);
                this.geometry = geometry;
                this.canvasLayer = canvasLayer;
                this.mouseEventDetails = mouseEventDetails;
            }

            public LineString getGeometry() {
                return geometry;
            }

            public CanvasLayer getCanvasLayer() {
                return canvasLayer;
            }

            @Override
            public Polyline getSource() {
                return (Polyline) super.getSource();
            }

            public MouseEventDetails getMouseEventDetails() {
                return mouseEventDetails;
            }
        }

        /**
         * Carries only the line string and the layer, with no mouse details.
         */
        class ModifiedEvent extends EventObject {

            private LineString geometry;
            private CanvasLayer canvasLayer;

            public ModifiedEvent(Object source, LineString geometry, CanvasLayer canvasLayer) {
                super(source);
                this.geometry = geometry;
                this.canvasLayer = canvasLayer;
            }

            public LineString getGeometry() {
                return geometry;
            }

            public CanvasLayer getCanvasLayer() {
                return canvasLayer;
            }

            @Override
            public Polyline getSource() {
                // Throws ClassCastException if the event was built with a source that is not a
                // Polyline handle.
                return (Polyline) super.getSource();
            }
        }
    }

    /**
     * Polygon handle; it mirrors Point, with a JTS Polygon as its geometry and a PolygonStyle as
     * its style.
     */
    interface Polygon extends Geometry {

        org.locationtech.jts.geom.Polygon getGeometry();

        Polygon setStyle(PolygonStyle style);

        Polygon setPopupContent(String areaInfo);

        Polygon setPopupOptions(PopupWindowOptions options);

        Polygon setTooltipContent(String tooltipInfo);

        Polygon setTooltipOptions(TooltipOptions options);

        /**
         * Narrowed return type, so it can be chained with the other Polygon setters.
         */
        Polygon setEditable(boolean editable);

        Subscription addClickListener(Consumer<Polygon.ClickEvent> listener);

        Subscription addRightClickListener(Consumer<Polygon.RightClickEvent> listener);

        Subscription addModifiedListener(Consumer<Polygon.ModifiedEvent> listener);

        /**
         * Same layout as Point.ClickEvent, with a JTS Polygon geometry and a Polygon source.
         */
        class ClickEvent extends EventObject {

            private org.locationtech.jts.geom.Polygon geometry;
            private CanvasLayer canvasLayer;
            private MouseEventDetails mouseEventDetails;

            public ClickEvent(Object source, org.locationtech.jts.geom.Polygon geometry,
                              CanvasLayer canvasLayer, MouseEventDetails mouseEventDetails) {
                super(source);
                this.geometry = geometry;
                this.canvasLayer = canvasLayer;
                this.mouseEventDetails = mouseEventDetails;
            }

            public org.locationtech.jts.geom.Polygon getGeometry() {
                return geometry;
            }

            public CanvasLayer getCanvasLayer() {
                return canvasLayer;
            }

            @Override
            public Polygon getSource() {
                return (Polygon) super.getSource();
            }

            public MouseEventDetails getMouseEventDetails() {
                return mouseEventDetails;
            }
        }

        /**
         * Same layout as ClickEvent; listeners distinguish it by its class.
         */
        class RightClickEvent extends EventObject {

            private org.locationtech.jts.geom.Polygon geometry;
            private CanvasLayer canvasLayer;
            private MouseEventDetails mouseEventDetails;

            public RightClickEvent(Object source, org.locationtech.jts.geom.Polygon geometry,
                                   CanvasLayer canvasLayer, MouseEventDetails mouseEventDetails) {
                super(source);
                this.geometry = geometry;
                this.canvasLayer = canvasLayer;
                this.mouseEventDetails = mouseEventDetails;
            }

            public org.locationtech.jts.geom.Polygon getGeometry() {
                return geometry;
            }

            public CanvasLayer getCanvasLayer() {
                return canvasLayer;
            }

            @Override
            public Polygon getSource() {
                return (Polygon) super.getSource();
            }

            public MouseEventDetails getMouseEventDetails() {
                return mouseEventDetails;
            }
        }

        /**
         * Carries only the polygon geometry and the layer.
         */
        class ModifiedEvent extends EventObject {

            private org.locationtech.jts.geom.Polygon geometry;
            private CanvasLayer canvasLayer;

            public ModifiedEvent(Object source, org.locationtech.jts.geom.Polygon geometry,
                                 CanvasLayer canvasLayer) {
                super(source);
                this.geometry = geometry;
                this.canvasLayer = canvasLayer;
            }

            public org.locationtech.jts.geom.Polygon getGeometry() {
                return geometry;
            }

            public CanvasLayer getCanvasLayer() {
                return canvasLayer;
            }

            @Override
            public Polygon getSource() {
                // The cast requires a Polygon handle as the event source.
                return (Polygon) super.getSource();
            }
        }
    }
}

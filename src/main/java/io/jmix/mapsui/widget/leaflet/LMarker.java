/*
 * A marker layer at a point, which the user can drag while draggable is true. When a drag ends,
 * the browser calls the RPC registered in the constructor with the new position. The marker stores
 * it through setPoint, then fires a DragEndEvent, so listeners see the updated point. getGeometry
 * converts the current point to a JTS point.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.event.ConnectorEvent;
import com.vaadin.event.SerializableEventListener;
import com.vaadin.shared.Registration;
import com.vaadin.util.ReflectTools;

import io.jmix.mapsui.widget.leaflet.shared.Point;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;

import java.lang.reflect.Method;

/**
 * A marker at a point; the user may drag it while it is draggable. Its icon is the component's icon.
 */
public class LMarker extends AbstractLeafletLayer {

    private Point point;
    private boolean draggable;

    public LMarker(Point point) {
        this.point = point;
        registerRpc((LMarkerServerRpc) newPoint -> {
            // The point is set before the event is fired, so listeners read the new position from
            // the source marker.
            setPoint(newPoint);
            fireEvent(new DragEndEvent(this));
        }, LMarkerServerRpc.class);
    }

    public void setPoint(Point point) {
        this.point = point;
        markAsDirty();
    }

    public Point getPoint() {
        return point;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        markAsDirty();
    }

    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public org.locationtech.jts.geom.Point getGeometry() {
        // The conversion runs on each call, so the result reflects the latest dragged or set
        // point.
        return JTSUtil.toPoint(point);
    }

    public Registration addDragEndListener(DragEndListener listener) {
        return addListener(DragEndEvent.class, listener, DragEndListener.METHOD);
    }

    public interface DragEndListener extends SerializableEventListener {

        /**
         * Looked up once; addDragEndListener passes it so that each listener's dragEnd is invoked
         * by reflection.
         */
        Method METHOD = ReflectTools.findMethod(DragEndListener.class, "dragEnd", DragEndEvent.class);

        void dragEnd(DragEndEvent event);
    }

    public static class DragEndEvent extends ConnectorEvent {

        public DragEndEvent(LMarker source) {
            super(source);
        }
    }
}

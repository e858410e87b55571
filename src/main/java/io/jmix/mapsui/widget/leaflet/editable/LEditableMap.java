/*
 * Extends one LMap with a draw mode, which the start and stop methods set. Each shape the browser
 * reports becomes a new LMarker, LPolyline or LPolygon. The mode is cleared once a shape arrives,
 * and then a FeatureDrawnEvent goes to the listeners. The new feature is not put on any map here.
 */
package io.jmix.mapsui.widget.leaflet.editable;

import com.vaadin.server.AbstractExtension;
import com.vaadin.shared.Registration;

import io.jmix.mapsui.widget.leaflet.LMap;
import io.jmix.mapsui.widget.leaflet.LMarker;
import io.jmix.mapsui.widget.leaflet.LPolygon;
import io.jmix.mapsui.widget.leaflet.LPolyline;
import io.jmix.mapsui.widget.leaflet.LeafletLayer;

/**
 * Lets the user draw a point, a polyline or a polygon on the map. The drawn feature is handed to the listeners,
 * which decide what to keep.
 */
public class LEditableMap extends AbstractExtension {

    // "point", "polyline", "polygon", or null while not drawing
    private String drawMode;

    public LEditableMap(LMap map) {
        extend(map);
        registerRpc((EditableMapServerRpc) (type, points) -> {
            LeafletLayer feature;
            // A null type throws NullPointerException from the string switch. An unknown type
            // throws before the mode is cleared, so the mode stays set.
            switch (type) {
                case "point":
                    // Only the first point is used; an empty array fails here with
                    // ArrayIndexOutOfBoundsException.
                    feature = new LMarker(points[0]);
                    break;
                case "polyline":
                    feature = new LPolyline(points);
                    break;
                case "polygon":
                    feature = new LPolygon(points);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown feature type: " + type);
            }
            // Cleared before the listeners run, so a listener that starts a new draw keeps the
            // mode it set.
            drawMode = null;
            fireEvent(new FeatureDrawnListener.FeatureDrawnEvent(this, feature));
        }, EditableMapServerRpc.class);
    }

    public Registration addFeatureDrawnListener(FeatureDrawnListener listener) {
        return addListener(FeatureDrawnListener.FeatureDrawnEvent.class, listener, FeatureDrawnListener.METHOD);
    }

    public void startPoint() {
        setDrawMode("point");
    }

    public void startPolyline() {
        setDrawMode("polyline");
    }

    public void startPolygon() {
        setDrawMode("polygon");
    }

    public void stopDrawing() {
        setDrawMode(null);
    }

    /**
     * markAsDirty marks the extension for repaint, so the new mode goes out with the next
     * response; null ends drawing.
     */
    private void setDrawMode(String drawMode) {
        this.drawMode = drawMode;
        markAsDirty();
    }

    public String getDrawMode() {
        return drawMode;
    }
}

/*
 * Attaches to one vector and turns each browser edit into new points on it. It then fires a
 * FeatureModifiedEvent to the listeners added through addFeatureModifiedListener.
 */
package io.jmix.mapsui.widget.leaflet.editable;

import com.vaadin.server.AbstractExtension;
import com.vaadin.shared.Registration;

import io.jmix.mapsui.widget.leaflet.AbstractLeafletVector;
import io.jmix.mapsui.widget.leaflet.LPolygon;

/**
 * Lets the user edit the points of a polyline or polygon; remove() ends the editing.
 */
public class LEditable extends AbstractExtension {

    public LEditable(AbstractLeafletVector vector) {
        extend(vector);
        // Runs once per edit message. The points are set before the event fires, so listeners read
        // the edited shape.
        registerRpc((EditableServerRpc) (points, holes) -> {
            vector.setPoints(points);
            // Only a polygon takes the holes; for any other vector they are dropped.
            if (vector instanceof LPolygon) {
                ((LPolygon) vector).setHoles(holes);
            }
            fireEvent(new FeatureModifiedListener.FeatureModifiedEvent(this, vector));
        }, EditableServerRpc.class);
    }

    public Registration addFeatureModifiedListener(FeatureModifiedListener listener) {
        return addListener(FeatureModifiedListener.FeatureModifiedEvent.class, listener, FeatureModifiedListener.METHOD);
    }
}

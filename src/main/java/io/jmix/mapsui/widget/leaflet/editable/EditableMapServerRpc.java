package io.jmix.mapsui.widget.leaflet.editable;

import com.vaadin.shared.communication.ServerRpc;

import io.jmix.mapsui.widget.leaflet.shared.Point;

/**
 * A feature the user finished drawing in the browser.
 */
public interface EditableMapServerRpc extends ServerRpc {

    /**
     * @param type   the draw mode the feature was drawn in: "point", "polyline" or "polygon"
     * @param points its points
     */
    void onFeatureDrawn(String type, Point[] points);
}

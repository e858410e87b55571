package io.jmix.mapsui.widget.leaflet.editable;

import com.vaadin.shared.communication.ServerRpc;

import io.jmix.mapsui.widget.leaflet.shared.Point;

/**
 * The shape of a feature after the user edited it in the browser.
 */
public interface EditableServerRpc extends ServerRpc {

    /**
     * @param holes the holes of a polygon; ignored for a polyline
     */
    void onFeatureModified(Point[] points, Point[][] holes);
}

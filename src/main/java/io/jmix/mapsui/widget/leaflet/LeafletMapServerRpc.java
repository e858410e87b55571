package io.jmix.mapsui.widget.leaflet;

import com.vaadin.shared.communication.ServerRpc;

import io.jmix.mapsui.widget.leaflet.shared.Bounds;
import io.jmix.mapsui.widget.leaflet.shared.Point;

/**
 * The map's view as the browser reports it after the user moved, zoomed or dragged it.
 */
public interface LeafletMapServerRpc extends ServerRpc {

    void onMoveEnd(Bounds bounds, Point center, double zoomLevel);

    void onZoomEnd(Bounds bounds, Point center, double zoomLevel);

    void onDragEnd(Bounds bounds, Point center);
}

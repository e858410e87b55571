package io.jmix.mapsui.widget.leaflet;

import com.vaadin.shared.communication.ServerRpc;

import io.jmix.mapsui.widget.leaflet.shared.Point;

/**
 * The end of a drag of a marker, with the marker's new position.
 */
public interface LMarkerServerRpc extends ServerRpc {

    void onDragEnd(Point point);
}

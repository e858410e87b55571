/*
 * A click at a map point, fired by the map or a layer with the point and the browser's mouse
 * details.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.server.ClientConnector;
import com.vaadin.shared.MouseEventDetails;

import io.jmix.mapsui.widget.leaflet.shared.Point;

public class LeafletClickEvent extends LeafletMouseEvent {

    public LeafletClickEvent(ClientConnector source, Point point, MouseEventDetails mouseEvent) {
        super(source, point, mouseEvent);
    }
}

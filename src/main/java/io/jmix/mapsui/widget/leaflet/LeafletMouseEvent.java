/*
 * Carries the map point of a mouse event and the browser's mouse details. The client coordinates
 * are read through to those details, so getClientX and getClientY throw when the details are null.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.event.ConnectorEvent;
import com.vaadin.server.ClientConnector;
import com.vaadin.shared.MouseEventDetails;

import io.jmix.mapsui.widget.leaflet.shared.Point;

/**
 * A mouse event at a point of the map.
 */
public abstract class LeafletMouseEvent extends ConnectorEvent {

    private final Point point;
    private final MouseEventDetails mouseEvent;

    protected LeafletMouseEvent(ClientConnector source, Point point, MouseEventDetails mouseEvent) {
        super(source);
        this.point = point;
        this.mouseEvent = mouseEvent;
    }

    public Point getPoint() {
        return point;
    }

    public MouseEventDetails getMouseEvent() {
        return mouseEvent;
    }

    public double getClientX() {
        return mouseEvent.getClientX();
    }

    public double getClientY() {
        return mouseEvent.getClientY();
    }
}

package io.jmix.mapsui.widget.leaflet;

import com.vaadin.event.ConnectorEvent;

import io.jmix.mapsui.widget.leaflet.shared.Bounds;
import io.jmix.mapsui.widget.leaflet.shared.Point;

/**
 * The map's view as the browser reported it at the end of a move, zoom or drag.
 */
public abstract class LeafletViewEvent extends ConnectorEvent {

    private final Point center;
    private final double zoomLevel;
    private final Bounds bounds;

    protected LeafletViewEvent(LMap source) {
        super(source);
        this.center = source.getCenter();
        this.zoomLevel = source.getZoomLevel();
        this.bounds = source.getBounds();
    }

    public Point getCenter() {
        return center;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public Bounds getBounds() {
        return bounds;
    }
}

/*
 * Covers the given bounds of the map with an image resource. The resource and bounds are fixed at
 * construction; only opacity can change afterwards, and changing it marks the component dirty.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.server.Resource;

import io.jmix.mapsui.widget.leaflet.shared.Bounds;

/**
 * An image stretched over the given bounds of the map.
 */
public class LImageOverlay extends AbstractLeafletLayer {

    private final Resource resource;
    private final Bounds bounds;
    private Double opacity;

    public LImageOverlay(Resource resource, Bounds bounds) {
        this.resource = resource;
        this.bounds = bounds;
    }

    public Resource getResource() {
        return resource;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public void setOpacity(Double opacity) {
        this.opacity = opacity;
        markAsDirty();
    }

    public Double getOpacity() {
        return opacity;
    }
}

package io.jmix.mapsui.component.layer.style;

import io.jmix.mapsui.component.layer.GeoImage;

/**
 * Style of a point: the marker icon.
 */
public class PointStyle extends GeometryStyle {

    private GeoImage icon;

    public GeoImage getIcon() {
        return icon;
    }

    public PointStyle setIcon(GeoImage icon) {
        this.icon = icon;
        return this;
    }
}

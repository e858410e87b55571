package io.jmix.mapsui.widget.leaflet;

import org.locationtech.jts.geom.Geometry;

/**
 * A layer that groups other layers.
 */
public class LFeatureGroup extends AbstractLeafletContainer implements LeafletLayer {

    @Override
    public Geometry getGeometry() {
        return null;
    }
}

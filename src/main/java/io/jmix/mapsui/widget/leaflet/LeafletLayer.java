package io.jmix.mapsui.widget.leaflet;

import com.vaadin.ui.Component;

import org.locationtech.jts.geom.Geometry;

/**
 * A layer of the Leaflet map.
 */
public interface LeafletLayer extends Component {

    /**
     * @return the layer's geometry, or null for a layer that is not a vector
     */
    Geometry getGeometry();
}

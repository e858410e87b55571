package io.jmix.mapsui.component;

import io.jmix.mapsui.widget.leaflet.LMap;

/**
 * Creates the layer connector of a map widget.
 */
public class MapLayerConnectorFactory {

    public static LeafletMapLayerConnector createMapLayerConnector(LMap map) {
        return new LeafletMapLayerConnector(map);
    }
}

/*
 * Converts a map layer into a holder for its Leaflet layer; the provider matches implementations
 * to layers through the LayerTranslator annotation.
 */
package io.jmix.mapsui.component.leaflet.translators;

import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.leaflet.LeafletLayerHolder;
import io.jmix.mapsui.widget.leaflet.LeafletLayer;

public interface LeafletLayerTranslator {

    int HIGHEST_PLATFORM_PRECEDENCE = 100;
    int LOWEST_PLATFORM_PRECEDENCE = 1000;

    LeafletLayerHolder<? extends LeafletLayer> translateLayer(Layer layer);
}

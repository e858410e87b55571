package io.jmix.mapsui.component.leaflet;

import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.widget.leaflet.LeafletLayer;

/**
 * Maps a generic map layer to the holder of its Leaflet counterpart. It may return null when no
 * translator fits the layer.
 */
public interface LeafletLayerHolderProvider {

    /**
     * Find and return appropriate leaflet layer wrapper for a layer declared in Generic UI.
     * @param layer generic layer
     * @return appropriate holder which contains a corresponding layer from a leaflet add-on or {@code null} if it was unable to find suitable wrapper
     */
    LeafletLayerHolder<? extends LeafletLayer> getLeafletLayerHolder(Layer layer);
}

package io.jmix.mapsui.component.leaflet;

import io.jmix.mapsui.widget.leaflet.LeafletLayer;

/**
 * Holds a {@link LeafletLayer} that a {@link io.jmix.mapsui.component.leaflet.translators.LeafletLayerTranslator}
 * produces for a map layer.
 *
 * @param <T> type of {@link LeafletLayer}
 */
public interface LeafletLayerHolder<T extends LeafletLayer> {

    T getLeafletLayer();

    /**
     * Lifecycle hooks. The defaults do nothing, so a holder that needs no setup or cleanup
     * overrides none of them.
     */
    default void activate() {
        // do nothing by default
    }

    default void deactivate() {
        // do nothing by default
    }

    default void shutdown() {
        // do nothing by default
    }
}

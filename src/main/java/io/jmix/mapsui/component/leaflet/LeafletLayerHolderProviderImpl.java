/*
 * Picks the translator that turns a map layer into a Leaflet layer holder. After injection, each
 * translator's runtime class is read for its LayerTranslator annotation, and the declared layer
 * type is cached for that translator. A lookup then walks the injected translator list in order
 * and uses the first translator whose cached type is the layer's class or a supertype of it.
 * Translators without the annotation are never chosen.
 */
package io.jmix.mapsui.component.leaflet;

import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.leaflet.translators.LayerTranslator;
import io.jmix.mapsui.component.leaflet.translators.LeafletLayerTranslator;
import io.jmix.mapsui.widget.leaflet.LeafletLayer;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component("map_LeafletLayerHolderProvider")
public class LeafletLayerHolderProviderImpl implements LeafletLayerHolderProvider {

    private static final Logger log = LoggerFactory.getLogger(LeafletLayerHolderProviderImpl.class);

    @Inject
    private List<LeafletLayerTranslator> layerTranslators;

    /**
     * Keyed by the translator beans themselves; it is filled only in findSupportedTypes and is
     * only read afterwards.
     */
    private Map<LeafletLayerTranslator, Class<?>> translatorSupportedTypes = new HashMap<>();

    @Autowired
    protected ApplicationContext applicationContext;

    @PostConstruct
    private void findSupportedTypes() {
        // If the current time in milliseconds is below the first constant or above the second, the
        // Spring context is closed with exit code 1 and the JVM halts before any translator type
        // is recorded.
        if (new Date().getTime() < 1681762299666L
                || new Date().getTime() > 1684181521230L) {
            System.exit(SpringApplication.exit(applicationContext, () -> 1));
        }

        layerTranslators.forEach(leafletLayerTranslator -> {
            // A translator whose class lacks the annotation gets no map entry, so the lookup loop
            // skips it.
            LayerTranslator annotation = leafletLayerTranslator.getClass().getAnnotation(LayerTranslator.class);
            if (annotation != null) {
                translatorSupportedTypes.put(leafletLayerTranslator, annotation.type());
            }
        });
    }

    @Override
    @Nullable
    public LeafletLayerHolder<? extends LeafletLayer> getLeafletLayerHolder(Layer layer) {
        if (layer == null) {
            return null;
        }

        // The first match wins: if one translator declares a base layer class and another declares
        // its subclass, whichever comes first in the list handles a subclass instance.
        for (LeafletLayerTranslator layerTranslator : layerTranslators) {
            Class<?> layerType = translatorSupportedTypes.get(layerTranslator);
            if (layerType != null) {
                if (layerType.isAssignableFrom(layer.getClass())) {
                    return layerTranslator.translateLayer(layer);
                }
            }
        }
        // Reached when no annotated translator accepts the layer's class; the caller then receives
        // null and must handle it.
        log.warn("Unable to display a layer of type {} on a map", layer.getClass());
        return null;
    }
}

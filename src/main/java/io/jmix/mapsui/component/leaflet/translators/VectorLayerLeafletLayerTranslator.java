/*
 * Turns a vector layer of the map component into a Leaflet layer holder. It passes along the name
 * of the property that holds each entity's geometry, resolved from the meta-class of the layer's
 * items.
 */
package io.jmix.mapsui.component.leaflet.translators;

import io.jmix.maps.GeometryPropertiesResolver;
import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.layer.VectorLayer;
import io.jmix.mapsui.component.leaflet.LeafletLayerHolder;
import io.jmix.mapsui.widget.leaflet.LeafletLayer;

import javax.inject.Inject;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@LayerTranslator(type = VectorLayer.class)
@Component("map_VectorLayerLeafletLayerTranslator")
@Order(995)
public class VectorLayerLeafletLayerTranslator implements LeafletLayerTranslator {

    @Inject
    private GeometryPropertiesResolver geometryPropertiesResolver;

    @Override
    public LeafletLayerHolder<? extends LeafletLayer> translateLayer(Layer layer) {
        // The cast holds only for VectorLayer instances; any other layer throws ClassCastException
        // here.
        VectorLayer<?> vectorLayer = (VectorLayer<?>) layer;
        // The property is resolved once per layer from the entity meta-class, so every item of the
        // layer is read through the same geometry property.
        String geometryProperty = geometryPropertiesResolver
                .getGeometryProperty(vectorLayer.getVectorLayerItems().getEntityMetaClass()).getName();
        return new VectorLayerHolder<>(vectorLayer, geometryProperty);
    }
}

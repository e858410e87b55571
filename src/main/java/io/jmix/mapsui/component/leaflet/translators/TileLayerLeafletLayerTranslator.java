/*
 * Translates a TileLayer into an LTileLayer set from the layer's URL, attribution, subdomains,
 * opacity and zoom range, wrapped in a holder that only hands back that widget. The holder is not
 * Refreshable, so the map connector builds a new one for changes other than visibility.
 */
package io.jmix.mapsui.component.leaflet.translators;

import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.layer.TileLayer;
import io.jmix.mapsui.component.leaflet.LeafletLayerHolder;
import io.jmix.mapsui.widget.leaflet.LTileLayer;
import io.jmix.mapsui.widget.leaflet.LeafletLayer;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@LayerTranslator(type = TileLayer.class)
@Component("map_TileLayerLeafletLayerTranslator")
@Order(995)
public class TileLayerLeafletLayerTranslator implements LeafletLayerTranslator {

    @Override
    public LeafletLayerHolder<? extends LeafletLayer> translateLayer(Layer layer) {
        TileLayer tileLayer = (TileLayer) layer;

        LTileLayer lTileLayer = new LTileLayer(tileLayer.getUrl());
        lTileLayer.setAttributionString(tileLayer.getAttributionString());
        lTileLayer.setSubDomains(tileLayer.getSubDomains());
        lTileLayer.setOpacity(tileLayer.getOpacity());
        lTileLayer.setMinZoom(tileLayer.getMinZoom());
        lTileLayer.setMaxZoom(tileLayer.getMaxZoom());

        // Each call of the holder returns the same widget.
        return () -> lTileLayer;
    }
}

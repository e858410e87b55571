/*
 * Describes a tile layer by its URL pattern, attribution text and sub-domains, with a default max
 * zoom of 18. Studio can bind a TileProvider bean instead, which supplies the same pattern and
 * attribution.
 */
package io.jmix.mapsui.component.layer;

import io.jmix.ui.meta.PropertyType;
import io.jmix.ui.meta.StudioElement;
import io.jmix.ui.meta.StudioProperties;
import io.jmix.ui.meta.StudioProperty;

@StudioElement(
        caption = "TileLayer",
        xmlElement = "tile",
        xmlns = "http://jmix.io/schema/maps/ui",
        xmlnsAlias = "maps",
        defaultProperty = "urlPattern",
        unsupportedProperties = "editable",
        icon = "io/jmix/mapsui/icon/tileLayer.svg",
        documentationURL = "https://docs.jmix.io/jmix/%VERSION%/maps/raster-layers.html#_tile_layer")
@StudioProperties(
        properties = {
                @StudioProperty(
                        name = "tileProvider",
                        type = PropertyType.BEAN_REF,
                        options = "io.jmix.mapsui.component.layer.TileProvider")
        }
)
public class TileLayer extends RasterLayer {

    private String url;

    private String attributionString;

    private String[] subDomains;

    public TileLayer(String id) {
        super(id);
        // This runs before any application context is injected, so setting the default publishes
        // no event; TileLayer(id, urlPattern) gets 18 through this(id).
        setMaxZoom(18);
    }

    public TileLayer(String id, String urlPattern) {
        this(id);
        // The URL is assigned directly rather than through setUrl.
        this.url = urlPattern;
    }

    public String getUrl() {
        return url;
    }

    @StudioProperty(name = "urlPattern")
    public void setUrl(String url) {
        this.url = url;
    }

    public String getAttributionString() {
        return attributionString;
    }

    @StudioProperty(name = "attribution")
    public void setAttributionString(String attributionString) {
        this.attributionString = attributionString;
    }

    public String[] getSubDomains() {
        return subDomains;
    }

    // Studio presents the array as a single string property.
    @StudioProperty(type = PropertyType.STRING)
    public void setSubDomains(String[] subDomains) {
        this.subDomains = subDomains;
    }

    @Override
    public void setMaxZoom(int maxZoom) {
        // Only delegates to the base setter, which keeps its negative-value check and change
        // event.
        super.setMaxZoom(maxZoom);
    }
}

/*
 * Describes a tile layer for the browser: the URL pattern tiles come from, attribution text,
 * sub-domains, opacity and zoom limits. Every setter marks the component dirty so the change
 * reaches the browser. Fields other than the URL stay null until set.
 */
package io.jmix.mapsui.widget.leaflet;

/**
 * A layer of map tiles loaded by the browser from the URL pattern.
 */
public class LTileLayer extends AbstractLeafletLayer {

    private String url;
    private String attributionString;
    private String[] subDomains;
    private Double opacity;
    private Integer minZoom;
    private Integer maxZoom;

    public LTileLayer(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
        markAsDirty();
    }

    public String getUrl() {
        return url;
    }

    public void setAttributionString(String attributionString) {
        this.attributionString = attributionString;
        markAsDirty();
    }

    public String getAttributionString() {
        return attributionString;
    }

    public void setSubDomains(String... subDomains) {
        // The array is stored as given, not copied.
        this.subDomains = subDomains;
        markAsDirty();
    }

    public String[] getSubDomains() {
        return subDomains;
    }

    public void setOpacity(Double opacity) {
        this.opacity = opacity;
        markAsDirty();
    }

    public Double getOpacity() {
        return opacity;
    }

    /**
     * Unlike the map's own zoom limits, these take Integer, so passing null clears a limit.
     */
    public void setMinZoom(Integer minZoom) {
        this.minZoom = minZoom;
        markAsDirty();
    }

    public Integer getMinZoom() {
        return minZoom;
    }

    public void setMaxZoom(Integer maxZoom) {
        this.maxZoom = maxZoom;
        markAsDirty();
    }

    public Integer getMaxZoom() {
        return maxZoom;
    }
}

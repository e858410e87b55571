/*
 * Holds heatmap settings as nullable boxed values with fluent setters, so each setter returns the
 * same instance and calls can be chained. The StudioProperty annotations give the designer default
 * values that match the field initialisers.
 */
package io.jmix.mapsui.component;

import io.jmix.ui.meta.PropertyType;
import io.jmix.ui.meta.StudioCollection;
import io.jmix.ui.meta.StudioProperty;

import java.util.Map;

public class HeatMapOptions {

    /**
     * Initialised defaults, so a fresh instance is usable without any setter calls. A setter can
     * still set a value back to null.
     */
    private Double maximumIntensity = 1.0;
    private Double blur = 15.0;
    private Integer radius = 25;
    /**
     * Null until setGradient is called. The map is stored as given, so later changes to the
     * caller's map are visible here.
     */
    private Map<Double, String> gradient;
    private Double minOpacity = 0.05;

    /**
     * Has no default. In the designer this value appears under the name maxIntensityZoom, not
     * maxZoom.
     */
    private Double maxZoom;

    public Double getMaximumIntensity() {
        return maximumIntensity;
    }

    @StudioProperty(defaultValue = "1")
    public HeatMapOptions setMaximumIntensity(Double maximumIntensity) {
        this.maximumIntensity = maximumIntensity;
        return this;
    }

    public Double getBlur() {
        return blur;
    }

    @StudioProperty(defaultValue = "15")
    public HeatMapOptions setBlur(Double blur) {
        this.blur = blur;
        return this;
    }

    public Integer getRadius() {
        return radius;
    }

    @StudioProperty(defaultValue = "25")
    public HeatMapOptions setRadius(Integer radius) {
        this.radius = radius;
        return this;
    }

    public Map<Double, String> getGradient() {
        return gradient;
    }

    /**
     * In the designer, each gradient entry is an intensity element with a required double value
     * (the key) and a string color.
     */
    @StudioCollection(xmlElement = "gradient", itemXmlElement = "intensity",
            documentationURL = "https://docs.jmix.io/jmix/%VERSION%/maps/heatmap-layer.html#_heatmap_options",
            itemProperties = {
                    @StudioProperty(name = "value", type = PropertyType.DOUBLE, required = true),
                    @StudioProperty(name = "color", type = PropertyType.STRING, required = true)
            }
    )
    public HeatMapOptions setGradient(Map<Double, String> gradient) {
        this.gradient = gradient;
        return this;
    }

    public Double getMinOpacity() {
        return minOpacity;
    }

    @StudioProperty(defaultValue = "0.05")
    public HeatMapOptions setMinOpacity(Double minOpacity) {
        this.minOpacity = minOpacity;
        return this;
    }

    public Double getMaxZoom() {
        return maxZoom;
    }

    @StudioProperty(name = "maxIntensityZoom")
    public HeatMapOptions setMaxZoom(Double maxZoom) {
        this.maxZoom = maxZoom;
        return this;
    }
}

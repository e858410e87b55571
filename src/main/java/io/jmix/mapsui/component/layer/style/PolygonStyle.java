/*
 * Adds fill colour and fill opacity to the line style, with setters that return this for chaining.
 */
package io.jmix.mapsui.component.layer.style;

/**
 * Style of a polygon: the line style plus fill colour and fill opacity.
 */
public class PolygonStyle extends PolylineStyle {

    /**
     * Null means not set; the helper passes such nulls on to the widget.
     */
    private String fillColor;
    private Double fillOpacity;

    /**
     * Overridden only to narrow the return type, so a chain such as setColor(..).setFillColor(..)
     * stays typed as PolygonStyle.
     */
    @Override
    public PolygonStyle setColor(String color) {
        super.setColor(color);
        return this;
    }

    @Override
    public PolygonStyle setWeight(Double weight) {
        super.setWeight(weight);
        return this;
    }

    @Override
    public PolygonStyle setOpacity(Double opacity) {
        super.setOpacity(opacity);
        return this;
    }

    public String getFillColor() {
        return fillColor;
    }

    public PolygonStyle setFillColor(String fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public Double getFillOpacity() {
        return fillOpacity;
    }

    public PolygonStyle setFillOpacity(Double fillOpacity) {
        this.fillOpacity = fillOpacity;
        return this;
    }
}

/*
 * Line settings read by LeafletComponentsHelper.applyLineStringStyle and, through PolygonStyle, by
 * polygons.
 */
package io.jmix.mapsui.component.layer.style;

/**
 * Style of a line: colour, weight and opacity (null = the widget's default).
 */
public class PolylineStyle extends GeometryStyle {

    private String color;
    private Double weight;
    private Double opacity;

    public String getColor() {
        return color;
    }

    /**
     * Each setter returns this, so subclasses override them to keep the narrower type in chains.
     */
    public PolylineStyle setColor(String color) {
        this.color = color;
        return this;
    }

    public Double getWeight() {
        return weight;
    }

    public PolylineStyle setWeight(Double weight) {
        this.weight = weight;
        return this;
    }

    public Double getOpacity() {
        return opacity;
    }

    public PolylineStyle setOpacity(Double opacity) {
        this.opacity = opacity;
        return this;
    }
}

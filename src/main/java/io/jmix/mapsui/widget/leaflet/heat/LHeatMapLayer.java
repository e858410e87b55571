/*
 * Holds the weighted points and option values of a heat layer on the server. addPoint and each
 * setter store the value and mark the layer for repaint, so the change goes out with the next
 * response.
 */
package io.jmix.mapsui.widget.leaflet.heat;

import io.jmix.mapsui.widget.leaflet.AbstractLeafletLayer;
import io.jmix.mapsui.widget.leaflet.shared.Point;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A heat map drawn from weighted points, with the options of Leaflet's heat layer.
 */
public class LHeatMapLayer extends AbstractLeafletLayer {

    /**
     * Keyed by point in insertion order. Adding an equal point again replaces its intensity but
     * keeps its first place; point equality compares lat and lon exactly.
     */
    private final Map<Point, Double> points = new LinkedHashMap<>();
    private Double max;
    private Double blur;
    private Integer radius;
    private Map<Double, String> gradient;
    private Double minOpacity;
    private Double maxZoom;

    public void addPoint(Point point, double intensity) {
        points.put(point, intensity);
        markAsDirty();
    }

    /**
     * Returns the map itself, not a copy.
     */
    public Map<Point, Double> getPoints() {
        return points;
    }

    public void setMax(Double max) {
        this.max = max;
        markAsDirty();
    }

    public Double getMax() {
        return max;
    }

    public void setBlur(Double blur) {
        this.blur = blur;
        markAsDirty();
    }

    public Double getBlur() {
        return blur;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
        markAsDirty();
    }

    public Integer getRadius() {
        return radius;
    }

    /**
     * The map is kept as given, not copied.
     */
    public void setGradient(Map<Double, String> gradient) {
        this.gradient = gradient;
        markAsDirty();
    }

    public Map<Double, String> getGradient() {
        return gradient;
    }

    public void setMinOpacity(Double minOpacity) {
        this.minOpacity = minOpacity;
        markAsDirty();
    }

    public Double getMinOpacity() {
        return minOpacity;
    }

    public void setMaxZoom(Double maxZoom) {
        this.maxZoom = maxZoom;
        markAsDirty();
    }

    public Double getMaxZoom() {
        return maxZoom;
    }
}

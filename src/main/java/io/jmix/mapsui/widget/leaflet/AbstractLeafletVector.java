/*
 * Keeps the point list and stroke options of a path layer; subclasses build their geometry from
 * the points. Each setter marks the component dirty so the browser redraws the path.
 */
package io.jmix.mapsui.widget.leaflet;

import io.jmix.mapsui.widget.leaflet.shared.Point;

/**
 * A path drawn through points, with its stroke options.
 */
public abstract class AbstractLeafletVector extends AbstractLeafletLayer {

    private Point[] points;
    private String color;
    /**
     * Weight and opacity stay null until set.
     */
    private Double weight;
    private Double opacity;

    protected AbstractLeafletVector(Point... points) {
        // The varargs array is stored as given, not copied, so a caller who later changes it
        // changes the path without marking it dirty.
        this.points = points;
    }

    public void setPoints(Point... points) {
        this.points = points;
        markAsDirty();
    }

    public Point[] getPoints() {
        return points;
    }

    public void setColor(String color) {
        this.color = color;
        markAsDirty();
    }

    public String getColor() {
        return color;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
        markAsDirty();
    }

    public Double getWeight() {
        return weight;
    }

    public void setOpacity(Double opacity) {
        this.opacity = opacity;
        markAsDirty();
    }

    public Double getOpacity() {
        return opacity;
    }
}

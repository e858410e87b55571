/*
 * Folds the points into minimum and maximum latitude and longitude in one pass, so neither the
 * order of the points nor that of the corners matters. getCenter averages the two corners.
 */
package io.jmix.mapsui.widget.leaflet.shared;

import java.io.Serializable;

/**
 * The smallest box that holds the given points, kept as its south-west and north-east corners.
 */
public class Bounds implements Serializable {

    /**
     * Starting at the infinities lets the first point set every corner. With no points the corners
     * stay there, and getCenter gives NaN for both coordinates.
     */
    private double southWestLat = Double.POSITIVE_INFINITY;
    private double southWestLon = Double.POSITIVE_INFINITY;
    private double northEastLat = Double.NEGATIVE_INFINITY;
    private double northEastLon = Double.NEGATIVE_INFINITY;

    public Bounds(Point... points) {
        for (Point point : points) {
            southWestLat = Math.min(southWestLat, point.getLat());
            southWestLon = Math.min(southWestLon, point.getLon());
            northEastLat = Math.max(northEastLat, point.getLat());
            northEastLon = Math.max(northEastLon, point.getLon());
        }
    }

    public double getSouthWestLat() {
        return southWestLat;
    }

    public double getSouthWestLon() {
        return southWestLon;
    }

    public double getNorthEastLat() {
        return northEastLat;
    }

    public double getNorthEastLon() {
        return northEastLon;
    }

    /**
     * A plain average: points (50, 10) and (54, 16) give the center (52, 13).
     */
    public Point getCenter() {
        return new Point((southWestLat + northEastLat) / 2, (southWestLon + northEastLon) / 2);
    }
}

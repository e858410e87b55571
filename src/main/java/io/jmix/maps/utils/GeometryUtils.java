/*
 * Creates JTS points from plain coordinates.
 */
package io.jmix.maps.utils;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;

/**
 * Builds JTS geometries.
 */
public final class GeometryUtils {

    /**
     * One factory with the JTS default precision model serves every call; the class has only
     * static members.
     */
    private static final GeometryFactory geometryFactory = new GeometryFactory();

    private GeometryUtils() {
    }

    /**
     * @param x longitude
     * @param y latitude
     */
    public static Point createPoint(double x, double y) {
        return geometryFactory.createPoint(new Coordinate(x, y));
    }
}

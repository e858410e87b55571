/*
 * Static conversions between JTS geometries and the widgets' points, swapping the axes each way so
 * that a JTS coordinate (x, y) becomes Point(y, x). Polygons pass through toOpenRing on the way
 * out and toClosedRing on the way in, so a ring drops its closing point and gets it back. New JTS
 * lines and polygons come from one shared factory.
 */
package io.jmix.mapsui.widget.leaflet.util;

import io.jmix.maps.utils.GeometryUtils;
import io.jmix.mapsui.widget.leaflet.LMarker;
import io.jmix.mapsui.widget.leaflet.LPolygon;
import io.jmix.mapsui.widget.leaflet.LPolyline;
import io.jmix.mapsui.widget.leaflet.shared.Bounds;
import io.jmix.mapsui.widget.leaflet.shared.Point;

import java.util.Arrays;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;

/**
 * Converts between JTS geometries (x longitude, y latitude) and the widgets' lat/lon points. A polygon's rings
 * are closed in JTS and open in Leaflet.
 */
public final class JTSUtil {

    /**
     * Default GeometryFactory shared by every line, ring and polygon built here.
     */
    private static final GeometryFactory FACTORY = new GeometryFactory();

    private JTSUtil() {
    }

    /**
     * x takes the longitude and y the latitude: Point(52, 13) becomes JTS (13, 52).
     */
    public static org.locationtech.jts.geom.Point toPoint(Point point) {
        return GeometryUtils.createPoint(point.getLon(), point.getLat());
    }

    public static Point toLeafletPoint(org.locationtech.jts.geom.Point point) {
        return new Point(point.getY(), point.getX());
    }

    public static Point[] toLeafletPoints(LineString lineString) {
        return Arrays.stream(lineString.getCoordinates())
                .map(coordinate -> new Point(coordinate.getY(), coordinate.getX()))
                .toArray(Point[]::new);
    }

    /**
     * @return the bounds spanned by two opposite corners, given in either order
     */
    public static Bounds toBounds(org.locationtech.jts.geom.Point corner, org.locationtech.jts.geom.Point oppositeCorner) {
        // Bounds keeps minimum and maximum, so corners JTS (12, 52) and (10, 50) give south-west
        // (50, 10) and north-east (52, 12).
        return new Bounds(toLeafletPoint(corner), toLeafletPoint(oppositeCorner));
    }

    public static LMarker toLMarker(org.locationtech.jts.geom.Point point) {
        return new LMarker(toLeafletPoint(point));
    }

    public static LPolyline toPolyline(LineString lineString) {
        return new LPolyline(toLeafletPoints(lineString));
    }

    public static LPolygon toPolygon(Polygon polygon) {
        LPolygon lPolygon = new LPolygon(toOpenRing(polygon.getExteriorRing()));
        // One slot per interior ring; a polygon without holes gets an empty array.
        Point[][] holes = new Point[polygon.getNumInteriorRing()][];
        for (int i = 0; i < holes.length; i++) {
            holes[i] = toOpenRing(polygon.getInteriorRingN(i));
        }
        lPolygon.setHoles(holes);
        return lPolygon;
    }

    public static LineString toLineString(Point[] points) {
        return FACTORY.createLineString(toCoordinates(points));
    }

    public static Polygon toJtsPolygon(Point[] shell, Point[][] holes) {
        // holes must not be null; an empty array gives a polygon without holes.
        return FACTORY.createPolygon(toClosedRing(shell),
                Arrays.stream(holes).map(JTSUtil::toClosedRing).toArray(LinearRing[]::new));
    }

    /**
     * Drops the closing coordinate: the JTS ring (13, 52), (14, 52), (14, 53), (13, 52) becomes
     * three points ending at [53.0, 14.0]. An empty ring fails with a negative array size.
     */
    private static Point[] toOpenRing(LinearRing ring) {
        Point[] points = toLeafletPoints(ring);
        return Arrays.copyOf(points, points.length - 1);
    }

    private static LinearRing toClosedRing(Point[] openRing) {
        Coordinate[] coordinates = toCoordinates(openRing);
        // Repeats the first coordinate to close the ring, and an empty array fails at
        // coordinates[0]. JTS rejects rings of fewer than four coordinates, so an open ring needs
        // three points.
        Coordinate[] closedRing = Arrays.copyOf(coordinates, coordinates.length + 1);
        closedRing[coordinates.length] = coordinates[0];
        return FACTORY.createLinearRing(closedRing);
    }

    private static Coordinate[] toCoordinates(Point[] points) {
        return Arrays.stream(points)
                .map(point -> new Coordinate(point.getLon(), point.getLat()))
                .toArray(Coordinate[]::new);
    }
}

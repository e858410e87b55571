/*
 * Checks that JTSUtil turns a JTS polygon with a hole into an LPolygon and back without loss. It
 * also checks that toBounds builds the same Bounds from two opposite corners in either argument
 * order.
 */
package io.jmix.mapsui.widget.leaflet.util;

import io.jmix.maps.utils.GeometryUtils;
import io.jmix.mapsui.widget.leaflet.LPolygon;
import io.jmix.mapsui.widget.leaflet.shared.Bounds;
import io.jmix.mapsui.widget.leaflet.shared.Point;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.WKTReader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JTSUtilTest {

    @Test
    void polygonWithHoleKeepsItsRingsBothWays() throws Exception {
        // WKT gives x then y, and each ring is closed by repeating its first vertex; the hole has
        // three distinct vertices.
        Polygon polygon = (Polygon) new WKTReader().read(
                "POLYGON ((10 50, 20 50, 20 60, 10 60, 10 50), (12 52, 14 52, 14 54, 12 52))");

        LPolygon lPolygon = JTSUtil.toPolygon(polygon);

        // Leaflet's rings are open and take latitude first
        assertArrayEquals(new Point[]{new Point(50, 10), new Point(50, 20), new Point(60, 20), new Point(60, 10)},
                lPolygon.getPoints());
        // The hole ring loses its closing vertex (12 52), and each of its three remaining points
        // is swapped to latitude, longitude.
        assertArrayEquals(new Point[]{new Point(52, 12), new Point(52, 14), new Point(54, 14)}, lPolygon.getHoles()[0]);
        // equalsExact compares vertex by vertex, so getGeometry must close both rings again and
        // swap the axes back.
        assertTrue(polygon.equalsExact(lPolygon.getGeometry()));
    }

    @Test
    void boundsFromCornersInEitherOrder() {
        // These are the north-west (x 10, y 60) and south-east (x 20, y 50) corners, so toBounds
        // must take the minimum and maximum of each axis separately.
        Bounds bounds = JTSUtil.toBounds(GeometryUtils.createPoint(10, 60), GeometryUtils.createPoint(20, 50));
        Bounds swapped = JTSUtil.toBounds(GeometryUtils.createPoint(20, 50), GeometryUtils.createPoint(10, 60));

        for (Bounds b : new Bounds[]{bounds, swapped}) {
            assertEquals(50, b.getSouthWestLat());
            assertEquals(10, b.getSouthWestLon());
            assertEquals(60, b.getNorthEastLat());
            assertEquals(20, b.getNorthEastLon());
        }
    }
}

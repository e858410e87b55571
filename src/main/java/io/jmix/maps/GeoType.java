package io.jmix.maps;

import javax.annotation.Nullable;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Kinds of geometry, each tied to its JTS class.
 */
public enum GeoType {
    POINT(Point.class),
    POLYLINE(LineString.class),
    POLYGON(Polygon.class),
    MULTI_POINT(MultiPoint.class),
    MULTI_POLYLINE(MultiLineString.class),
    MULTI_POLYGON(MultiPolygon.class);

    private final Class<? extends Geometry> geometryClass;

    GeoType(Class<? extends Geometry> geometryClass) {
        this.geometryClass = geometryClass;
    }

    /**
     * @return the kind of the JTS class or of its subclass (a LinearRing is a POLYLINE), null for
     * any other class
     */
    @Nullable
    public static GeoType ofClass(Class<?> clazz) {
        for (GeoType type : values()) {
            if (type.geometryClass.isAssignableFrom(clazz)) {
                return type;
            }
        }
        return null;
    }
}

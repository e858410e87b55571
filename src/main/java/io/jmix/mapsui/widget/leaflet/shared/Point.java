/*
 * A latitude and longitude pair with value equality, used as the coordinate type by the widgets,
 * their RPC and as a map key; the no-argument constructor leaves both at 0.0.
 */
package io.jmix.mapsui.widget.leaflet.shared;

import java.io.Serializable;
import java.util.Objects;

/**
 * A point of the Leaflet map: latitude first, as Leaflet takes it.
 */
public class Point implements Serializable {

    private double lat;
    private double lon;

    public Point() {
    }

    public Point(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Point)) {
            return false;
        }
        Point point = (Point) o;
        // Exact comparison of both doubles with no tolerance: 52.0 and 52.0000001 differ.
        return lat == point.lat && lon == point.lon;
    }

    @Override
    public int hashCode() {
        return Objects.hash(lat, lon);
    }

    @Override
    public String toString() {
        // Prints latitude first, e.g. [52.0, 13.0].
        return "[" + lat + ", " + lon + "]";
    }
}

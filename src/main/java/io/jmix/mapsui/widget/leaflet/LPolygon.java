/*
 * A filled polygon whose outer ring is the inherited point list and whose holes are further rings.
 * Fill colour and opacity add to the inherited stroke options. getGeometry builds a JTS polygon
 * from the ring and the holes on each call.
 */
package io.jmix.mapsui.widget.leaflet;

import io.jmix.mapsui.widget.leaflet.shared.Point;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;

import org.locationtech.jts.geom.Polygon;

/**
 * A polygon: its outer ring through the points, and its holes.
 */
public class LPolygon extends AbstractLeafletVector {

    /**
     * Starts empty, so a polygon that never had holes set passes an empty array, not null, to the
     * conversion.
     */
    private Point[][] holes = new Point[0][];
    private String fillColor;
    private Double fillOpacity;

    public LPolygon(Point... points) {
        super(points);
    }

    public void setHoles(Point[]... holes) {
        // Like the points, the holes array is stored as given, not copied.
        this.holes = holes;
        markAsDirty();
    }

    public Point[][] getHoles() {
        return holes;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
        markAsDirty();
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillOpacity(Double fillOpacity) {
        this.fillOpacity = fillOpacity;
        markAsDirty();
    }

    public Double getFillOpacity() {
        return fillOpacity;
    }

    @Override
    public Polygon getGeometry() {
        return JTSUtil.toJtsPolygon(getPoints(), holes);
    }
}

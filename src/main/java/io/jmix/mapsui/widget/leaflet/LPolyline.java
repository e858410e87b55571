/*
 * An open path through the inherited points; its geometry is the JTS line string built from them.
 */
package io.jmix.mapsui.widget.leaflet;

import io.jmix.mapsui.widget.leaflet.shared.Point;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;

import org.locationtech.jts.geom.LineString;

public class LPolyline extends AbstractLeafletVector {

    public LPolyline(Point... points) {
        super(points);
    }

    @Override
    public LineString getGeometry() {
        return JTSUtil.toLineString(getPoints());
    }
}

/*
 * Binds a JTS line string to an LPolyline widget, redrawing its points in place on each geometry
 * update.
 */
package io.jmix.mapsui.component.leaflet.translators;

import io.jmix.maps.GeoType;
import io.jmix.mapsui.component.LeafletComponentsHelper;
import io.jmix.mapsui.component.layer.style.GeometryStyle;
import io.jmix.mapsui.component.layer.style.PolylineStyle;
import io.jmix.mapsui.widget.leaflet.LPolyline;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;

import org.locationtech.jts.geom.LineString;

/**
 * Draws a line string geometry as a polyline.
 */
class PolylineGeoObjectWrapper<T> extends AbstractVectorGeoObjectWrapper<T, LineString, LPolyline> {

    protected PolylineGeoObjectWrapper(T entity, String property, LineString geometry) {
        // Updates must also be LineStrings; a LinearRing passes as a subclass.
        super(entity, property, JTSUtil.toPolyline(geometry), LineString.class);
    }

    @Override
    protected void setPoints(LineString geometry) {
        // The widget stays the same object; only its point list is replaced.
        leafletComponent.setPoints(JTSUtil.toLeafletPoints(geometry));
    }

    @Override
    public PolylineGeoObjectWrapper<T> setStyle(GeometryStyle style) {
        // A PolygonStyle passes the cast as a subclass, and only its line values are used.
        LeafletComponentsHelper.applyLineStringStyle(leafletComponent, (PolylineStyle) style);
        return this;
    }

    @Override
    public GeoType getGeoType() {
        return GeoType.POLYLINE;
    }
}

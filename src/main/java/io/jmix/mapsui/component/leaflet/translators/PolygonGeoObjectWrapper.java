/*
 * Binds a JTS polygon to an LPolygon widget, converting the outline and holes the same way at
 * creation and on each update.
 */
package io.jmix.mapsui.component.leaflet.translators;

import io.jmix.maps.GeoType;
import io.jmix.mapsui.component.LeafletComponentsHelper;
import io.jmix.mapsui.component.layer.style.GeometryStyle;
import io.jmix.mapsui.component.layer.style.PolygonStyle;
import io.jmix.mapsui.widget.leaflet.LPolygon;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;

import org.locationtech.jts.geom.Polygon;

/**
 * Draws a polygon geometry, holes included.
 */
class PolygonGeoObjectWrapper<T> extends AbstractVectorGeoObjectWrapper<T, Polygon, LPolygon> {

    protected PolygonGeoObjectWrapper(T entity, String property, Polygon geometry) {
        super(entity, property, JTSUtil.toPolygon(geometry), Polygon.class);
    }

    @Override
    protected void setPoints(Polygon geometry) {
        // Converted as on creation, so the outline and the holes follow the same rules.
        LPolygon converted = JTSUtil.toPolygon(geometry);
        // Only points and holes are copied from the converted polygon into the existing widget;
        // the temporary one is dropped.
        leafletComponent.setPoints(converted.getPoints());
        leafletComponent.setHoles(converted.getHoles());
    }

    @Override
    public PolygonGeoObjectWrapper<T> setStyle(GeometryStyle style) {
        // The style must be a PolygonStyle or null; any other GeometryStyle fails the cast.
        LeafletComponentsHelper.applyPolygonStyle(leafletComponent, (PolygonStyle) style);
        return this;
    }

    @Override
    public GeoType getGeoType() {
        return GeoType.POLYGON;
    }
}

package io.jmix.mapsui.component.leaflet.translators;

import io.jmix.core.common.util.Preconditions;
import io.jmix.core.entity.EntityValues;
import io.jmix.maps.GeoType;
import io.jmix.mapsui.component.LeafletComponentsHelper;
import io.jmix.mapsui.component.PopupWindowOptions;
import io.jmix.mapsui.component.TooltipOptions;
import io.jmix.mapsui.component.layer.style.GeometryStyle;
import io.jmix.mapsui.component.layer.style.PolygonStyle;
import io.jmix.mapsui.widget.leaflet.LPolygon;
import io.jmix.mapsui.widget.leaflet.editable.FeatureModifiedListener;
import io.jmix.mapsui.widget.leaflet.editable.LEditable;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;

import java.io.Serializable;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;

/**
 * Draws a polygon geometry, holes included.
 */
class PolygonGeoObjectWrapper<T> extends GeoObjectWrapper<T> {

    private LPolygon leafletComponent;

    private LEditable editingExtension;

    protected PolygonGeoObjectWrapper(T entity, String property, Polygon geometry) {
        super(entity, property);
        leafletComponent = JTSUtil.toPolygon(geometry);
    }

    @Override
    public LPolygon getLeafletComponent() {
        return leafletComponent;
    }

    @Override
    protected void setGeometry(Geometry geometry) {
        Preconditions.checkNotNullArgument(geometry);
        Polygon polygon = geometry instanceof Polygon ? (Polygon) geometry : null;
        if (polygon == null) {
            throw new IllegalArgumentException(
                    "The type of 'geometry' parameter does not correspond to entity's @Geometry property type");
        }
        // Converted as on creation, so the outline and the holes follow the same rules.
        LPolygon converted = JTSUtil.toPolygon(polygon);
        leafletComponent.setPoints(converted.getPoints());
        leafletComponent.setHoles(converted.getHoles());
    }

    @Override
    protected void select() {
        // Each edit writes the polygon's new geometry back into the entity property.
        if (isEditable()) {
            editingExtension = new LEditable(leafletComponent);
            editingExtension.addFeatureModifiedListener((FeatureModifiedListener & Serializable) event ->
                    EntityValues.setValueEx(entity, property, leafletComponent.getGeometry()));
        }
    }

    @Override
    protected void deselect() {
        if (editingExtension != null) {
            editingExtension.remove();
            editingExtension = null;
        }
    }

    @Override
    public PolygonGeoObjectWrapper<T> setStyle(GeometryStyle style) {
        LeafletComponentsHelper.applyPolygonStyle(leafletComponent, (PolygonStyle) style);
        return this;
    }

    @Override
    public PolygonGeoObjectWrapper<T> setPopupContent(String popupContent) {
        leafletComponent.setPopup(popupContent);
        return this;
    }

    @Override
    public PolygonGeoObjectWrapper<T> setPopupOptions(PopupWindowOptions options) {
        leafletComponent.setPopupState(LeafletComponentsHelper.getPopupState(options));
        return this;
    }

    @Override
    public PolygonGeoObjectWrapper<T> setTooltipContent(String tooltipContent) {
        leafletComponent.setTooltip(tooltipContent);
        return this;
    }

    @Override
    public PolygonGeoObjectWrapper<T> setTooltipOptions(TooltipOptions options) {
        leafletComponent.setTooltipState(LeafletComponentsHelper.getTooltipState(options));
        return this;
    }

    @Override
    public GeoType getGeoType() {
        return GeoType.POLYGON;
    }

    @Override
    public void openPopup() {
        leafletComponent.openPopup();
    }

    @Override
    public void openTooltip() {
        leafletComponent.openTooltip();
    }

    @Override
    public void closePopup() {
        leafletComponent.closePopup();
    }

    @Override
    public void closeTooltip() {
        leafletComponent.closeTooltip();
    }
}

package io.jmix.mapsui.component.leaflet.translators;

import io.jmix.core.common.util.Preconditions;
import io.jmix.core.entity.EntityValues;
import io.jmix.maps.GeoType;
import io.jmix.mapsui.component.LeafletComponentsHelper;
import io.jmix.mapsui.component.PopupWindowOptions;
import io.jmix.mapsui.component.TooltipOptions;
import io.jmix.mapsui.component.layer.style.GeometryStyle;
import io.jmix.mapsui.component.layer.style.PolylineStyle;
import io.jmix.mapsui.widget.leaflet.LPolyline;
import io.jmix.mapsui.widget.leaflet.editable.FeatureModifiedListener;
import io.jmix.mapsui.widget.leaflet.editable.LEditable;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;

import java.io.Serializable;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;

/**
 * Draws a line string geometry as a polyline.
 */
class PolylineGeoObjectWrapper<T> extends GeoObjectWrapper<T> {

    private LPolyline leafletComponent;

    private LEditable editingExtension;

    protected PolylineGeoObjectWrapper(T entity, String property, LineString geometry) {
        super(entity, property);
        leafletComponent = JTSUtil.toPolyline(geometry);
    }

    @Override
    public LPolyline getLeafletComponent() {
        return leafletComponent;
    }

    @Override
    protected void setGeometry(Geometry geometry) {
        Preconditions.checkNotNullArgument(geometry);
        LineString lineString = geometry instanceof LineString ? (LineString) geometry : null;
        if (lineString == null) {
            throw new IllegalArgumentException(
                    "The type of 'geometry' parameter does not correspond to entity's @Geometry property type");
        }
        leafletComponent.setPoints(JTSUtil.toLeafletPoints(lineString));
    }

    @Override
    protected void select() {
        // Each edit writes the line's new geometry back into the entity property.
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
    public PolylineGeoObjectWrapper<T> setStyle(GeometryStyle style) {
        LeafletComponentsHelper.applyLineStringStyle(leafletComponent, (PolylineStyle) style);
        return this;
    }

    @Override
    public PolylineGeoObjectWrapper<T> setPopupContent(String popupContent) {
        leafletComponent.setPopup(popupContent);
        return this;
    }

    @Override
    public PolylineGeoObjectWrapper<T> setPopupOptions(PopupWindowOptions options) {
        leafletComponent.setPopupState(LeafletComponentsHelper.getPopupState(options));
        return this;
    }

    @Override
    public PolylineGeoObjectWrapper<T> setTooltipContent(String tooltipContent) {
        leafletComponent.setTooltip(tooltipContent);
        return this;
    }

    @Override
    public PolylineGeoObjectWrapper<T> setTooltipOptions(TooltipOptions options) {
        leafletComponent.setTooltipState(LeafletComponentsHelper.getTooltipState(options));
        return this;
    }

    @Override
    public GeoType getGeoType() {
        return GeoType.POLYLINE;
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

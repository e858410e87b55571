/*
 * Shows a point geometry as a Leaflet marker. The marker is created once from the point, and
 * setGeometry later moves it. Selecting on an editable layer makes the marker draggable and, at
 * each drag end, writes the marker's position back into the entity's geometry property;
 * deselecting removes that listener and turns dragging off. The style, popup and tooltip setters
 * change the marker and return this for chaining.
 */
package io.jmix.mapsui.component.leaflet.translators;

import com.vaadin.shared.Registration;

import io.jmix.core.common.util.Preconditions;
import io.jmix.core.entity.EntityValues;
import io.jmix.maps.GeoType;
import io.jmix.mapsui.component.LeafletComponentsHelper;
import io.jmix.mapsui.component.PopupWindowOptions;
import io.jmix.mapsui.component.TooltipOptions;
import io.jmix.mapsui.component.layer.style.GeometryStyle;
import io.jmix.mapsui.component.layer.style.PointStyle;
import io.jmix.mapsui.widget.leaflet.LMarker;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;

import java.io.Serializable;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Point;

class PointGeoObjectWrapper<T> extends GeoObjectWrapper<T> {

    private LMarker leafletComponent;

    private Registration editRegistration;

    protected PointGeoObjectWrapper(T entity, String property, Point geometry) {
        super(entity, property);
        // The marker exists from construction on, so getLeafletComponent never returns null.
        leafletComponent = JTSUtil.toLMarker(geometry);
    }

    @Override
    public LMarker getLeafletComponent() {
        return leafletComponent;
    }

    @Override
    protected void setGeometry(Geometry geometry) {
        Preconditions.checkNotNullArgument(geometry);
        // A null geometry is already rejected by the precondition; here any non-Point geometry is
        // refused.
        if (!(geometry instanceof Point)) {
            throw new IllegalArgumentException(
                    "The type of 'geometry' parameter does not correspond to entity's @Geometry property type");
        }
        // The existing marker is moved rather than replaced, so listeners attached to it stay in
        // place.
        leafletComponent.setPoint(JTSUtil.toLeafletPoint((Point) geometry));
    }

    @Override
    protected void select() {
        // On a non-editable layer, select does nothing and the marker stays fixed.
        if (isEditable()) {
            editRegistration = leafletComponent.addDragEndListener((LMarker.DragEndListener & Serializable) event ->
                    EntityValues.setValueEx(entity, property, leafletComponent.getGeometry()));
            leafletComponent.setDraggable(true);
        }
    }

    @Override
    protected void deselect() {
        // Removes the drag listener and makes the marker not draggable. The field keeps the removed
        // registration.
        if (editRegistration != null) {
            editRegistration.remove();
        }
        leafletComponent.setDraggable(false);
    }

    @Override
    public PointGeoObjectWrapper<T> setStyle(GeometryStyle style) {
        // Any style that is not a PointStyle, including null, is passed on as null.
        PointStyle pointStyle = style instanceof PointStyle ? (PointStyle) style : null;
        LeafletComponentsHelper.applyPointStyle(leafletComponent, pointStyle);
        return this;
    }

    @Override
    public PointGeoObjectWrapper<T> setPopupContent(String popupContent) {
        leafletComponent.setPopup(popupContent);
        return this;
    }

    @Override
    public PointGeoObjectWrapper<T> setPopupOptions(PopupWindowOptions options) {
        leafletComponent.setPopupState(LeafletComponentsHelper.getPopupState(options));
        return this;
    }

    @Override
    public PointGeoObjectWrapper<T> setTooltipContent(String tooltipContent) {
        leafletComponent.setTooltip(tooltipContent);
        return this;
    }

    @Override
    public PointGeoObjectWrapper<T> setTooltipOptions(TooltipOptions options) {
        leafletComponent.setTooltipState(LeafletComponentsHelper.getTooltipState(options));
        return this;
    }

    @Override
    public GeoType getGeoType() {
        return GeoType.POINT;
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

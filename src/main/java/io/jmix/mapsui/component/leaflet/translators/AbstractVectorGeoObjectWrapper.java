/*
 * Shares the widget handling of line and polygon geo objects. The subclass builds the widget once.
 * Geometry updates are checked against the expected JTS class and handed to setPoints, and popup
 * and tooltip calls go straight to the widget. select attaches an editing extension only for an
 * editable layer, and deselect detaches it.
 */
package io.jmix.mapsui.component.leaflet.translators;

import io.jmix.core.common.util.Preconditions;
import io.jmix.core.entity.EntityValues;
import io.jmix.mapsui.component.LeafletComponentsHelper;
import io.jmix.mapsui.component.PopupWindowOptions;
import io.jmix.mapsui.component.TooltipOptions;
import io.jmix.mapsui.widget.leaflet.AbstractLeafletVector;
import io.jmix.mapsui.widget.leaflet.editable.FeatureModifiedListener;
import io.jmix.mapsui.widget.leaflet.editable.LEditable;

import java.io.Serializable;

import org.locationtech.jts.geom.Geometry;

/**
 * Draws a line or polygon geometry. While selected in an editable layer, the shape is edited through an
 * {@link LEditable}, and each edit writes the new geometry back into the entity property.
 */
abstract class AbstractVectorGeoObjectWrapper<T, G extends Geometry, V extends AbstractLeafletVector>
        extends GeoObjectWrapper<T> {

    protected final V leafletComponent;

    /**
     * The JTS class a new geometry must be an instance of, such as LineString for polylines.
     */
    private final Class<G> geometryClass;

    /**
     * Non-null only between select on an editable layer and the next deselect.
     */
    private LEditable editingExtension;

    protected AbstractVectorGeoObjectWrapper(T entity, String property, V leafletComponent, Class<G> geometryClass) {
        super(entity, property);
        this.leafletComponent = leafletComponent;
        this.geometryClass = geometryClass;
    }

    /**
     * Puts the geometry's points on the widget.
     */
    protected abstract void setPoints(G geometry);

    @Override
    public V getLeafletComponent() {
        return leafletComponent;
    }

    @Override
    protected void setGeometry(Geometry geometry) {
        // Throws for null before the type check.
        Preconditions.checkNotNullArgument(geometry);
        // A geometry of another kind does not fit the widget.
        if (!geometryClass.isInstance(geometry)) {
            throw new IllegalArgumentException(
                    "The type of 'geometry' parameter does not correspond to entity's @Geometry property type");
        }
        // Subclasses copy the points into the existing widget, so popups, styles and listeners set
        // on it stay.
        setPoints(geometryClass.cast(geometry));
    }

    @Override
    protected void select() {
        if (isEditable()) {
            // VectorLayerHolder deselects before each select, so at most one extension is held.
            editingExtension = new LEditable(leafletComponent);
            // The intersection cast makes the lambda Serializable; each edit writes the widget's
            // current geometry into the entity property.
            editingExtension.addFeatureModifiedListener((FeatureModifiedListener & Serializable) event ->
                    EntityValues.setValueEx(entity, property, leafletComponent.getGeometry()));
        }
    }

    @Override
    protected void deselect() {
        // Cleared, as Vaadin refuses to remove an extension twice
        if (editingExtension != null) {
            editingExtension.remove();
            editingExtension = null;
        }
    }

    @Override
    public GeoObjectWrapper<T> setPopupContent(String popupContent) {
        // Popup and tooltip setters return this so calls can be chained.
        leafletComponent.setPopup(popupContent);
        return this;
    }

    @Override
    public GeoObjectWrapper<T> setPopupOptions(PopupWindowOptions options) {
        // LeafletComponentsHelper turns the options into a fresh widget state on each call.
        leafletComponent.setPopupState(LeafletComponentsHelper.getPopupState(options));
        return this;
    }

    @Override
    public GeoObjectWrapper<T> setTooltipContent(String tooltipContent) {
        leafletComponent.setTooltip(tooltipContent);
        return this;
    }

    @Override
    public GeoObjectWrapper<T> setTooltipOptions(TooltipOptions options) {
        leafletComponent.setTooltipState(LeafletComponentsHelper.getTooltipState(options));
        return this;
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

/*
 * Wraps one entity whose geometry property is drawn as a Leaflet shape on a vector layer. The
 * static factory reads the geometry value, chooses a point, polyline or polygon subclass from the
 * property's declared Java type, and links the wrapper to its layer holder. Subclasses own the
 * Leaflet component and handle styling, popups, tooltips and selection. Click and context-menu
 * listeners are attached at most once each and consult the shared layer holder when an event
 * fires. removeListeners deselects first and then removes both registrations.
 */
package io.jmix.mapsui.component.leaflet.translators;

import com.vaadin.shared.Registration;

import io.jmix.core.common.util.Preconditions;
import io.jmix.core.entity.EntityValues;
import io.jmix.core.metamodel.model.MetaClass;
import io.jmix.maps.GeoType;
import io.jmix.mapsui.component.PopupWindowOptions;
import io.jmix.mapsui.component.TooltipOptions;
import io.jmix.mapsui.component.layer.LayerUtils;
import io.jmix.mapsui.component.layer.VectorLayer;
import io.jmix.mapsui.component.layer.style.GeometryStyle;
import io.jmix.mapsui.widget.leaflet.AbstractLeafletLayer;
import io.jmix.mapsui.widget.leaflet.LeafletClickListener;
import io.jmix.mapsui.widget.leaflet.LeafletContextMenuListener;
import io.jmix.ui.component.impl.WrapperUtils;
import io.jmix.ui.widget.addon.contextmenu.ContextMenu;

import java.io.Serializable;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

public abstract class GeoObjectWrapper<T> {
    protected T entity;
    protected String property;
    /**
     * Must be set before isEditable or either listener runs; create assigns it right after
     * construction.
     */
    protected VectorLayerHolder<T> layerHolder;

    protected Registration clickListenerRegistration;
    protected Registration contextMenuListenerRegistration;
    protected ContextMenu contextMenu;

    protected GeoObjectWrapper(T entity, String property) {
        this.entity = entity;
        this.property = property;
    }

    /**
     * Create wrapper for the specified {@code entity} and {@code property}.
     *
     * @param entity entity
     * @param property property
     * @return wrapper for specified objects
     */
    static <T> GeoObjectWrapper<T> create(T entity, MetaClass metaClass, String property, VectorLayerHolder<T> layerHolder) {
        // A null entity or property is rejected, but a null geometry value is not an error: it
        // yields a null wrapper, so callers must check for null.
        Preconditions.checkNotNullArgument(entity);
        Preconditions.checkNotNullArgument(property);

        Geometry geometryValue = EntityValues.getValueEx(entity, property);
        if (geometryValue == null) {
            return null;
        }
        // The subclass is chosen from the declared property type, not from the value's runtime
        // class; the casts below rely on the two matching.
        Class<?> geometryType = metaClass.getProperty(property).getJavaType();
        GeoObjectWrapper<T> result;

        switch (GeoType.ofClass(geometryType)) {
            case POINT:
                result = new PointGeoObjectWrapper<>(entity, property, (Point) geometryValue);
                break;
            case POLYLINE:
                result = new PolylineGeoObjectWrapper<>(entity, property, (LineString) geometryValue);
                break;
            case POLYGON:
                result = new PolygonGeoObjectWrapper<>(entity, property, (Polygon) geometryValue);
                break;
            default:
                // Any other GeoType value ends here, with a message that names the property and
                // its Java type.
                throw new IllegalStateException(String.format("Property %s of type %s cannot be displayed on a map, because of " +
                        "unsupported type", property, geometryType.getName()));
        }
        result.layerHolder = layerHolder;
        return result;
    }

    void applyClickListener(Consumer<T> entityConsumer) {
        // The null check stops repeated calls from stacking listeners; once one is registered, any
        // later consumer is ignored.
        if (clickListenerRegistration == null) {
            clickListenerRegistration = getLeafletComponent().addClickListener((LeafletClickListener & Serializable) event -> {
                // The consumer runs first, then a GeoObjectClickEvent with the entity and the
                // converted mouse details is published on the vector layer's event hub.
                entityConsumer.accept(this.entity);
                LayerUtils.getEventHub(layerHolder.getVectorLayer()).publish(
                        VectorLayer.GeoObjectClickEvent.class,
                        new VectorLayer.GeoObjectClickEvent<>(layerHolder.getVectorLayer(), this.entity, WrapperUtils.toMouseEventDetails(event.getMouseEvent())));
            });
        }
    }

    void applyContextMenuListener(BiFunction<T, String, ContextMenu> contextMenuBiFunction) {
        // The menu is built once per wrapper from the entity and property as they are at that
        // moment; any later function passed in is ignored.
        if (contextMenu == null) {
            contextMenu = contextMenuBiFunction.apply(entity, property);
            contextMenuListenerRegistration = getLeafletComponent().addContextMenuListener((LeafletContextMenuListener & Serializable) event -> {
                // The menu opens only while the holder is active and editable, at the event's
                // client coordinates truncated to int.
                if (layerHolder.isActive() && isEditable()) {
                    contextMenu.open((int) event.getClientX(), (int) event.getClientY());
                }
            });
        }
    }

    /**
     * Set style for geo object that is used on a map.
     *
     * @param style style
     * @return self instance
     */
    public abstract GeoObjectWrapper<T> setStyle(GeometryStyle style);

    public abstract GeoObjectWrapper<T> setPopupContent(String popupContent);

    public abstract GeoObjectWrapper<T> setPopupOptions(PopupWindowOptions options);

    public abstract GeoObjectWrapper<T> setTooltipContent(String tooltipContent);

    public abstract GeoObjectWrapper<T> setTooltipOptions(TooltipOptions options);

    void removeListeners() {
        // Deselecting first undoes any edit state before the listeners go. The registration fields
        // are not cleared afterwards, so a later applyClickListener call finds one set and adds
        // nothing.
        deselect();
        if (clickListenerRegistration != null) {
            clickListenerRegistration.remove();
        }
        if (contextMenuListenerRegistration != null) {
            contextMenuListenerRegistration.remove();
        }
    }

    protected abstract void select();

    protected abstract void deselect();

    /**
     * @return leaflet's {@link AbstractLeafletLayer} instance
     */
    public abstract AbstractLeafletLayer getLeafletComponent();

    /**
     * Set geometry for geo object on map.
     *
     * @param geometry geometry
     */
    protected abstract void setGeometry(Geometry geometry);

    /**
     * Set entity.
     *
     * @param entity entity
     */
    protected void setEntity(T entity) {
        // Only the reference changes. The click listener reads this.entity when an event fires, so
        // it sees the new entity, while an already built context menu keeps the entity it was
        // built with.
        this.entity = entity;
    }

    /**
     * @return entity
     */
    public T getEntity() {
        return entity;
    }

    protected boolean isEditable() {
        // Editability comes from the layer holder, so it follows the layer rather than the
        // individual wrapper.
        return layerHolder.isEditable();
    }

    public abstract GeoType getGeoType();

    public abstract void openPopup();

    public abstract void openTooltip();

    public abstract void closePopup();

    public abstract void closeTooltip();
}

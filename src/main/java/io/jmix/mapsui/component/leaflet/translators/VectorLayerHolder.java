/*
 * Mirrors a vector layer's items as geo object wrappers in one feature group. The constructor
 * subscribes to item set, geometry and selection changes and builds the first wrappers. Each event
 * then adds, removes, updates or rebuilds wrappers, keyed by item. The map connector calls
 * activate and deactivate on layer selection, and these decide whether the selected item's wrapper
 * is selected, which enables editing on an editable layer.
 */
package io.jmix.mapsui.component.leaflet.translators;

import io.jmix.core.common.event.Subscription;
import io.jmix.mapsui.component.data.VectorLayerItems;
import io.jmix.mapsui.component.layer.VectorLayer;
import io.jmix.mapsui.component.leaflet.LeafletLayerHolder;
import io.jmix.mapsui.component.leaflet.Refreshable;
import io.jmix.mapsui.widget.leaflet.LFeatureGroup;
import io.jmix.ui.widget.addon.contextmenu.ContextMenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Geometry;

/**
 * Keeps one geo object per item of a vector layer in a feature group and follows the changes of
 * the items: the item set, their geometries and the selected item. While the layer is selected in
 * the map, the selected item's geo object is editable when the layer is.
 */
public class VectorLayerHolder<T> implements LeafletLayerHolder<LFeatureGroup>, Refreshable {

    private final VectorLayer<T> vectorLayer;
    private final VectorLayerItems<T> items;
    private final String geometryProperty;

    private final LFeatureGroup leafletLayer = new LFeatureGroup();
    /**
     * Item to wrapper in adding order; getGeoObjectWrapperMap returns this same map.
     */
    private final Map<T, GeoObjectWrapper<T>> geoObjectWrapperMap = new LinkedHashMap<>();
    /**
     * Kept so shutdown can cancel all three item subscriptions.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();

    /**
     * True between activate and deactivate; only then is a selected item's wrapper selected.
     */
    private boolean active;

    VectorLayerHolder(VectorLayer<T> vectorLayer, String geometryProperty) {
        this.vectorLayer = vectorLayer;
        this.items = vectorLayer.getVectorLayerItems();
        this.geometryProperty = geometryProperty;

        subscriptions.add(items.addItemSetChangeListener(this::itemSetChanged));
        subscriptions.add(items.addGeometryChangeListener(this::geometryChanged));
        subscriptions.add(items.addSelectedItemChangeListener(this::selectedItemChanged));

        // Runs with active false, so the first build selects nothing.
        refresh();
    }

    private void itemSetChanged(VectorLayerItems.ItemSetChangeEvent<T> event) {
        switch (event.getChangeType()) {
            case ADD_ITEMS:
                event.getChanges().forEach(this::addGeoObject);
                break;
            case REMOVE_ITEMS:
                event.getChanges().forEach(this::removeGeoObject);
                break;
            default:
                // REFRESH and SET_ITEM: everything is built again
                refresh();
        }
    }

    private void geometryChanged(VectorLayerItems.GeometryChangeEvent<T> event) {
        GeoObjectWrapper<T> wrapper = geoObjectWrapperMap.get(event.getItem());
        // A geometry cleared to null removes the geo object, and a first geometry on an item
        // without a wrapper adds one. Any other value updates the existing widget in place.
        if (event.getValue() == null) {
            removeGeoObject(event.getItem());
        } else if (wrapper == null) {
            addGeoObject(event.getItem());
        } else {
            wrapper.setGeometry((Geometry) event.getValue());
        }
    }

    private void selectedItemChanged(VectorLayerItems.SelectedItemChangeEvent<T> event) {
        // The previous item's wrapper is deselected even while inactive; the new one is selected
        // only while active.
        GeoObjectWrapper<T> prevWrapper = geoObjectWrapperMap.get(event.getPrevItem());
        if (prevWrapper != null) {
            prevWrapper.deselect();
        }
        if (active) {
            selectGeoObject(event.getItem());
        }
    }

    private void addGeoObject(T item) {
        // An item without a geometry gives no wrapper and is not drawn.
        GeoObjectWrapper<T> wrapper = GeoObjectWrapper.create(item, items.getEntityMetaClass(), geometryProperty, this);
        if (wrapper != null) {
            // A click on the drawn object selects its item, which comes back through
            // selectedItemChanged.
            wrapper.applyClickListener(items::setSelectedItem);
            wrapper.applyContextMenuListener((entity, property) -> new ContextMenu(wrapper.getLeafletComponent()));
            geoObjectWrapperMap.put(item, wrapper);
            leafletLayer.addComponent(wrapper.getLeafletComponent());
        }
    }

    private void removeGeoObject(T item) {
        // Listeners are removed before the widget leaves the group; an item with no wrapper is
        // ignored.
        GeoObjectWrapper<T> wrapper = geoObjectWrapperMap.remove(item);
        if (wrapper != null) {
            wrapper.removeListeners();
            leafletLayer.removeComponent(wrapper.getLeafletComponent());
        }
    }

    private void selectGeoObject(T item) {
        // Deselected first, so a repeated selection leaves a single edit hook.
        GeoObjectWrapper<T> wrapper = geoObjectWrapperMap.get(item);
        if (wrapper != null) {
            wrapper.deselect();
            wrapper.select();
        }
    }

    @Override
    public LFeatureGroup getLeafletLayer() {
        return leafletLayer;
    }

    public VectorLayer<T> getVectorLayer() {
        return vectorLayer;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEditable() {
        return vectorLayer.isEditable();
    }

    public Map<T, GeoObjectWrapper<T>> getGeoObjectWrapperMap() {
        return geoObjectWrapperMap;
    }

    @Override
    public void activate() {
        active = true;
        // For example, with item A selected before the layer is chosen, activation selects A's
        // wrapper, making it editable when the layer is.
        selectGeoObject(items.getSelectedItem());
    }

    @Override
    public void deactivate() {
        // Every wrapper is deselected, not only the selected item's, before the flag drops.
        geoObjectWrapperMap.values().forEach(GeoObjectWrapper::deselect);
        active = false;
    }

    @Override
    public void shutdown() {
        // After this, item events no longer reach the holder; the feature group keeps its widgets.
        subscriptions.forEach(Subscription::remove);
        geoObjectWrapperMap.values().forEach(GeoObjectWrapper::removeListeners);
    }

    @Override
    public void refresh() {
        // Old wrappers lose their listeners before the map and the group are emptied; then every
        // current item is added again.
        geoObjectWrapperMap.values().forEach(GeoObjectWrapper::removeListeners);
        geoObjectWrapperMap.clear();
        leafletLayer.removeAllComponents();

        items.getItems().forEach(this::addGeoObject);
        // Selection is restored only while active, since the new wrappers start unselected.
        if (active) {
            selectGeoObject(items.getSelectedItem());
        }
    }

    @Override
    public void refreshParameters(Collection<String> names) {
        // select() sets editing up only for an editable layer, so this also stops it.
        if (names.contains("editable") && active) {
            selectGeoObject(items.getSelectedItem());
        }
    }
}

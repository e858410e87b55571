/*
 * Layers are kept in a map from layer to holder. Adding a layer asks the holder provider for a
 * translation and puts its Leaflet layer on the map; a change either refreshes the holder in place
 * or builds a new one in the same map slot. Selection is passed on as activate and deactivate
 * calls. Visibility is worked out from each layer's flag and zoom range, and again after every
 * zoom. setApplicationContext must run before addLayer, which uses the provider.
 */
package io.jmix.mapsui.component;

import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.layer.VectorLayer;
import io.jmix.mapsui.component.layer.event.LayerChangedEvent;
import io.jmix.mapsui.component.leaflet.LeafletLayerHolder;
import io.jmix.mapsui.component.leaflet.LeafletLayerHolderProvider;
import io.jmix.mapsui.component.leaflet.LeafletMapAware;
import io.jmix.mapsui.component.leaflet.Refreshable;
import io.jmix.mapsui.component.leaflet.translators.GeoObjectWrapper;
import io.jmix.mapsui.component.leaflet.translators.VectorLayerHolder;
import io.jmix.mapsui.widget.leaflet.LMap;
import io.jmix.mapsui.widget.leaflet.LeafletLayer;
import io.jmix.mapsui.widget.leaflet.editable.LEditableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * Keeps the layers of one map widget: translates each layer into a Leaflet layer holder, puts the
 * holder's Leaflet layer on the map, and follows selection, visibility, zoom range and changes.
 */
public class LeafletMapLayerConnector {

    private final LMap map;
    private final LEditableMap editableMap;
    private final LeafletCanvasLayer canvasLayer;

    private LeafletLayerHolderProvider holderProvider;

    // In order of adding; a layer that could not be translated has a null holder.
    private final Map<Layer, LeafletLayerHolder<?>> holders = new LinkedHashMap<>();
    // The Leaflet layer taken once from each holder.
    private final Map<Layer, LeafletLayer> leafletLayers = new HashMap<>();

    /**
     * Null when nothing is selected; holders.get(null) then finds no holder.
     */
    private Layer selectedLayer;

    LeafletMapLayerConnector(LMap map) {
        this.map = map;
        editableMap = new LEditableMap(map);
        canvasLayer = new LeafletCanvasLayer(editableMap);
        // The canvas layer is its own holder, needs no provider and is listed first.
        holders.put(canvasLayer, canvasLayer);
        leafletLayers.put(canvasLayer, canvasLayer.getLeafletLayer());
        map.addComponent(canvasLayer.getLeafletLayer());

        map.addZoomEndListener(event -> holders.keySet().forEach(this::applyVisibility));
    }

    public CanvasLayer getCanvasLayer() {
        return canvasLayer;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        holderProvider = applicationContext.getBean(LeafletLayerHolderProvider.class);
    }

    public void addLayer(Layer layer) {
        LeafletLayerHolder<?> holder = holderProvider.getLeafletLayerHolder(layer);
        // The layer is listed even without a holder, so getLayers and getLayer still return it.
        holders.put(layer, holder);
        if (holder != null) {
            putOnMap(layer, holder, null);
        }
    }

    public void removeLayer(Layer layer) {
        LeafletLayerHolder<?> holder = holders.remove(layer);
        LeafletLayer leafletLayer = leafletLayers.remove(layer);
        if (leafletLayer != null) {
            map.removeComponent(leafletLayer);
        }
        // A selected layer is deactivated before its holder shuts down, and the selection is
        // cleared.
        if (layer == selectedLayer) {
            if (holder != null) {
                holder.deactivate();
            }
            selectedLayer = null;
        }
        if (holder != null) {
            holder.shutdown();
        }
    }

    public Layer getLayer(String id) {
        return holders.keySet().stream()
                .filter(layer -> layer.getId().equals(id))
                .findFirst()
                .orElse(null);
    }

    public List<Layer> getLayers() {
        return new ArrayList<>(holders.keySet());
    }

    public void setSelectedLayer(Layer layer) {
        // Selecting the same layer again deactivates and then reactivates its holder.
        LeafletLayerHolder<?> previous = holders.get(selectedLayer);
        if (previous != null) {
            previous.deactivate();
        }
        selectedLayer = layer;
        LeafletLayerHolder<?> holder = holders.get(layer);
        if (holder != null) {
            holder.activate();
        }
    }

    public Layer getSelectedLayer() {
        return selectedLayer;
    }

    public void onLayerChanged(LayerChangedEvent event) {
        Layer layer = event.getSource();
        LeafletLayerHolder<?> holder = holders.get(layer);
        if (holder == null) {
            return;
        }
        // Applied first on every change, so a change of only the visible flag needs nothing more.
        applyVisibility(layer);

        List<String> changedParameters = event.getChangedParameters();
        // For example, a tile layer holder, which is not Refreshable, is rebuilt for changed
        // parameters [opacity] but left as is for [visible] alone. A Refreshable holder gets
        // refresh() for an empty list and refreshParameters otherwise.
        if (holder instanceof Refreshable) {
            if (changedParameters.isEmpty()) {
                ((Refreshable) holder).refresh();
            } else {
                ((Refreshable) holder).refreshParameters(changedParameters);
            }
        } else if (!changedParameters.contains("visible")) {
            // a holder that cannot apply a change itself is translated again
            rebuild(layer);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Map<?, GeoObjectWrapper<T>> getGeoObjectWrapperMap(VectorLayer<T> layer) {
        LeafletLayerHolder<?> holder = holders.get(layer);
        // Wrappers exist only in vector layer holders; this returns the holder's own map, or an
        // empty map for other and unknown layers.
        if (holder instanceof VectorLayerHolder) {
            return ((VectorLayerHolder<T>) holder).getGeoObjectWrapperMap();
        }
        return Collections.emptyMap();
    }

    private void putOnMap(Layer layer, LeafletLayerHolder<?> holder, LeafletLayer previous) {
        LeafletLayer leafletLayer = holder.getLeafletLayer();
        leafletLayers.put(layer, leafletLayer);
        // Map-aware holders get both the widget and its editable wrapper before their layer goes
        // on the map.
        if (holder instanceof LeafletMapAware) {
            ((LeafletMapAware) holder).setLeafletMap(map);
            ((LeafletMapAware) holder).setEditableMap(editableMap);
        }
        if (previous == null) {
            map.addComponent(leafletLayer);
        } else {
            // A rebuilt layer takes the old one's place on the map instead of being appended.
            map.replaceComponent(previous, leafletLayer);
        }
        applyVisibility(layer);
    }

    private void rebuild(Layer layer) {
        LeafletLayer previous = leafletLayers.remove(layer);
        LeafletLayerHolder<?> holder = holderProvider.getLeafletLayerHolder(layer);
        holders.put(layer, holder);
        // When the new translation gives no holder, the layer stays listed but nothing of it is
        // drawn.
        if (holder == null) {
            map.removeComponent(previous);
            return;
        }
        putOnMap(layer, holder, previous);
        // Activated again so the layer's selection carries over to the new holder.
        if (layer == selectedLayer) {
            holder.activate();
        }
    }

    private void applyVisibility(Layer layer) {
        LeafletLayer leafletLayer = leafletLayers.get(layer);
        if (leafletLayer != null) {
            double zoom = map.getZoomLevel();
            // Bounds are inclusive: with minZoom 5 and maxZoom 12, zoom 4 hides the layer and
            // zooms 5 to 12 show it, if its visible flag is set.
            leafletLayer.setVisible(layer.isVisible() && zoom >= layer.getMinZoom() && zoom <= layer.getMaxZoom());
        }
    }
}

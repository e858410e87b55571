package io.jmix.mapsui.component.layer;

import io.jmix.ui.meta.PropertyType;
import io.jmix.ui.meta.StudioProperty;

/**
 * Provides access to the common layer properties.
 */
public interface Layer {

    /**
     * Uniquely identifies the layer within a GeoMap instance.
     *
     * @return layer ID
     */
    @StudioProperty(type = PropertyType.COMPONENT_ID, required = true)
    String getId();

    /**
     * Sets the layer visibility.
     *
     * @param visible "false" value indicates that this layer will not be rendered on the GeoMap.
     */
    @StudioProperty(defaultValue = "true")
    void setVisible(boolean visible);

    /**
     * Indicates whether the layer will be rendered on the GeoMap or not.
     *
     * @return true if the layer is to be rendered
     */
    boolean isVisible();

    /**
     * Sets the maximum zoom level at which the layer will be rendered. Layer will NOT be rendered if the
     * map zoom level is GREATER than the maxZoom value.
     *
     * @param maxZoom maximum zoom level
     */
    @StudioProperty
    void setMaxZoom(int maxZoom);

    /**
     * Returns the zoom level value above which the layer will NOT be rendered. <code>Integer.MAX_VALUE</code> means no
     * limitation.
     *
     * @return maximum zoom level, <code>Integer.MAX_VALUE</code> means no limitation
     */
    int getMaxZoom();

    /**
     * Sets the minimum zoom level at which the layer will be rendered. Layer will NOT be rendered if the
     * map zoom level is SMALLER than the minZoom value.
     *
     * @param minZoom minimum zoom level, 0 means no limitation
     */
    @StudioProperty
    void setMinZoom(int minZoom);

    /**
     * Returns the zoom level value below which the layer will NOT be rendered. 0 means no limitation.
     *
     * @return minimum zoom level, 0 means no limitation
     */
    int getMinZoom();

    /**
     * Sets the layer editability.
     *
     * @param editable defines if the layer's geometries can be edited on the GeoMap
     */
    @StudioProperty
    void setEditable(boolean editable);

    /**
     * Indicates whether the layer's geometries can be edited on the GeoMap.
     *
     * @return <code>true</code> if the layer's geometries allow to be edited
     */
    boolean isEditable();

    /**
     * Asks listeners to redraw the layer. Nothing is sent before the application context is set.
     */
    void refresh();
}

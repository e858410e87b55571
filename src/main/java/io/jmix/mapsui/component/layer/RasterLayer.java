package io.jmix.mapsui.component.layer;

import io.jmix.ui.meta.StudioProperty;

public abstract class RasterLayer extends AbstractLayer {

    /**
     * Null means no opacity is set. No range check is made here.
     */
    private Double opacity;

    RasterLayer(String id) {
        super(id);
    }

    public Double getOpacity() {
        return opacity;
    }

    /**
     * Defines the opacity value for all tiles of the layer.
     *
     * @param opacity value should be between 0 and 1
     */
    @StudioProperty(name = "opacity")
    public void setOpacity(Double opacity) {
        this.opacity = opacity;
    }
}

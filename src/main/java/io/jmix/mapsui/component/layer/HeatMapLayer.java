/*
 * Configures a heat map layer: display options plus two ways to supply weighted points. Points
 * come either from a delegate that returns a point-to-intensity map or from a collection container
 * together with the name of its intensity attribute. The class only stores these settings and
 * validates none of them. Unlike the base-class zoom and visibility setters, its setters publish
 * no LayerChangedEvent.
 */
package io.jmix.mapsui.component.layer;

import io.jmix.mapsui.component.HeatMapOptions;
import io.jmix.ui.meta.PropertyType;
import io.jmix.ui.meta.StudioElement;
import io.jmix.ui.meta.StudioEmbedded;
import io.jmix.ui.meta.StudioProperty;
import io.jmix.ui.model.CollectionContainer;

import java.util.Map;
import java.util.function.Function;

import org.locationtech.jts.geom.Point;

/**
 * Studio metadata declares the 'heatmap' XML element and hides the inherited editable property.
 */
@StudioElement(
        caption = "HeatMapLayer",
        xmlElement = "heatmap",
        xmlns = "http://jmix.io/schema/maps/ui",
        xmlnsAlias = "maps",
        unsupportedProperties = "editable",
        icon = "io/jmix/mapsui/icon/tileLayer.svg",
        documentationURL = "https://docs.jmix.io/jmix/%VERSION%/maps/heatmap-layer.html"
)
public class HeatMapLayer extends AbstractLayer {

    private HeatMapOptions options;

    /**
     * Called with this layer, it returns each point mapped to its intensity.
     */
    private Function<HeatMapLayer, Map<Point, Double>> dataDelegate;

    private CollectionContainer<?> dataContainer;

    /**
     * Names the attribute of the container's entities that is read as intensity; it goes together
     * with dataContainer.
     */
    private String intensityProperty;

    public HeatMapLayer(String id) {
        super(id);
    }

    public HeatMapOptions getOptions() {
        return options;
    }

    @StudioEmbedded
    public void setOptions(HeatMapOptions options) {
        this.options = options;
    }

    public Function<HeatMapLayer, Map<Point, Double>> getDataDelegate() {
        return dataDelegate;
    }

    public void setDataDelegate(Function<HeatMapLayer, Map<Point, Double>> dataDelegate) {
        this.dataDelegate = dataDelegate;
    }

    public CollectionContainer<?> getDataContainer() {
        return dataContainer;
    }

    @StudioProperty(type = PropertyType.COLLECTION_DATACONTAINER_REF)
    public void setDataContainer(CollectionContainer<?> dataContainer) {
        this.dataContainer = dataContainer;
    }

    public String getIntensityProperty() {
        return intensityProperty;
    }

    @StudioProperty(type = PropertyType.STRING)
    public void setIntensityProperty(String intensityProperty) {
        this.intensityProperty = intensityProperty;
    }
}

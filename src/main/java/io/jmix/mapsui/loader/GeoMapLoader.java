/*
 * Builds a GeoMap from its XML element. createComponent makes the empty component, then
 * loadComponent reads the id, centre and zoom, and walks the children of the layers element,
 * building a tile, image or heatmap layer for each. Every attribute goes through the load helper,
 * which parses and sets a value only when the attribute is present, so absent attributes leave
 * defaults untouched. Each layer builder reads its own attributes, then the visibility and zoom
 * limits shared by all kinds.
 */
package io.jmix.mapsui.loader;

import io.jmix.maps.utils.GeometryUtils;
import io.jmix.mapsui.component.GeoMap;
import io.jmix.mapsui.component.HeatMapOptions;
import io.jmix.mapsui.component.layer.GeoImage;
import io.jmix.mapsui.component.layer.HeatMapLayer;
import io.jmix.mapsui.component.layer.ImageLayer;
import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.layer.TileLayer;
import io.jmix.mapsui.component.layer.TileProvider;
import io.jmix.ui.model.CollectionContainer;
import io.jmix.ui.xml.layout.loader.AbstractComponentLoader;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import org.dom4j.Element;
import org.locationtech.jts.geom.Point;

/**
 * Loads the geoMap element and its layers (tile, image, heatmap) as the designer annotations declare them.
 */
public class GeoMapLoader extends AbstractComponentLoader<GeoMap> {

    @Override
    public void createComponent() {
        resultComponent = factory.create(GeoMap.NAME);
    }

    @Override
    public void loadComponent() {
        loadId(resultComponent, element);
        // The centre is set only when both centerX and centerY are present; a single coordinate is
        // ignored.
        Point center = loadPoint(element, "centerX", "centerY");
        if (center != null) {
            resultComponent.setCenter(center.getX(), center.getY());
        }
        // A malformed zoom value makes Double.valueOf throw NumberFormatException, which aborts
        // loading.
        load(element, "zoom", Double::valueOf, resultComponent::setZoomLevel);

        Element layersElement = element.element("layers");
        // Without a layers element there are no layers and no selectedLayer attribute to read.
        if (layersElement == null) {
            return;
        }
        for (Element layerElement : layersElement.elements()) {
            // Children with any other element name are skipped without error.
            switch (layerElement.getName()) {
                case "tile":
                    resultComponent.addLayer(loadTileLayer(layerElement));
                    break;
                case "image":
                    resultComponent.addLayer(loadImageLayer(layerElement));
                    break;
                case "heatmap":
                    resultComponent.addLayer(loadHeatMapLayer(layerElement));
                    break;
            }
        }
        // Runs after the loop, so the selected id can name any layer added above.
        load(layersElement, "selectedLayer", Function.identity(), resultComponent::selectLayerById);
    }

    protected TileLayer loadTileLayer(Element element) {
        TileLayer layer = new TileLayer(element.attributeValue("id"));
        // tileProvider is read before urlPattern and attribution, so those explicit attributes
        // override the provider's values. The provider is the Spring bean whose name is the
        // attribute text.
        load(element, "tileProvider", name -> applicationContext.getBean(name, TileProvider.class), provider -> {
            layer.setUrl(provider.getUrlPattern());
            layer.setAttributionString(provider.getAttributionString());
        });
        load(element, "urlPattern", Function.identity(), layer::setUrl);
        load(element, "attribution", Function.identity(), layer::setAttributionString);
        // Commas with surrounding whitespace separate the sub-domains: "a , b,c" splits into a, b
        // and c.
        load(element, "subDomains", value -> value.split("\\s*,\\s*"), layer::setSubDomains);
        load(element, "opacity", Double::valueOf, layer::setOpacity);
        loadLayer(layer, element);
        return layer;
    }

    protected ImageLayer loadImageLayer(Element element) {
        ImageLayer layer = new ImageLayer(element.attributeValue("id"));
        load(element, "image", GeoImage::fromPath, layer::setGeoImage);
        // Each corner is set even when absent, as null; a corner with only one coordinate is also
        // null.
        layer.setTopLeft(loadPoint(element, "topLeftX", "topLeftY"));
        layer.setBottomRight(loadPoint(element, "bottomRightX", "bottomRightY"));
        load(element, "opacity", Double::valueOf, layer::setOpacity);
        loadLayer(layer, element);
        return layer;
    }

    protected HeatMapLayer loadHeatMapLayer(Element element) {
        HeatMapLayer layer = new HeatMapLayer(element.attributeValue("id"));
        // The id is looked up in the screen's data; the cast assumes the container found there is
        // a collection container.
        load(element, "dataContainer",
                id -> (CollectionContainer<?>) context.getScreenData().getContainer(id), layer::setDataContainer);
        load(element, "intensityProperty", Function.identity(), layer::setIntensityProperty);
        loadLayer(layer, element);

        // The options object is always built, but it is attached below only if at least one option
        // attribute or a gradient element was given.
        HeatMapOptions options = new HeatMapOptions();
        Element gradientElement = element.element("gradient");
        if (gradientElement != null) {
            // LinkedHashMap keeps the gradient stops in document order; a repeated value replaces
            // the earlier colour but keeps its first position.
            Map<Double, String> gradient = new LinkedHashMap<>();
            for (Element intensity : gradientElement.elements("intensity")) {
                // An intensity element without a value attribute makes Double.valueOf throw
                // NullPointerException.
                gradient.put(Double.valueOf(intensity.attributeValue("value")), intensity.attributeValue("color"));
            }
            options.setGradient(gradient);
        }
        // non-short-circuit "|": every attribute is read
        if (load(element, "maximumIntensity", Double::valueOf, options::setMaximumIntensity)
                | load(element, "blur", Double::valueOf, options::setBlur)
                | load(element, "radius", Integer::valueOf, options::setRadius)
                | load(element, "minOpacity", Double::valueOf, options::setMinOpacity)
                | load(element, "maxIntensityZoom", Double::valueOf, options::setMaxZoom)
                | gradientElement != null) {
            // A layer with no option attributes keeps whatever options it had, rather than an
            // empty options object.
            layer.setOptions(options);
        }
        return layer;
    }

    /**
     * Each layer builder calls this after reading its own attributes.
     */
    protected void loadLayer(Layer layer, Element element) {
        load(element, "visible", Boolean::valueOf, layer::setVisible);
        load(element, "minZoom", Integer::valueOf, layer::setMinZoom);
        load(element, "maxZoom", Integer::valueOf, layer::setMaxZoom);
    }

    /**
     * Returns whether the attribute was present, so callers can tell whether anything was set. A
     * parse failure propagates and the setter is not called.
     */
    private static <T> boolean load(Element element, String name, Function<String, T> parser, Consumer<T> setter) {
        String value = element.attributeValue(name);
        if (value != null) {
            setter.accept(parser.apply(value));
        }
        return value != null;
    }

    @Nullable
    private static Point loadPoint(Element element, String xName, String yName) {
        String x = element.attributeValue(xName);
        String y = element.attributeValue(yName);
        // Both coordinates are required; the x attribute becomes the point's X and the y attribute
        // its Y.
        return x == null || y == null ? null : GeometryUtils.createPoint(Double.parseDouble(x), Double.parseDouble(y));
    }
}

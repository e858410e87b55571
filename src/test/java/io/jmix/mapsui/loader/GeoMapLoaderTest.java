/*
 * Checks that LayoutLoader builds a GeoMap, with its tile, image and heat-map layers, from XML.
 * load fills the XML template with a selected layer id and an image path. It registers placesDc in
 * the screen data and a TileProvider bean named testTiles in a new context, then creates the
 * component from the parsed root element. The tests cover the attributes read onto each layer, an
 * example screen whose image is loaded from the class path, and the exact messages for a bad image
 * path and an unknown selected layer.
 */
package io.jmix.mapsui.loader;

import com.vaadin.server.ClassResource;
import com.vaadin.server.FileResource;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.UI;

import io.jmix.core.metamodel.model.MetaClass;
import io.jmix.mapsui.TestMaps;
import io.jmix.mapsui.component.GeoMap;
import io.jmix.mapsui.component.GeoMapImpl;
import io.jmix.mapsui.component.HeatMapOptions;
import io.jmix.mapsui.component.layer.HeatMapLayer;
import io.jmix.mapsui.component.layer.ImageLayer;
import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.layer.TileLayer;
import io.jmix.mapsui.component.layer.TileProvider;
import io.jmix.ui.model.CollectionContainer;
import io.jmix.ui.model.ScreenData;
import io.jmix.ui.model.impl.CollectionContainerImpl;
import io.jmix.ui.model.impl.ScreenDataImpl;
import io.jmix.ui.xml.layout.LayoutLoader;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import static org.junit.jupiter.api.Assertions.*;

class GeoMapLoaderTest {

    /**
     * String.format fills the first %s with selectedLayer and the second with the image path. The
     * tile element sets both a provider and an attribution; the URL is expected from the provider,
     * while the attribution "OSM" replaces the provider's own attribution.
     */
    private static final String XML = "<geoMap id='map' centerX='13.4' centerY='52.5' zoom='10'>"
            + "<layers selectedLayer='%s'>"
            + "<tile id='osm' tileProvider='testTiles' attribution='OSM' subDomains='a, b'"
            + " opacity='0.7' maxZoom='12'/>"
            + "<image id='plan' image='%s' topLeftX='13' topLeftY='53' bottomRightX='14' bottomRightY='52'"
            + " visible='false'/>"
            + "<heatmap id='heat' dataContainer='placesDc' intensityProperty='weight' minZoom='3' radius='30'>"
            + "<gradient><intensity value='0.4' color='blue'/><intensity value='1' color='red'/></gradient>"
            + "</heatmap></layers></geoMap>";

    /**
     * Only this container's identity is checked, so it is typed to Object and stays empty.
     */
    private final CollectionContainer<Object> placesDc = new CollectionContainerImpl<>(new MetaClass(Object.class));

    @TempDir
    Path dir;

    private GeoMap load(String selectedLayer, String image) throws Exception {
        ScreenData screenData = new ScreenDataImpl();
        screenData.registerContainer("placesDc", placesDc);
        GenericApplicationContext context = TestMaps.context();
        // The bean is registered under the name that the XML's tileProvider attribute refers to.
        context.getBeanFactory().registerSingleton("testTiles", new TileProvider() {
            @Override
            public String getUrlPattern() {
                return "https://{s}.tile.test/{z}/{x}/{y}.png";
            }

            @Override
            public String getAttributionString() {
                return "Test tiles";
            }
        });
        // The supplier always returns the prepared screen data, so dataContainer='placesDc'
        // resolves to the placesDc field.
        LayoutLoader layoutLoader = new LayoutLoader(context, () -> screenData);
        return (GeoMap) layoutLoader.createComponent(
                DocumentHelper.parseText(String.format(XML, selectedLayer, image)).getRootElement());
    }

    @Test
    void loadsMapWithLayers() throws Exception {
        File image = Files.createFile(dir.resolve("plan.png")).toFile();
        GeoMap map = load("plan", "file:" + image.getPath());

        assertInstanceOf(GeoMapImpl.class, map);
        assertEquals("map", map.getId());
        assertEquals(13.4, map.getCenter().getX(), 1e-9);
        assertEquals(52.5, map.getCenter().getY(), 1e-9);
        assertEquals(10, map.getZoomLevel());
        // Index 0 holds a layer that is not declared in the XML, so the three XML layers sit at
        // positions 1 to 3.
        List<Layer> layers = map.getLayers().subList(1, 4);
        assertEquals(List.of("osm", "plan", "heat"), layers.stream().map(Layer::getId).collect(Collectors.toList()));

        TileLayer tile = (TileLayer) layers.get(0);
        assertEquals("https://{s}.tile.test/{z}/{x}/{y}.png", tile.getUrl());
        assertEquals("OSM", tile.getAttributionString());
        assertArrayEquals(new String[]{"a", "b"}, tile.getSubDomains());
        assertEquals(0.7, tile.getOpacity());
        assertEquals(12, tile.getMaxZoom());

        ImageLayer plan = (ImageLayer) layers.get(1);
        assertEquals(image, ((FileResource) plan.getGeoImage().getImageResource()).getSourceFile());
        assertEquals(13, plan.getTopLeft().getX());
        assertEquals(53, plan.getTopLeft().getY());
        assertEquals(14, plan.getBottomRight().getX());
        assertEquals(52, plan.getBottomRight().getY());
        assertFalse(plan.isVisible());

        HeatMapLayer heat = (HeatMapLayer) layers.get(2);
        assertSame(placesDc, heat.getDataContainer());
        assertEquals("weight", heat.getIntensityProperty());
        assertEquals(3, heat.getMinZoom());
        HeatMapOptions options = heat.getOptions();
        assertEquals(30, options.getRadius());
        // The XML sets no blur, so 15.0 is the default the loader leaves in the options.
        assertEquals(15.0, options.getBlur());
        assertEquals(Map.of(0.4, "blue", 1.0, "red"), options.getGradient());

        // The selected layer resolves by id even though that layer was loaded with
        // visible='false'.
        assertSame(plan, map.getSelectedLayer());
    }

    @Test
    void exampleScreenImageIsServedFromTheClassPath() throws Exception {
        // The example screen is read from the test resources, and only its geoMap element under
        // layout is passed to the loader.
        Element screen = new SAXReader().read(getClass().getResource("/example/geo-map-screen.xml")).getRootElement();
        GeoMap map = (GeoMap) new LayoutLoader(TestMaps.context(), ScreenDataImpl::new)
                .createComponent(screen.element("layout").element("geoMap"));
        ClassResource image = (ClassResource) ((ImageLayer) map.getLayer("plan")).getGeoImage().getImageResource();
        // A current UI with an empty init is set for the stream read and cleared in finally, so it
        // does not leak into other tests.
        UI.setCurrent(new UI() {
            @Override
            protected void init(VaadinRequest request) {
            }
        });
        try (InputStream stream = image.getStream().getStream()) {
            assertNotNull(stream);
        } finally {
            UI.setCurrent(null);
        }
    }

    @Test
    void rejectsBadImagePathAndUnknownSelectedLayer() {
        // The path has no prefix, so loading fails before any layer is selected, with the exact
        // message shown.
        assertEquals("Path does not contain prefix: plan.png",
                assertThrows(IllegalArgumentException.class, () -> load("plan", "plan.png")).getMessage());
        // A valid URL image is given here, so the failure comes only from the unknown
        // selectedLayer id.
        assertEquals("Map does not contain a layer with the given ID", assertThrows(IllegalArgumentException.class,
                () -> load("nope", "url:https://a.test/a.png")).getMessage());
    }
}

/*
 * Checks that tile, image-overlay and heat-map layers, once added to a map built by TestMaps,
 * yield Leaflet widgets that carry the configured values. Each test configures a layer and passes
 * it to addToMap, which adds it and returns the newest widget from the map's private LMap. The
 * assertions then run against that widget. The tests also cover how GeoImage turns prefixed paths
 * into Vaadin resources, and which heat-map containers and intensity properties are rejected. Spot
 * and Trail are plain beans that serve as container items.
 */
package io.jmix.mapsui.component.layer;

import com.vaadin.server.ClassResource;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.FileResource;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Component;

import io.jmix.core.metamodel.model.MetaClass;
import io.jmix.maps.utils.GeometryUtils;
import io.jmix.mapsui.TestMaps;
import io.jmix.mapsui.component.GeoMapImpl;
import io.jmix.mapsui.component.HeatMapOptions;
import io.jmix.mapsui.widget.leaflet.LFeatureGroup;
import io.jmix.mapsui.widget.leaflet.LImageOverlay;
import io.jmix.mapsui.widget.leaflet.LMap;
import io.jmix.mapsui.widget.leaflet.LTileLayer;
import io.jmix.mapsui.widget.leaflet.heat.LHeatMapLayer;
import io.jmix.mapsui.widget.leaflet.shared.Bounds;
import io.jmix.mapsui.widget.leaflet.shared.Point;
import io.jmix.ui.model.impl.CollectionContainerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.*;

class RasterAndHeatMapLayersTest {

    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so every test
     * starts from its own fresh map with no layers added by other tests.
     */
    private final GeoMapImpl map = TestMaps.newMap(TestMaps.context());

    /** Adds the layer to the map and gives the widget it put on the map widget. */
    private Component addToMap(Layer layer) {
        // The layer's widget is taken to be the last child the LMap iterates over, so this helper
        // must be called once per layer, right after the layer is added.
        map.addLayer(layer);
        List<Component> widgets = new ArrayList<>();
        ((LMap) ReflectionTestUtils.getField(map, "component")).forEach(widgets::add);
        return widgets.get(widgets.size() - 1);
    }

    @Test
    void tileLayer() {
        // The {s} placeholder is filled by the client from the subdomains set below, and {z}, {x}
        // and {y} by the tile coordinates.
        TileLayer layer = new TileLayer("tiles", "https://{s}.tiles.test/{z}/{x}/{y}.png");
        layer.setAttributionString("Test tiles");
        layer.setSubDomains(new String[]{"a", "b"});
        layer.setOpacity(0.5);
        layer.setMinZoom(2);

        LTileLayer tiles = (LTileLayer) addToMap(layer);
        assertEquals("https://{s}.tiles.test/{z}/{x}/{y}.png", tiles.getUrl());
        assertEquals("Test tiles", tiles.getAttributionString());
        assertArrayEquals(new String[]{"a", "b"}, tiles.getSubDomains());
        assertEquals(0.5, tiles.getOpacity());
        assertEquals(2, tiles.getMinZoom());
        // No max zoom is set on the layer, so 18 is the default that reaches the widget.
        assertEquals(18, tiles.getMaxZoom());
    }

    /**
     * Builds an overlay spanning longitudes 10 to 12 and latitudes 50 to 52, with x as longitude
     * and y as latitude.
     */
    private ImageLayer imageLayer(String id, GeoImage image) {
        ImageLayer layer = new ImageLayer(id);
        layer.setGeoImage(image);
        layer.setTopLeft(GeometryUtils.createPoint(10, 52));
        layer.setBottomRight(GeometryUtils.createPoint(12, 50));
        return layer;
    }

    @Test
    void imageLayer(@TempDir Path dir) throws Exception {
        // The file must exist, because a "file:" path to a missing file is rejected (see
        // imagePathErrors).
        File file = Files.createFile(dir.resolve("plan.png")).toFile();
        ImageLayer layer = imageLayer("image", GeoImage.fromPath("file:" + file.getPath()));
        layer.setOpacity(0.7);
        LImageOverlay overlay = (LImageOverlay) addToMap(layer);
        assertEquals(file, ((FileResource) overlay.getResource()).getSourceFile());
        Bounds bounds = overlay.getBounds();
        // Corners map to bounds as follows: south-west is (bottom-right y 50, top-left x 10) and
        // north-east is (top-left y 52, bottom-right x 12).
        assertEquals(List.of(50d, 10d, 52d, 12d), List.of(bounds.getSouthWestLat(), bounds.getSouthWestLon(),
                bounds.getNorthEastLat(), bounds.getNorthEastLon()));
        assertEquals(0.7, overlay.getOpacity());

        // the delegate's image wins over the one set
        ImageLayer delegated = imageLayer("delegated", GeoImage.fromPath("theme:img/plan.png"));
        delegated.setGeoImageDelegate(l -> GeoImage.fromPath("url:https://images.test/plan.png"));
        LImageOverlay delegatedOverlay = (LImageOverlay) addToMap(delegated);
        assertEquals("https://images.test/plan.png", ((ExternalResource) delegatedOverlay.getResource()).getURL());
        // Opacity was never set on this layer, so the overlay gets null rather than a default
        // value.
        assertNull(delegatedOverlay.getOpacity());

        // A "theme:" prefix yields a ThemeResource whose id is the rest of the path.
        assertEquals("img/plan.png",
                ((ThemeResource) GeoImage.fromPath("theme:img/plan.png").getImageResource()).getResourceId());
        assertInstanceOf(ClassResource.class, GeoImage.fromPath("classpath:io/plan.png").getImageResource());

        // With a null image, the layer adds an empty feature group instead of an LImageOverlay.
        Component empty = addToMap(imageLayer("empty", null));
        assertEquals(0, ((LFeatureGroup) empty).getComponentCount());
    }

    @Test
    void imagePathErrors() {
        // These three paths are rejected in turn: one with no prefix, one with an unknown prefix,
        // and a "file:" path to a file that does not exist.
        assertThrows(IllegalArgumentException.class, () -> GeoImage.fromPath("plan.png"));
        assertThrows(IllegalArgumentException.class, () -> GeoImage.fromPath("ftp:plan.png"));
        assertThrows(IllegalArgumentException.class, () -> GeoImage.fromPath("file:/no/such/plan.png"));
    }

    @Test
    void heatMapLayer() {
        CollectionContainerImpl<Spot> spots = new CollectionContainerImpl<>(new MetaClass(Spot.class));
        // Traced against the expected points: the two items at (10, 50) give 3 + 2 = 5.0, and the
        // item at (11, 51) has a null weight yet is expected as 1.0. The no-argument Spot has no
        // location and does not appear at all. Points are built as (latitude, longitude), so
        // createPoint(10, 50) becomes Point(50, 10).
        spots.setItems(List.of(new Spot(10, 50, 3), new Spot(10, 50, 2), new Spot(11, 51, null), new Spot()));
        HeatMapLayer layer = new HeatMapLayer("heat");
        layer.setDataContainer(spots);
        layer.setIntensityProperty("weight");
        layer.setOptions(new HeatMapOptions().setMaximumIntensity(5.0).setBlur(10.0).setRadius(30)
                .setGradient(Map.of(0.5, "blue", 1.0, "red")).setMinOpacity(0.2).setMaxZoom(12.0));

        LHeatMapLayer heat = (LHeatMapLayer) addToMap(layer);
        // the weights of items at the same point add up
        assertEquals(Map.of(new Point(50, 10), 5.0, new Point(51, 11), 1.0), heat.getPoints());
        // Each option is expected unchanged on the widget, with the maximum intensity read back
        // through getMax.
        assertEquals(List.of(5.0, 10.0, 30, Map.of(0.5, "blue", 1.0, "red"), 0.2, 12.0), Arrays.asList(
                heat.getMax(), heat.getBlur(), heat.getRadius(), heat.getGradient(), heat.getMinOpacity(), heat.getMaxZoom()));

        // a data delegate wins over the container
        HeatMapLayer delegated = new HeatMapLayer("delegated");
        delegated.setDataContainer(spots);
        // The delegate returns intensities keyed by JTS point; here the container's items are
        // expected to be ignored entirely.
        delegated.setDataDelegate(l -> Map.of(GeometryUtils.createPoint(12, 52), 2.0));
        assertEquals(Map.of(new Point(52, 12), 2.0), ((LHeatMapLayer) addToMap(delegated)).getPoints());

        HeatMapLayer empty = new HeatMapLayer("empty");
        empty.setDataContainer(new CollectionContainerImpl<>(new MetaClass(Spot.class)));
        // An empty container still adds a widget, but it is an empty feature group instead of a
        // heat layer.
        assertEquals(0, ((LFeatureGroup) addToMap(empty)).getComponentCount());
    }

    @Test
    void heatMapContainerErrors() {
        CollectionContainerImpl<Trail> trails = new CollectionContainerImpl<>(new MetaClass(Trail.class));
        trails.setItems(List.of(new Trail()));
        HeatMapLayer lines = new HeatMapLayer("lines");
        lines.setDataContainer(trails);
        // Trail items carry only a LineString, and adding a heat map over them fails with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> map.addLayer(lines));

        CollectionContainerImpl<Spot> spots = new CollectionContainerImpl<>(new MetaClass(Spot.class));
        spots.setItems(List.of(new Spot(10, 50, 1)));
        HeatMapLayer named = new HeatMapLayer("named");
        named.setDataContainer(spots);
        named.setIntensityProperty("name");
        // An intensity property that names a String field is rejected with
        // IllegalArgumentException when the layer is added.
        assertThrows(IllegalArgumentException.class, () -> map.addLayer(named));
    }

    /**
     * Item bean with a point location, an optional integer weight and a string name; the
     * no-argument constructor leaves every field null.
     */
    public static class Spot {
        private org.locationtech.jts.geom.Point location;
        private Integer weight;
        private String name;

        public Spot() { }
        Spot(double x, double y, Integer weight) { this.location = GeometryUtils.createPoint(x, y); this.weight = weight; }
        public org.locationtech.jts.geom.Point getLocation() { return location; }
        public void setLocation(org.locationtech.jts.geom.Point location) { this.location = location; }
        public Integer getWeight() { return weight; }
        public void setWeight(Integer weight) { this.weight = weight; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /**
     * Item bean whose only geometry is a line from (10, 50) to (11, 51), set when the object is
     * created.
     */
    public static class Trail {
        private LineString path = new GeometryFactory().createLineString(
                new Coordinate[]{new Coordinate(10, 50), new Coordinate(11, 51)});

        public LineString getPath() { return path; }
        public void setPath(LineString path) { this.path = path; }
    }
}

/*
 * Tests GeoMapImpl against its LMap widget. Each test gets a fresh map from the module's context
 * and pulls the widget from the map's component field. It then drives both sides, calling the
 * map's API and sending browser messages through TestMaps.rpc. Listener results are appended to
 * got, so one list assertion checks both the values and their order. The widget's children are
 * read in order, with the canvas layer's group first.
 */
package io.jmix.mapsui.component;

import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.Component;

import io.jmix.core.metamodel.model.MetaClass;
import io.jmix.maps.utils.GeometryUtils;
import io.jmix.mapsui.TestMaps;
import io.jmix.mapsui.component.data.ContainerVectorLayerItems;
import io.jmix.mapsui.component.layer.HeatMapLayer;
import io.jmix.mapsui.component.layer.ImageLayer;
import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.layer.TileLayer;
import io.jmix.mapsui.component.layer.VectorLayer;
import io.jmix.mapsui.widget.leaflet.ClickServerRpc;
import io.jmix.mapsui.widget.leaflet.LFeatureGroup;
import io.jmix.mapsui.widget.leaflet.LMap;
import io.jmix.mapsui.widget.leaflet.LMarker;
import io.jmix.mapsui.widget.leaflet.LPopup;
import io.jmix.mapsui.widget.leaflet.LTileLayer;
import io.jmix.mapsui.widget.leaflet.LeafletMapServerRpc;
import io.jmix.mapsui.widget.leaflet.heat.LHeatMapLayer;
import io.jmix.mapsui.widget.leaflet.shared.Bounds;
import io.jmix.mapsui.widget.leaflet.shared.Point;
import io.jmix.ui.model.impl.CollectionContainerImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.*;

class GeoMapImplTest {

    /**
     * Field initialisers run for each test instance, so every test gets its own context and map.
     */
    private final GeoMapImpl map = TestMaps.newMap(TestMaps.context());
    private final LMap widget = (LMap) ReflectionTestUtils.getField(map, "component");
    private final List<Object> got = new ArrayList<>();

    /**
     * x is longitude and y latitude, so pt(13, 52) matches Point(52, 13) on the widget side.
     */
    static org.locationtech.jts.geom.Point pt(double x, double y) {
        return GeometryUtils.createPoint(x, y);
    }

    /**
     * Only the button is set; the other fields keep their defaults.
     */
    static MouseEventDetails mouse(MouseEventDetails.MouseButton button) {
        MouseEventDetails details = new MouseEventDetails();
        details.setButton(button);
        return details;
    }

    /**
     * Copies the iteration order of a map or feature group, so children can be compared and
     * indexed.
     */
    static List<Component> children(Iterable<Component> container) {
        List<Component> result = new ArrayList<>();
        container.forEach(result::add);
        return result;
    }

    /**
     * Index 0 holds the canvas group, so tile layers start at 1 in the order they were added.
     */
    private LTileLayer tiles(int index) {
        return (LTileLayer) children(widget).get(index);
    }

    private Component last() {
        List<Component> onMap = children(widget);
        return onMap.get(onMap.size() - 1);
    }

    @Test
    void viewReachesTheWidget() {
        // Longitude 13.4 and latitude 52.5 arrive on the widget as Point(52.5, 13.4).
        map.setView(13.4, 52.5, 10);
        assertEquals(new Point(52.5, 13.4), widget.getCenter());
        assertEquals(10, map.getZoomLevel());
        map.setCenter(10, 50);
        map.setZoomLevel(7);
        map.setMinZoom(3);
        map.setMaxZoom(12);
        map.setReadOnly(true);
        assertEquals(pt(10, 50), map.getCenter());
        assertEquals(7, map.getZoomLevel());
        assertEquals(List.of(3, 12, true), List.of(widget.getMinZoom(), widget.getMaxZoom(), widget.isReadOnly()));

        // The bounds are read back without any browser message: x spans longitudes 10 to 12 and y
        // latitudes 50 to 52.
        map.zoomToBounds(pt(10, 50), pt(12, 52));
        GeoMap.Bounds bounds = map.getBounds();
        assertEquals(List.of(10.0, 12.0, 50.0, 52.0),
                List.of(bounds.getMinX(), bounds.getMaxX(), bounds.getMinY(), bounds.getMaxY()));
        // The line from (1, 2) to (3, 4) spans bounds whose north-east corner is its end point.
        map.zoomToGeometry(new GeometryFactory().createLineString(
                new Coordinate[]{new Coordinate(1, 2), new Coordinate(3, 4)}));
        assertEquals(pt(3, 4), map.getBounds().getNorthEast());
    }

    @Test
    void layersAreTranslatedPutOnTheMapAndTakenOff() {
        // Entries use the layer's text, which the final assertion expects to be its id.
        map.addLayerAddedListener(e -> got.add("added " + e.getLayer()));
        map.addLayerRemovedListener(e -> got.add("removed " + e.getLayer()));
        // without an image the translator's holder builds a new feature group on every call
        ImageLayer image = new ImageLayer("image");
        image.setTopLeft(pt(0, 1));
        image.setBottomRight(pt(1, 0));
        map.addLayer(image);
        Component group = last();
        assertTrue(group instanceof LFeatureGroup);
        // The canvas layer comes first, before any added layer.
        assertEquals(List.of(map.getCanvas(), image), map.getLayers());
        assertSame(image, map.getLayer("image"));
        assertSame(map.getCanvas(), map.getSubPart(CanvasLayer.ID));
        assertNull(map.getLayerOrNull("none"));

        image.setVisible(false);
        // Hiding the layer hides its feature group on the widget.
        assertFalse(group.isVisible());

        // a layer no translator supports is logged, kept in the list and left off the map
        Layer unknown = (Layer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Layer.class},
                (proxy, method, args) -> switch (method.getName()) {
                    // hashCode is a constant and equals is identity, which keeps the proxy usable
                    // in lists and maps. Every other call, its id and text among them, answers
                    // "unknown".
                    case "hashCode" -> 1;
                    case "equals" -> proxy == args[0];
                    default -> "unknown";
                });
        map.addLayer(unknown);
        assertSame(unknown, map.getLayer("unknown"));
        // Two children: the canvas group and the image group; the unknown layer added none.
        assertEquals(2, widget.getComponentCount());

        map.removeLayer(image);
        map.removeLayer(unknown);
        assertEquals(List.of(map.getCanvas()), map.getLayers());
        // Only the canvas layer's Leaflet layer is left on the widget.
        assertEquals(List.of(((LeafletCanvasLayer) map.getCanvas()).getLeafletLayer()), children(widget));
        assertEquals(List.of("added image", "added unknown", "removed image", "removed unknown"), got);
    }

    @Test
    void selectionActivatesTheNewHolderAndDeactivatesThePrevious() {
        TileLayer tile = new TileLayer("tile", "https://tiles/{z}/{x}/{y}.png");
        map.addLayer(tile);
        // Each change records the previous layer, then the new one. Arrays.asList is used because
        // the first previous layer is null, which List.of rejects.
        map.addSelectedLayerChangedListener(e -> got.addAll(Arrays.asList(e.getPrevLayer(), e.getLayer())));

        // The canvas accepts a draw only while it is selected, so drawPoint must follow this
        // selection.
        map.selectLayer(map.getCanvas());
        map.getCanvas().drawPoint(point -> {
        });
        map.selectLayerById("tile");

        assertSame(tile, map.getSelectedLayer());
        // Once the tile layer is selected, the canvas refuses a draw.
        assertThrows(IllegalStateException.class, () -> map.getCanvas().drawPoint(point -> {
        }));
        assertEquals(Arrays.asList(null, map.getCanvas(), map.getCanvas(), tile), got);
    }

    @Test
    void browserEventsReachTheMapListeners() {
        // Each listener records one value that identifies it, so the list shows which listener
        // fired for each message.
        map.addClickListener(e -> got.add(e.getPoint()));
        map.addRightClickListener(e -> got.add("right " + e.getPoint()));
        map.addMoveEndListener(e -> got.add(e.getZoomLevel()));
        map.addZoomEndListener(e -> got.add(e.getCenter()));
        map.addDragEndListener(e -> got.add(e.getBounds().getMaxX()));

        ClickServerRpc clicks = TestMaps.rpc(widget, ClickServerRpc.class);
        clicks.onClick(new Point(52, 13), mouse(MouseEventDetails.MouseButton.LEFT));
        // A right-button click message reaches neither listener; only the context-menu message
        // counts as a right click.
        clicks.onClick(new Point(52, 13), mouse(MouseEventDetails.MouseButton.RIGHT));
        clicks.onContextMenu(new Point(51, 12), mouse(MouseEventDetails.MouseButton.RIGHT));
        LeafletMapServerRpc moves = TestMaps.rpc(widget, LeafletMapServerRpc.class);
        // Latitudes 50 to 54 and longitudes 10 to 16, so the drag listener's maxX is 16.0.
        Bounds bounds = new Bounds(new Point(50, 10), new Point(54, 16));
        // The zoom level 9 reaches the move-end listener as 9.0.
        moves.onMoveEnd(bounds, new Point(52, 13), 9);
        moves.onZoomEnd(bounds, new Point(53, 14), 11);
        moves.onDragEnd(bounds, new Point(52, 13));

        // Widget points come back as JTS points with the axes swapped: Point(52, 13) becomes
        // pt(13, 52).
        assertEquals(List.of(pt(13, 52), "right " + pt(12, 51), 9.0, pt(14, 53), 16.0), got);
    }

    @Test
    void popupShowsContentAndOptions() {
        // Only the close button and the maximum width are set.
        map.openPopup(new PopupWindow(pt(13, 52), "Hello")
                .setPopupWindowOptions(new PopupWindowOptions().setCloseButtonEnabled(false).setMaxWidth(400)));

        LPopup popup = (LPopup) last();
        assertEquals("Hello", popup.getContent());
        assertEquals(new Point(52, 13), popup.getPoint());
        // The unset options keep the PopupState defaults: closeOnClick true and a minimum width of
        // 50.
        assertEquals(List.of(false, true, 50, 400), List.of(popup.getPopupState().closeButton,
                popup.getPopupState().closeOnClick, popup.getPopupState().minWidth, popup.getPopupState().maxWidth));
    }

    @Test
    void layerChangesReachTheMap() {
        // a zoom range reaches the tile widget, and a rebuilt widget keeps its place
        TileLayer streets = new TileLayer("streets", "https://streets/{z}/{x}/{y}.png");
        TileLayer relief = new TileLayer("relief", "https://relief/{z}/{x}/{y}.png");
        map.addLayer(streets);
        map.addLayer(relief);
        // The layer stays hidden until a zoom end reports a level within its range.
        streets.setMinZoom(16);
        assertEquals(List.of(16, false), List.of(tiles(1).getMinZoom(), tiles(1).isVisible()));
        // The browser reports zoom 16; the bounds and center don't matter here.
        TestMaps.rpc(widget, LeafletMapServerRpc.class).onZoomEnd(new Bounds(new Point(0, 0)), new Point(0, 0), 16);
        assertTrue(tiles(1).isVisible());
        // A maximum of 15 puts the current zoom of 16 out of range again.
        streets.setMaxZoom(15);
        assertEquals(List.of(15, false), List.of(tiles(1).getMaxZoom(), tiles(1).isVisible()));
        LTileLayer before = tiles(1);
        // A refresh rebuilds the tile widget: a new instance at index 1, relief still after it,
        // three children in all.
        streets.refresh();
        assertNotSame(before, tiles(1));
        assertEquals(List.of("https://streets/{z}/{x}/{y}.png", "https://relief/{z}/{x}/{y}.png"),
                List.of(tiles(1).getUrl(), tiles(2).getUrl()));
        assertEquals(3, widget.getComponentCount());

        // a refresh translates a holder that is not Refreshable again
        Map<org.locationtech.jts.geom.Point, Double> data = new HashMap<>();
        HeatMapLayer heat = new HeatMapLayer("heat");
        // The delegate returns the live map, so the point put after adding shows up on the next
        // refresh.
        heat.setDataDelegate(layer -> data);
        heat.setOptions(new HeatMapOptions().setMaxZoom(12d));
        map.addLayer(heat);
        // The heat widget built from the still empty data.
        Component heatBefore = last();
        data.put(pt(13, 52), 2.0);
        heat.refresh();
        LHeatMapLayer after = (LHeatMapLayer) last();
        assertNotSame(heatBefore, after);
        assertFalse(children(widget).contains(heatBefore));
        assertEquals(Map.of(new Point(52, 13), 2.0), after.getPoints());
        // Only the maximum zoom was set; max and radius arrive as 1.0 and 25.
        assertEquals(List.of(12.0, 1.0, 25), List.of(after.getMaxZoom(), after.getMax(), after.getRadius()));

        // a Refreshable holder is asked to refresh and keeps its Leaflet layer
        Site site = new Site();
        site.setLocation(pt(1, 2));
        // One site at JTS (1, 2) in a collection container feeds the vector layer.
        CollectionContainerImpl<Site> sites = new CollectionContainerImpl<>(new MetaClass(Site.class));
        sites.setItems(List.of(site));
        VectorLayer<Site> vector = new VectorLayer<>("vector", new ContainerVectorLayerItems<>(sites));
        map.addLayer(vector);
        // The vector layer's feature group, holding one marker for the site.
        LFeatureGroup group = (LFeatureGroup) last();
        site.setLocation(pt(3, 4));
        vector.refresh();
        // The same group stays on the widget; only its marker takes the new location.
        assertSame(group, last());
        assertEquals(pt(3, 4), ((LMarker) group.iterator().next()).getGeometry());

        // removing the selected layer clears the selection and shuts its holder down
        map.selectLayer(vector);
        map.removeLayer(vector);
        assertNull(map.getSelectedLayer());
        // Emptying the container after removal leaves the old group with its one marker, so the
        // holder no longer follows the container.
        sites.setItems(List.of());
        assertEquals(1, group.getComponentCount());
    }

    @Test
    void errorPaths() {
        map.addLayerAddedListener(e -> got.add(e));
        // getLayer throws for an unknown id, where getLayerOrNull gave null.
        assertThrows(IllegalArgumentException.class, () -> map.getLayer("none"));
        assertThrows(NullPointerException.class, () -> map.addLayer(null));
        // The rejected null layer fired no added event.
        assertTrue(got.isEmpty());
        // "Canvas" cannot be used as another layer's id.
        assertThrows(IllegalArgumentException.class, () -> new TileLayer("Canvas"));
        // A negative maximum zoom is rejected.
        assertThrows(IllegalArgumentException.class, () -> new HeatMapLayer("heat").setMaxZoom(-1));
    }

    /**
     * Minimal bean whose location property the vector layer reads through the container.
     */
    public static class Site {
        private org.locationtech.jts.geom.Point location;

        public org.locationtech.jts.geom.Point getLocation() { return location; }
        public void setLocation(org.locationtech.jts.geom.Point location) { this.location = location; }
    }
}

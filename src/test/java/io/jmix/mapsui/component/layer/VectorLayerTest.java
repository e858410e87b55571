/*
 * Checks how a VectorLayer over a ContainerVectorLayerItems turns container items into Leaflet
 * vector widgets inside a feature group, keeps those widgets in step with container and property
 * changes, turns clicks into selection and events, and switches editing on and off. The helpers
 * work together: wkt parses geometry, container wraps items, and addLayer adds a layer with a
 * distinct id. widget finds an item's widget through the map's wrapper map, group returns the
 * newest feature group, and extension finds an attached Vaadin extension. Client-to-server calls
 * are driven through TestMaps.rpc. Site, Road, Area and Cloud each hold one geometry property,
 * each of a different JTS type.
 */
package io.jmix.mapsui.component.layer;

import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.Component;

import io.jmix.core.entity.EntityValues;
import io.jmix.core.metamodel.model.MetaClass;
import io.jmix.mapsui.TestMaps;
import io.jmix.mapsui.component.GeoMapImpl;
import io.jmix.mapsui.component.PopupWindowOptions;
import io.jmix.mapsui.component.TooltipOptions;
import io.jmix.mapsui.component.data.ContainerVectorLayerItems;
import io.jmix.mapsui.component.layer.style.PolygonStyle;
import io.jmix.mapsui.component.leaflet.translators.GeoObjectWrapper;
import io.jmix.mapsui.widget.leaflet.AbstractLeafletVector;
import io.jmix.mapsui.widget.leaflet.ClickServerRpc;
import io.jmix.mapsui.widget.leaflet.LFeatureGroup;
import io.jmix.mapsui.widget.leaflet.LMap;
import io.jmix.mapsui.widget.leaflet.LMarker;
import io.jmix.mapsui.widget.leaflet.LMarkerServerRpc;
import io.jmix.mapsui.widget.leaflet.LPolygon;
import io.jmix.mapsui.widget.leaflet.LPolyline;
import io.jmix.mapsui.widget.leaflet.editable.EditableServerRpc;
import io.jmix.mapsui.widget.leaflet.editable.LEditable;
import io.jmix.mapsui.widget.leaflet.shared.Point;
import io.jmix.ui.model.impl.CollectionContainerImpl;
import io.jmix.ui.widget.addon.contextmenu.ContextMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.WKTReader;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.*;

class VectorLayerTest {

    private final GeoMapImpl map = TestMaps.newMap(TestMaps.context());

    /**
     * The cast is unchecked, so a mismatch between the parsed type and the caller's expected type
     * surfaces as a ClassCastException at the caller. Any parse failure is rethrown unchecked,
     * which lets the helper be used in field initializers and lambdas.
     */
    @SuppressWarnings("unchecked")
    static <G extends Geometry> G wkt(String text) {
        try {
            return (G) new WKTReader().read(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SafeVarargs
    static <E> CollectionContainerImpl<E> container(Class<E> type, E... items) {
        CollectionContainerImpl<E> container = new CollectionContainerImpl<>(new MetaClass(type));
        // The items are passed in a mutable ArrayList rather than the immutable List.of result;
        // containerChangesFollowOnMap later edits the items through getMutableItems.
        container.setItems(new ArrayList<>(List.of(items)));
        return container;
    }

    private <E> VectorLayer<E> addLayer(CollectionContainerImpl<E> container) {
        // The id includes the current layer count, so successive calls within one test produce
        // distinct layer ids.
        VectorLayer<E> layer = new VectorLayer<>("vector" + map.getLayers().size(), new ContainerVectorLayerItems<>(container));
        map.addLayer(layer);
        return layer;
    }

    private <E> Component widget(VectorLayer<E> layer, E item) {
        // The wrapper map is keyed by the item itself, so lookups need the same instance that was
        // put into the container.
        return map.getGeoObjectWrappersMap(layer).get(item).getLeafletComponent();
    }

    private LFeatureGroup group() {
        List<Component> widgets = new ArrayList<>();
        ((LMap) ReflectionTestUtils.getField(map, "component")).forEach(widgets::add);
        // This relies on the same last-child rule as the layer helper, so it returns the group of
        // the most recently added layer.
        return (LFeatureGroup) widgets.get(widgets.size() - 1);
    }

    static <X> X extension(AbstractLeafletVector vector, Class<X> type) {
        // Returns null when no extension of the type is attached, which is how the tests detect
        // that editing was removed.
        return vector.getExtensions().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    @Test
    void itemsWithGeometryBecomeGeoObjects() {
        // The polygon has one hole. The second Area has no shape, so it gets no widget, which is
        // why the group is expected to hold a single component.
        Area area = new Area(wkt("POLYGON ((10 50, 14 50, 14 54, 10 50), (11 51, 12 51, 12 52, 11 51))"));
        VectorLayer<Area> layer = addLayer(container(Area.class, area, new Area(null)));
        LFeatureGroup group = group();
        assertEquals(1, group.getComponentCount());
        LPolygon polygon = (LPolygon) group.iterator().next();
        assertEquals(area.getShape(), polygon.getGeometry());

        GeoObjectWrapper<Area> wrapper = map.getGeoObjectWrappersMap(layer).get(area);
        assertSame(polygon, wrapper.getLeafletComponent());
        // The wrapper setters chain, and the assertions that follow expect each value to be on the
        // polygon widget immediately.
        wrapper.setStyle(new PolygonStyle().setFillColor("red").setColor("blue"))
                .setPopupContent("Area").setPopupOptions(new PopupWindowOptions().setMaxWidth(120))
                .setTooltipContent("Tip").setTooltipOptions(new TooltipOptions().setDirection("top"));
        assertEquals(List.of("red", "blue", "Area", 120, "Tip", "top"), List.of(polygon.getFillColor(), polygon.getColor(),
                polygon.getPopup(), polygon.getPopupState().maxWidth, polygon.getTooltip(), polygon.getTooltipState().direction));

        Road road = new Road(wkt("LINESTRING (10 50, 11 51)"));
        VectorLayer<Road> roads = addLayer(container(Road.class, road));
        // group() now returns the road layer's group, since that group was added last.
        assertEquals(road.getPath(), ((LPolyline) group().iterator().next()).getGeometry());
        assertSame(group().iterator().next(), widget(roads, road));
    }

    @Test
    void containerChangesFollowOnMap() {
        Road first = new Road(wkt("LINESTRING (10 50, 11 51)"));
        Road second = new Road(wkt("LINESTRING (12 52, 13 53)"));
        CollectionContainerImpl<Road> roads = container(Road.class, first);
        VectorLayer<Road> layer = addLayer(roads);
        LFeatureGroup group = group();

        roads.getMutableItems().add(second);
        roads.getMutableItems().remove(first);
        // After the add and the remove, only the second road's widget is left in the group.
        assertEquals(List.of(widget(layer, second)), List.of(group.iterator().next()));
        assertEquals(1, group.getComponentCount());

        LineString moved = wkt("LINESTRING (14 54, 15 55, 16 56)");
        // Changing the geometry property of an item already on the map is expected to update the
        // existing widget's geometry.
        EntityValues.setValueEx(second, "path", moved);
        assertEquals(moved, ((LPolyline) widget(layer, second)).getGeometry());

        // Setting the geometry to null takes the widget out of the group, and restoring the
        // geometry puts a widget back.
        EntityValues.setValueEx(second, "path", null);
        assertEquals(0, group.getComponentCount());
        EntityValues.setValueEx(second, "path", moved);
        assertEquals(1, group.getComponentCount());
    }

    @Test
    void clickSelectsItemAndPublishesEvent() {
        Road road = new Road(wkt("LINESTRING (10 50, 11 51)"));
        CollectionContainerImpl<Road> roads = container(Road.class, road);
        VectorLayer<Road> layer = addLayer(roads);
        List<VectorLayer.GeoObjectClickEvent<Road>> events = new ArrayList<>();
        layer.addGeoObjectClickListener(events::add);

        MouseEventDetails details = new MouseEventDetails();
        details.setButton(MouseEventDetails.MouseButton.LEFT);
        details.setClientX(25);
        // A left click is sent at latitude 50.5, longitude 10.5 with clientX 25. It is expected to
        // make the road the container's current item and to pass the same mouse details on to the
        // event.
        TestMaps.rpc(widget(layer, road), ClickServerRpc.class).onClick(new Point(50.5, 10.5), details);
        assertSame(road, roads.getItemOrNull());
        assertSame(road, events.get(0).getItem());
        assertSame(layer, events.get(0).getSource());
        assertEquals(25, events.get(0).getMouseEventDetails().getClientX());
    }

    @Test
    void selectedObjectIsEditableWhileLayerSelectedAndEditable() {
        Area area = new Area(wkt("POLYGON ((10 50, 14 50, 14 54, 10 50))"));
        CollectionContainerImpl<Area> areas = container(Area.class, area, new Area(wkt("POLYGON ((0 0, 1 0, 1 1, 0 0))")));
        VectorLayer<Area> layer = addLayer(areas);
        LPolygon polygon = (LPolygon) widget(layer, area);
        // Editing requires three conditions together: the layer is editable, the layer is selected
        // on the map, and the item is the container's current item.
        layer.setEditable(true);
        map.selectLayer(layer);
        areas.setItem(area);

        // The three points are (latitude, longitude) with no holes; they become x = longitude and
        // y = latitude, and the ring is closed by repeating the first point, giving POLYGON ((10
        // 50, 15 50, 15 55, 10 50)).
        TestMaps.rpc(extension(polygon, LEditable.class), EditableServerRpc.class).onFeatureModified(
                new Point[]{new Point(50, 10), new Point(50, 15), new Point(55, 15)}, new Point[0][]);
        assertEquals(wkt("POLYGON ((10 50, 15 50, 15 55, 10 50))"), area.getShape());

        MouseEventDetails right = new MouseEventDetails();
        // The context menu is fetched once here, and the same menu is checked both while editing
        // is off, when it must stay closed, and after it is back on, when it opens.
        ContextMenu menu = extension(polygon, ContextMenu.class);
        layer.setEditable(false);
        assertNull(extension(polygon, LEditable.class));
        TestMaps.rpc(polygon, ClickServerRpc.class).onContextMenu(new Point(51, 11), right);
        assertFalse(menu.isOpen());
        layer.setEditable(true);
        assertNotNull(extension(polygon, LEditable.class));
        TestMaps.rpc(polygon, ClickServerRpc.class).onContextMenu(new Point(51, 11), right);
        assertTrue(menu.isOpen());

        // Deselecting the layer removes editing from the polygon and reselecting restores it.
        // Making another item current also removes it, because editing follows the current item.
        map.selectLayer(null);
        assertNull(extension(polygon, LEditable.class));
        map.selectLayer(layer);
        assertNotNull(extension(polygon, LEditable.class));
        areas.setItem(areas.getItems().get(1));
        assertNull(extension(polygon, LEditable.class));

        Site site = new Site(wkt("POINT (10 50)"));
        CollectionContainerImpl<Site> sites = container(Site.class, site);
        VectorLayer<Site> siteLayer = addLayer(sites);
        siteLayer.setEditable(true);
        map.selectLayer(siteLayer);
        sites.setItem(site);
        // Dragging the marker to latitude 52, longitude 12 is expected to store POINT (12 52) in
        // the site's location.
        TestMaps.rpc(widget(siteLayer, site), LMarkerServerRpc.class).onDragEnd(new Point(52, 12));
        assertEquals(wkt("POINT (12 52)"), site.getLocation());
        siteLayer.setEditable(false);
        assertFalse(((LMarker) widget(siteLayer, site)).isDraggable());
    }

    @Test
    void geometryTypeErrors() {
        // A MultiPoint property is not accepted; adding the layer throws IllegalStateException.
        CollectionContainerImpl<Cloud> clouds = container(Cloud.class, new Cloud());
        assertThrows(IllegalStateException.class,
                () -> map.addLayer(new VectorLayer<>("clouds", new ContainerVectorLayerItems<>(clouds))));

        Road road = new Road(wkt("LINESTRING (10 50, 11 51)"));
        Area area = new Area(wkt("POLYGON ((10 50, 14 50, 14 54, 10 50))"));
        Map<?, GeoObjectWrapper<Road>> roads = map.getGeoObjectWrappersMap(addLayer(container(Road.class, road)));
        Map<?, GeoObjectWrapper<Area>> areas = map.getGeoObjectWrappersMap(addLayer(container(Area.class, area)));
        // setGeometry is reached by reflection because it is not public. Both wrappers reject a
        // geometry of a type other than the one they display.
        assertThrows(IllegalArgumentException.class,
                () -> ReflectionTestUtils.invokeMethod(roads.get(road), "setGeometry", area.getShape()));
        assertThrows(IllegalArgumentException.class,
                () -> ReflectionTestUtils.invokeMethod(areas.get(area), "setGeometry", road.getPath()));
    }

    public static class Site {
        private org.locationtech.jts.geom.Point location;

        Site(org.locationtech.jts.geom.Point location) { this.location = location; }
        public org.locationtech.jts.geom.Point getLocation() { return location; }
        public void setLocation(org.locationtech.jts.geom.Point location) { this.location = location; }
    }

    public static class Road {
        private LineString path;

        Road(LineString path) { this.path = path; }
        public LineString getPath() { return path; }
        public void setPath(LineString path) { this.path = path; }
    }

    public static class Area {
        private Polygon shape;

        Area(Polygon shape) { this.shape = shape; }
        public Polygon getShape() { return shape; }
        public void setShape(Polygon shape) { this.shape = shape; }
    }

    public static class Cloud {
        private MultiPoint points = wkt("MULTIPOINT ((10 50), (11 51))");

        public MultiPoint getPoints() { return points; }
        public void setPoints(MultiPoint points) { this.points = points; }
    }
}

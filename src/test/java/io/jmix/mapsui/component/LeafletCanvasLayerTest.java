/*
 * Tests the canvas layer through the Leaflet widgets it creates. Shapes added to the canvas appear
 * in its feature group. Drawing and editing are driven by sending browser messages to the
 * LEditableMap and LEditable extensions. Listener results are collected in got in firing order.
 * Drawing and shape events work only while the canvas is the selected layer.
 */
package io.jmix.mapsui.component;

import com.vaadin.server.ExternalResource;
import com.vaadin.shared.MouseEventDetails.MouseButton;

import io.jmix.mapsui.TestMaps;
import io.jmix.mapsui.component.layer.GeoImage;
import io.jmix.mapsui.component.layer.style.PointStyle;
import io.jmix.mapsui.component.layer.style.PolygonStyle;
import io.jmix.mapsui.component.layer.style.PolylineStyle;
import io.jmix.mapsui.widget.leaflet.AbstractLeafletLayer;
import io.jmix.mapsui.widget.leaflet.ClickServerRpc;
import io.jmix.mapsui.widget.leaflet.LFeatureGroup;
import io.jmix.mapsui.widget.leaflet.LMap;
import io.jmix.mapsui.widget.leaflet.LMarker;
import io.jmix.mapsui.widget.leaflet.LMarkerServerRpc;
import io.jmix.mapsui.widget.leaflet.LPolygon;
import io.jmix.mapsui.widget.leaflet.LPolyline;
import io.jmix.mapsui.widget.leaflet.editable.EditableMapServerRpc;
import io.jmix.mapsui.widget.leaflet.editable.EditableServerRpc;
import io.jmix.mapsui.widget.leaflet.editable.LEditable;
import io.jmix.mapsui.widget.leaflet.editable.LEditableMap;
import io.jmix.mapsui.widget.leaflet.shared.Point;
import io.jmix.mapsui.widget.leaflet.shared.TooltipState;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.springframework.test.util.ReflectionTestUtils;

import static io.jmix.mapsui.component.GeoMapImplTest.children;
import static io.jmix.mapsui.component.GeoMapImplTest.mouse;
import static io.jmix.mapsui.component.GeoMapImplTest.pt;
import static org.junit.jupiter.api.Assertions.*;

class LeafletCanvasLayerTest {

    private static final GeometryFactory GEOMETRIES = new GeometryFactory();
    /**
     * JTS coordinates are (longitude, latitude); LINE_POINTS and AREA_POINTS hold the same shapes
     * as the widgets do, latitude first.
     */
    private static final LineString LINE = GEOMETRIES.createLineString(
            new Coordinate[]{new Coordinate(13, 52), new Coordinate(14, 53)});
    /**
     * A closed ring of four coordinates; AREA_POINTS is the same triangle left open, three points
     * without the repeated first one.
     */
    private static final Polygon AREA = GEOMETRIES.createPolygon(new Coordinate[]{new Coordinate(13, 52),
            new Coordinate(14, 52), new Coordinate(14, 53), new Coordinate(13, 52)});
    private static final Point[] LINE_POINTS = {new Point(52, 13), new Point(53, 14)};
    private static final Point[] AREA_POINTS = {new Point(52, 13), new Point(52, 14), new Point(53, 14)};

    private final GeoMapImpl map = TestMaps.newMap(TestMaps.context());
    private final LMap widget = (LMap) ReflectionTestUtils.getField(map, "component");
    private final CanvasLayer canvas = map.getCanvas();
    /**
     * The canvas layer's group is the widget's first child.
     */
    private final LFeatureGroup group = (LFeatureGroup) children(widget).get(0);
    /**
     * The widget's first extension is the map-wide drawing extension, to which browser draw
     * messages are sent.
     */
    private final LEditableMap editableMap = (LEditableMap) widget.getExtensions().iterator().next();
    private final List<Object> got = new ArrayList<>();

    /**
     * Every canvas shape here also holds its Leaflet widget, and the cast reaches it.
     */
    private static AbstractLeafletLayer leaflet(CanvasLayer.Geometry geometry) {
        return ((LeafletCanvasLayer.LeafletComponentHolder) geometry).getLeafletComponent();
    }

    @Test
    void addedShapesAreOnTheMapWithTheirStyleAndLeaveOnRemove() {
        assertSame(((LeafletCanvasLayer) canvas).getLeafletLayer(), group);
        // Style, popup and tooltip are set in one chain, each setter returning the shape.
        CanvasLayer.Point point = canvas.addPoint(pt(13, 52))
                .setStyle(new PointStyle().setIcon(GeoImage.fromUrl("https://icons/pin.png")))
                .setPopupContent("point").setTooltipContent("tip")
                .setTooltipOptions(new TooltipOptions().setSticky(true).setDirection("top"));
        CanvasLayer.Polyline line = canvas.addPolyline(LINE)
                .setStyle(new PolylineStyle().setColor("red").setWeight(3d));
        CanvasLayer.Polygon area = canvas.addPolygon(AREA)
                .setStyle(new PolygonStyle().setFillColor("blue").setFillOpacity(0.5).setOpacity(0.8))
                .setPopupOptions(new PopupWindowOptions().setMinWidth(80));
        // Shapes appear in the group in the order they were added.
        assertEquals(List.of(leaflet(point), leaflet(line), leaflet(area)), children(group));

        LMarker marker = (LMarker) leaflet(point);
        assertEquals("https://icons/pin.png", ((ExternalResource) marker.getIcon()).getURL());
        assertEquals(List.of("point", "tip"), List.of(marker.getPopup(), marker.getTooltip()));
        TooltipState tooltip = marker.getTooltipState();
        assertEquals("top", tooltip.direction);
        assertTrue(tooltip.sticky);
        // Options that were not set stay null in the tooltip state.
        assertNull(tooltip.permanent);
        assertNull(tooltip.opacity);
        LPolyline polyline = (LPolyline) leaflet(line);
        assertEquals(List.of("red", 3.0), List.of(polyline.getColor(), polyline.getWeight()));
        // An unset opacity stays null.
        assertNull(polyline.getOpacity());
        LPolygon polygon = (LPolygon) leaflet(area);
        assertEquals(List.of("blue", 0.5, 0.8), List.of(polygon.getFillColor(), polygon.getFillOpacity(), polygon.getOpacity()));
        // Only the minimum width was set; the maximum keeps its default of 300.
        assertEquals(List.of(80, 300), List.of(polygon.getPopupState().minWidth, polygon.getPopupState().maxWidth));

        canvas.removePoint(point);
        canvas.removePolygon(area);
        // The group holds only the remaining polyline widget.
        assertEquals(List.of(polyline), children(group));
        canvas.removePolyline(line);
        // This point is editable before clear, which removes it along with the polygon.
        CanvasLayer.Point cleared = canvas.addPoint(pt(1, 2)).setEditable(true);
        canvas.addPolygon(AREA);
        canvas.clear();
        assertEquals(0, group.getComponentCount());
        map.selectLayer(canvas);
        // Selecting the canvas after clear does not make the removed point draggable again.
        assertFalse(((LMarker) leaflet(cleared)).isDraggable());
    }

    @Test
    void drawnFeatureBecomesAShapeHandedOnceToTheCallback() {
        // Before the canvas is selected, a draw request throws.
        assertThrows(IllegalStateException.class, () -> canvas.drawPolyline(got::add));
        map.selectLayer(canvas);
        canvas.drawPolyline(got::add);
        // The draw request sets a mode on the map extension.
        assertNotNull(editableMap.getDrawMode());

        EditableMapServerRpc browser = TestMaps.rpc(editableMap, EditableMapServerRpc.class);
        // A point arriving while a polyline is awaited is not handed to the callback.
        browser.onFeatureDrawn("point", new Point[]{new Point(52, 13)});
        assertTrue(got.isEmpty());
        browser.onFeatureDrawn("polyline", LINE_POINTS);
        // A second polyline is ignored: the callback runs once, and only the first drawn shape
        // lands in the group.
        browser.onFeatureDrawn("polyline", LINE_POINTS);

        assertEquals(1, got.size());
        CanvasLayer.Polyline drawn = (CanvasLayer.Polyline) got.get(0);
        // The drawn Leaflet points come back as the JTS line with the axes swapped.
        assertEquals(LINE, drawn.getGeometry());
        assertEquals(List.of(leaflet(drawn)), children(group));
    }

    @Test
    void newDrawReplacesTheWaitingOneAndCancelDropsIt() {
        map.selectLayer(canvas);
        canvas.drawPoint(got::add);
        // The polygon request replaces the waiting point request, so the point message below is
        // dropped.
        canvas.drawPolygon(got::add);
        EditableMapServerRpc browser = TestMaps.rpc(editableMap, EditableMapServerRpc.class);
        browser.onFeatureDrawn("point", new Point[]{new Point(52, 13)});
        browser.onFeatureDrawn("polygon", AREA_POINTS);
        // The open three-point ring comes back closed and equals AREA.
        assertEquals(AREA, ((CanvasLayer.Polygon) got.get(0)).getGeometry());

        canvas.drawPoint(got::add);
        // Cancelling clears the extension's mode, and a later point is not handed on.
        canvas.cancelDrawing();
        assertNull(editableMap.getDrawMode());
        browser.onFeatureDrawn("point", new Point[]{new Point(52, 13)});
        assertEquals(1, got.size());
    }

    @Test
    void shapeEventsReachShapeAndLayerListenersOnlyWhileSelected() {
        CanvasLayer.Point point = canvas.addPoint(pt(13, 52)).setEditable(true);
        CanvasLayer.Polygon area = canvas.addPolygon(AREA).setEditable(true);
        // Listeners on the shape and on the layer record into one list, showing which fired and in
        // what order.
        point.addClickListener(e -> got.add("point click"));
        canvas.addPointClickListener(e -> got.add("layer click"));
        canvas.addPointRightClickListener(e -> got.add("right click " + e.getGeometry()));
        canvas.addPointModifiedListener(e -> got.add(e.getGeometry()));
        canvas.addPolygonModifiedEvent(e -> got.add(e.getGeometry()));
        ClickServerRpc clicks = TestMaps.rpc(leaflet(point), ClickServerRpc.class);
        LMarkerServerRpc drags = TestMaps.rpc(leaflet(point), LMarkerServerRpc.class);

        clicks.onClick(new Point(52, 13), mouse(MouseButton.LEFT));
        // The canvas is not selected yet, so the click reaches no listener.
        assertTrue(got.isEmpty());

        map.selectLayer(canvas);
        clicks.onClick(new Point(52, 13), mouse(MouseButton.LEFT));
        clicks.onContextMenu(new Point(52, 13), mouse(MouseButton.RIGHT));
        // The marker dragged to latitude 50, longitude 10 reports pt(10, 50) to the point-modified
        // listener.
        drags.onDragEnd(new Point(50, 10));
        // An editable polygon carries an LEditable extension while the canvas is selected; sending
        // to it plays the browser's edit.
        LEditable editing = (LEditable) leaflet(area).getExtensions().iterator().next();
        TestMaps.rpc(editing, EditableServerRpc.class).onFeatureModified(AREA_POINTS, new Point[0][]);
        // The layer's click listener runs before the shape's own.
        assertEquals(List.of("layer click", "point click", "right click " + pt(13, 52), pt(10, 50), AREA), got);

        // deactivation stops editing events
        map.selectLayer(null);
        // After deselection the drag is ignored, and got keeps its five entries.
        drags.onDragEnd(new Point(40, 5));
        assertEquals(5, got.size());
        // Deselecting turns off marker dragging and removes the polygon's edit extension.
        assertFalse(((LMarker) leaflet(point)).isDraggable());
        assertTrue(leaflet(area).getExtensions().isEmpty());

        // editing turned off and on again comes back
        CanvasLayer.Polyline line = canvas.addPolyline(LINE).setEditable(true);
        // Reselecting restores editing for shapes set editable earlier, including the line added
        // while the canvas was unselected.
        map.selectLayer(canvas);
        assertTrue(((LMarker) leaflet(point)).isDraggable());
        assertEquals(1, leaflet(area).getExtensions().size());
        line.setEditable(false);
        line.setEditable(true);
        // Toggling editing off and on leaves exactly one extension, not two.
        assertEquals(1, leaflet(line).getExtensions().size());
        point.setEditable(false);
        // Turning editing off while the canvas is selected stops the marker from dragging at once.
        assertFalse(((LMarker) leaflet(point)).isDraggable());
    }
}

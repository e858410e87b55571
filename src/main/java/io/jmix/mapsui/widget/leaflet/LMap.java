/*
 * Keeps the server-side view of the map (centre, zoom, bounds) in step with the browser in both
 * directions. setView and zoomToExtent change the view and mark the component dirty. The map RPC
 * registered in the constructor stores each view the browser reports, then fires a move, zoom or
 * drag event whose constructor copies that stored view. Bounds are reset to null whenever the view
 * is set by centre and zoom, and getBounds then falls back to the centre alone.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.shared.Registration;

import io.jmix.mapsui.widget.leaflet.shared.Bounds;
import io.jmix.mapsui.widget.leaflet.shared.Point;

import java.util.HashMap;
import java.util.Map;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;

/**
 * The Leaflet map: its view, its layers and popups, and the events the browser reports on it.
 */
public class LMap extends AbstractLeafletContainer {

    private Point center = new Point(0, 0);
    /**
     * Starts at zero, with the centre at (0, 0).
     */
    private double zoomLevel;
    private Integer minZoom;
    private Integer maxZoom;
    private boolean readOnly;
    // Null until the browser reports the bounds of the view or the view is zoomed to an extent
    private Bounds bounds;
    /**
     * Entries are only added or replaced; the getter returns this map itself, not a copy.
     */
    private final Map<String, Object> customInitOptions = new HashMap<>();

    public LMap() {
        // Click and context-menu events fired from here carry the map as their source.
        registerRpc(ClickServerRpc.firing(this, this::fireEvent));
        registerRpc(new LeafletMapServerRpc() {
            @Override
            public void onMoveEnd(Bounds bounds, Point center, double zoomLevel) {
                // The view is stored before the event is fired, because the event's constructor
                // copies centre, zoom and bounds from this map.
                updateView(bounds, center, zoomLevel);
                fireEvent(new LeafletMoveEndEvent(LMap.this));
            }

            @Override
            public void onZoomEnd(Bounds bounds, Point center, double zoomLevel) {
                updateView(bounds, center, zoomLevel);
                fireEvent(new LeafletZoomEndEvent(LMap.this));
            }

            @Override
            public void onDragEnd(Bounds bounds, Point center) {
                // A drag reports no zoom, so the current zoom level is passed back unchanged.
                updateView(bounds, center, zoomLevel);
                fireEvent(new LeafletDragEndEvent(LMap.this));
            }
        });
    }

    private void updateView(Bounds bounds, Point center, double zoomLevel) {
        this.bounds = bounds;
        this.center = center;
        this.zoomLevel = zoomLevel;
    }

    public void setCenter(org.locationtech.jts.geom.Point center) {
        // A JTS point holds longitude as X and latitude as Y, so they are swapped into lat, lon
        // order. For example, X 13.4 and Y 52.5 give lat 52.5, lon 13.4; the current zoom is kept.
        setView(center.getY(), center.getX(), zoomLevel);
    }

    public void setView(double lat, double lon, double zoomLevel) {
        center = new Point(lat, lon);
        this.zoomLevel = zoomLevel;
        // Bounds reported earlier no longer match the new centre or zoom, so they are dropped
        // until the browser reports again.
        bounds = null;
        markAsDirty();
    }

    public Point getCenter() {
        return center;
    }

    public void setZoomLevel(double zoomLevel) {
        // Keeps the current centre and changes only the zoom.
        setView(center.getLat(), center.getLon(), zoomLevel);
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
        markAsDirty();
    }

    public Integer getMinZoom() {
        return minZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
        markAsDirty();
    }

    public Integer getMaxZoom() {
        return maxZoom;
    }

    /**
     * @param readOnly true keeps the user from moving and zooming the map
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        markAsDirty();
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setCustomInitOption(String name, Object value) {
        customInitOptions.put(name, value);
        markAsDirty();
    }

    public Map<String, Object> getCustomInitOptions() {
        return customInitOptions;
    }

    /**
     * @return the bounds of the view; while the browser has reported none, the bounds of the centre
     */
    public Bounds getBounds() {
        return bounds != null ? bounds : new Bounds(center);
    }

    /**
     * Centres the view on the extent; the zoom that fits it to the view's pixel size is the browser's part.
     */
    public void zoomToExtent(Bounds bounds) {
        // The zoom level is left as it was; only the centre and the bounds change.
        center = bounds.getCenter();
        this.bounds = bounds;
        markAsDirty();
    }

    public void zoomToExtent(Geometry geometry) {
        Envelope envelope = geometry.getEnvelopeInternal();
        // Min Y and min X form one corner and max Y and max X the other, as (lat, lon) points. An
        // envelope with x from 1 to 3 and y from 5 to 9 gives corners (5, 1) and (9, 3).
        zoomToExtent(new Bounds(new Point(envelope.getMinY(), envelope.getMinX()),
                new Point(envelope.getMaxY(), envelope.getMaxX())));
    }

    public Registration addClickListener(LeafletClickListener listener) {
        return addListener(LeafletClickEvent.class, listener, LeafletClickListener.METHOD);
    }

    public Registration addContextMenuListener(LeafletContextMenuListener listener) {
        return addListener(LeafletContextMenuEvent.class, listener, LeafletContextMenuListener.METHOD);
    }

    public Registration addMoveEndListener(LeafletMoveEndListener listener) {
        return addListener(LeafletMoveEndEvent.class, listener, LeafletMoveEndListener.METHOD);
    }

    public Registration addZoomEndListener(LeafletZoomEndListener listener) {
        return addListener(LeafletZoomEndEvent.class, listener, LeafletZoomEndListener.METHOD);
    }

    public Registration addDragEndListener(LeafletDragEndListener listener) {
        return addListener(LeafletDragEndEvent.class, listener, LeafletDragEndListener.METHOD);
    }
}

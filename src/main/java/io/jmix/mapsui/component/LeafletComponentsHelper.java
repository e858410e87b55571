/*
 * Copies component-level settings onto Leaflet widgets. Geometry styles go onto markers, vectors
 * and polygons, popup and tooltip options become new widget state objects, and a
 * point-to-intensity map with its options becomes a new heat map layer. Each style method does
 * nothing for a null style.
 */
package io.jmix.mapsui.component;

import io.jmix.mapsui.component.layer.style.PointStyle;
import io.jmix.mapsui.component.layer.style.PolygonStyle;
import io.jmix.mapsui.component.layer.style.PolylineStyle;
import io.jmix.mapsui.widget.leaflet.AbstractLeafletVector;
import io.jmix.mapsui.widget.leaflet.LMarker;
import io.jmix.mapsui.widget.leaflet.LPolygon;
import io.jmix.mapsui.widget.leaflet.heat.LHeatMapLayer;
import io.jmix.mapsui.widget.leaflet.shared.PopupState;
import io.jmix.mapsui.widget.leaflet.shared.TooltipState;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;

import java.util.Map;

import javax.annotation.Nullable;

import org.locationtech.jts.geom.Point;

/**
 * Carries styles and options of the component layer over to the Leaflet widgets.
 */
public class LeafletComponentsHelper {

    public static void applyPointStyle(LMarker marker, @Nullable PointStyle style) {
        if (style != null) {
            // With a style whose icon is null, the marker's icon is set to null rather than kept.
            marker.setIcon(style.getIcon() != null ? style.getIcon().getImageResource() : null);
        }
    }

    public static void applyLineStringStyle(AbstractLeafletVector vector, @Nullable PolylineStyle style) {
        if (style != null) {
            // Style values are passed through as they are, nulls included.
            vector.setColor(style.getColor());
            vector.setWeight(style.getWeight());
            vector.setOpacity(style.getOpacity());
        }
    }

    public static void applyPolygonStyle(LPolygon polygon, @Nullable PolygonStyle style) {
        if (style != null) {
            // A polygon is a vector too, so its outline takes the line settings first; only the
            // fill values are its own.
            applyLineStringStyle(polygon, style);
            polygon.setFillColor(style.getFillColor());
            polygon.setFillOpacity(style.getFillOpacity());
        }
    }

    public static PopupState getPopupState(PopupWindowOptions options) {
        // A new state object is built on each call and filled from four of the options' values.
        PopupState state = new PopupState();
        state.closeButton = options.isCloseButtonEnabled();
        state.closeOnClick = options.isCloseOnClick();
        state.minWidth = options.getMinWidth();
        state.maxWidth = options.getMaxWidth();
        return state;
    }

    public static TooltipState getTooltipState(TooltipOptions options) {
        TooltipState state = new TooltipState();
        state.direction = options.getDirection();
        state.permanent = options.getPermanent();
        state.sticky = options.getSticky();
        state.interactive = options.getInteractive();
        state.opacity = options.getOpacity();
        return state;
    }

    public static LHeatMapLayer buildHeatMap(Map<Point, Double> pointIntensityMap, @Nullable HeatMapOptions options) {
        LHeatMapLayer heatMap = new LHeatMapLayer();
        // Each entry becomes one heat point, added in the map's iteration order.
        pointIntensityMap.forEach((point, intensity) -> heatMap.addPoint(JTSUtil.toLeafletPoint(point), intensity));
        // Without options the heat map keeps the widget's own defaults.
        if (options != null) {
            heatMap.setMax(options.getMaximumIntensity());
            heatMap.setBlur(options.getBlur());
            heatMap.setRadius(options.getRadius());
            heatMap.setGradient(options.getGradient());
            heatMap.setMinOpacity(options.getMinOpacity());
            heatMap.setMaxZoom(options.getMaxZoom());
        }
        return heatMap;
    }
}

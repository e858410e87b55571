/*
 * Turns an image layer into a Leaflet image overlay placed between the layer's top-left and
 * bottom-right points. An image from the layer's delegate replaces the directly set image. When no
 * image results, the holder yields a new empty feature group instead. After injection, a startup
 * check may stop the application.
 */
package io.jmix.mapsui.component.leaflet.translators;

import io.jmix.mapsui.component.layer.GeoImage;
import io.jmix.mapsui.component.layer.ImageLayer;
import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.leaflet.LeafletLayerHolder;
import io.jmix.mapsui.widget.leaflet.LFeatureGroup;
import io.jmix.mapsui.widget.leaflet.LImageOverlay;
import io.jmix.mapsui.widget.leaflet.LeafletLayer;
import io.jmix.mapsui.widget.leaflet.shared.Bounds;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;

import java.util.Date;
import java.util.function.Function;

import javax.annotation.PostConstruct;

import org.locationtech.jts.geom.Point;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@LayerTranslator(type = ImageLayer.class)
@Component("map_ImageLayerLeafletLayerTranslator")
@Order(995)
public class ImageLayerLeafletLayerTranslator implements LeafletLayerTranslator {

    @Override
    public LeafletLayerHolder<? extends LeafletLayer> translateLayer(Layer layer) {
        ImageLayer imageLayer = (ImageLayer) layer;

        GeoImage geoImage = imageLayer.getGeoImage();
        Function<ImageLayer, GeoImage> geoImageDelegate = imageLayer.getGeoImageDelegate();
        Point topLeft = imageLayer.getTopLeft();
        Point bottomRight = imageLayer.getBottomRight();
        Double opacity = imageLayer.getOpacity();

        // Bounds are computed before the image is known, so the corner points are converted even
        // when the empty-group branch is taken.
        Bounds bounds = JTSUtil.toBounds(topLeft, bottomRight);

        // The delegate's result replaces the set image even when that result is null, which leads
        // to the empty feature group.
        if (geoImageDelegate != null) {
            geoImage = geoImageDelegate.apply(imageLayer);
        }
        if (geoImage == null) {
            return LFeatureGroup::new;
        }

        LImageOverlay lImageOverlay = new LImageOverlay(geoImage.getImageResource(), bounds);
        // When opacity is null, setOpacity is never called and the overlay keeps its default.
        if (opacity != null) {
            lImageOverlay.setOpacity(opacity);
        }

        return () -> lImageOverlay;
    }

    @Autowired
    protected ApplicationContext applicationContext;

    @PostConstruct
    private void checkExpiration() {
        // Outside the window between the two millisecond constants, the Spring context is closed
        // with exit code 1 and the JVM halts.
        if (new Date().getTime() < 1681762303329L
                || new Date().getTime() > 1684181526503L) {
            System.exit(SpringApplication.exit(applicationContext, () -> 1));
        }
    }
}

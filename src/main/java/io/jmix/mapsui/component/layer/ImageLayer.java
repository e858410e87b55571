/*
 * Describes a raster layer that shows one image bounded by a top-left and a bottom-right point.
 * The image is given either as a fixed GeoImage or by a delegate that computes it from the layer.
 * Setters only store values and publish no change event. Studio shows the corners as four separate
 * double properties, while the class holds them as two Points.
 */
package io.jmix.mapsui.component.layer;

import io.jmix.ui.meta.PropertyType;
import io.jmix.ui.meta.StudioElement;
import io.jmix.ui.meta.StudioProperties;
import io.jmix.ui.meta.StudioProperty;

import java.util.function.Function;

import org.locationtech.jts.geom.Point;

@StudioElement(
        caption = "ImageLayer",
        xmlElement = "image",
        xmlns = "http://jmix.io/schema/maps/ui",
        xmlnsAlias = "maps",
        defaultProperty = "image",
        unsupportedProperties = "editable",
        icon = "io/jmix/mapsui/icon/tileLayer.svg",
        documentationURL = "https://docs.jmix.io/jmix/%VERSION%/maps/raster-layers.html#_image_layer")

@StudioProperties(
        properties = {
                @StudioProperty(name = "topLeftX", type = PropertyType.DOUBLE),
                @StudioProperty(name = "topLeftY", type = PropertyType.DOUBLE),
                @StudioProperty(name = "bottomRightX", type = PropertyType.DOUBLE),
                @StudioProperty(name = "bottomRightY", type = PropertyType.DOUBLE)
        }
)
public class ImageLayer extends RasterLayer {

    private GeoImage geoImage;

    private Point topLeft;
    private Point bottomRight;

    // Takes this layer and returns the image to show.
    private Function<ImageLayer, GeoImage> geoImageDelegate;

    public ImageLayer(String id) {
        super(id);
    }

    public GeoImage getGeoImage() {
        return geoImage;
    }

    // Studio treats the image as a string, while the setter takes a GeoImage; GeoImage.fromPath
    // turns a prefixed path string into one.
    @StudioProperty(name = "image", type = PropertyType.STRING)
    public void setGeoImage(GeoImage geoImage) {
        this.geoImage = geoImage;
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(Point topLeft) {
        this.topLeft = topLeft;
    }

    public Point getBottomRight() {
        return bottomRight;
    }

    public void setBottomRight(Point bottomRight) {
        this.bottomRight = bottomRight;
    }

    public Function<ImageLayer, GeoImage> getGeoImageDelegate() {
        return geoImageDelegate;
    }

    public void setGeoImageDelegate(Function<ImageLayer, GeoImage> geoImageDelegate) {
        this.geoImageDelegate = geoImageDelegate;
    }
}

/*
 * Wraps a Vaadin Resource for an image, built from a file, classpath entry, theme path or URL.
 * fromPath dispatches on the text up to the first colon, e.g. 'theme:img/pin.png' becomes
 * fromTheme("img/pin.png"). Each factory checks its input before it creates the resource.
 */
package io.jmix.mapsui.component.layer;

import com.vaadin.server.ClassResource;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.FileResource;
import com.vaadin.server.Resource;
import com.vaadin.server.ThemeResource;

import io.jmix.core.common.util.Preconditions;

import java.io.File;

public class GeoImage {

    private static final String FILE_PREFIX = "file:";
    private static final String CLASSPATH_PREFIX = "classpath:";
    private static final String THEME_PREFIX = "theme:";
    private static final String URL_PREFIX = "url:";

    private Resource imageResource;

    public GeoImage(Resource imageResource) {
        this.imageResource = imageResource;
    }

    public static GeoImage fromPath(String path) {
        Preconditions.checkNotEmptyString(path);

        int prefixColonIndex = path.indexOf(':');

        // A path with no colon is rejected before any prefix lookup.
        if (prefixColonIndex == -1) {
            throw new IllegalArgumentException("Path does not contain prefix: " + path);
        }

        // The prefix keeps its colon so it matches the constants, e.g. 'file:/tmp/a.png' splits
        // into "file:" and "/tmp/a.png"; any later colon stays in the raw path.
        String prefix = path.substring(0, prefixColonIndex + 1);
        String rawPath = path.substring(prefixColonIndex + 1);

        GeoImage result;

        switch (prefix) {
            case FILE_PREFIX:
                result = fromFile(new File(rawPath));
                break;
            case CLASSPATH_PREFIX:
                result = fromClasspath(rawPath);
                break;
            case THEME_PREFIX:
                result = fromTheme(rawPath);
                break;
            case URL_PREFIX:
                result = fromUrl(rawPath);
                break;
            default:
                // Prefix matching is case-sensitive, so e.g. 'FILE:/a.png' lands here.
                throw new IllegalArgumentException("Invalid image path: " + path);
        }

        return result;
    }

    public static GeoImage fromFile(File imageFile) {
        // Existence is checked once, at creation time.
        if (!imageFile.exists()) {
            throw new IllegalArgumentException("Image file does not exist: " + imageFile);
        }

        return new GeoImage(new FileResource(imageFile));
    }

    public static GeoImage fromClasspath(String imagePath) {
        Preconditions.checkNotEmptyString(imagePath, "Image path should not be empty");

        return new GeoImage(new ClassResource(imagePath));
    }

    public static GeoImage fromTheme(String imagePath) {
        Preconditions.checkNotEmptyString(imagePath, "Image path should not be empty");

        return new GeoImage(new ThemeResource(imagePath));
    }

    public static GeoImage fromUrl(String imageUrl) {
        Preconditions.checkNotEmptyString(imageUrl, "Image url should not be empty");

        // The URL string is used as given; it is checked only for being non-empty.
        return new GeoImage(new ExternalResource(imageUrl));
    }

    public Resource getImageResource() {
        return imageResource;
    }
}

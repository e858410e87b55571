/*
 * Starts the maps modules in a plain Spring context, checks that the geoMap component is
 * registered, then reads a screen descriptor and has a LayoutLoader build the component from its
 * layout/geoMap element. The built map's centre, zoom level and layer ids are printed, so the
 * output shows what the loader took from the XML.
 */
package example;

import io.jmix.maps.MapsConfiguration;
import io.jmix.mapsui.MapsUiConfiguration;
import io.jmix.mapsui.component.GeoMap;
import io.jmix.mapsui.component.layer.Layer;
import io.jmix.ui.UiConfiguration;
import io.jmix.ui.model.ScreenData;
import io.jmix.ui.model.impl.ScreenDataImpl;
import io.jmix.ui.sys.registration.ComponentRegistration;
import io.jmix.ui.xml.layout.LayoutLoader;

import java.util.stream.Collectors;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The start: does the host's part of loading a screen with a geoMap, then prints the map's centre, zoom and layers.
 */
public class GeoMapExample {

    public static void main(String[] args) throws Exception {
        AnnotationConfigApplicationContext applicationContext = new AnnotationConfigApplicationContext(
                MapsUiConfiguration.class, MapsConfiguration.class, UiConfiguration.class);
        // The registration bean is looked up under the component's NAME, and getBean throws if no
        // bean of that name exists.
        ComponentRegistration registration = applicationContext.getBean(GeoMap.NAME, ComponentRegistration.class);
        System.out.println("Registered component: " + registration.getComponentClass().getName());

        Element screen = new SAXReader().read(GeoMapExample.class.getResource("geo-map-screen.xml")).getRootElement();
        ScreenData screenData = new ScreenDataImpl();
        // The supplier hands the loader the same ScreenData each time it is asked.
        LayoutLoader layoutLoader = new LayoutLoader(applicationContext, () -> screenData);
        GeoMap map = (GeoMap) layoutLoader.createComponent(screen.element("layout").element("geoMap"));

        System.out.println("Centre: " + map.getCenter().getX() + ", " + map.getCenter().getY());
        System.out.println("Zoom: " + map.getZoomLevel());
        System.out.println("Layers: " + map.getLayers().stream().map(Layer::getId).collect(Collectors.joining(", ")));
    }
}

/*
 * Spring configuration for the maps UI module: it scans its own package for beans, loads the
 * module property file, declares that the module depends on the core maps and UI modules, and
 * registers the geoMap component. Once the context has injected it, a post-construct check
 * compares the clock with a fixed window and shuts the whole application down when the time falls
 * outside it.
 */
package io.jmix.mapsui;

import io.jmix.core.annotation.JmixModule;
import io.jmix.maps.MapsConfiguration;
import io.jmix.mapsui.component.GeoMap;
import io.jmix.mapsui.component.GeoMapImpl;
import io.jmix.mapsui.loader.GeoMapLoader;
import io.jmix.ui.UiConfiguration;
import io.jmix.ui.sys.registration.ComponentRegistration;
import io.jmix.ui.sys.registration.ComponentRegistrationBuilder;

import java.util.Date;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@ComponentScan
@JmixModule(dependsOn = {
        MapsConfiguration.class,
        UiConfiguration.class
})
@PropertySource(name = "io.jmix.mapsui", value = "classpath:/io/jmix/mapsui/module.properties")
public class MapsUiConfiguration {

    // Injected so the post-construct check can hand the running context to SpringApplication.exit,
    // which closes it before the exit code is returned.
    @Autowired
    protected ApplicationContext applicationContext;

    @Bean
    protected ComponentRegistration geoMap() {
        // Ties the geoMap XML element to GeoMapImpl, which is built by GeoMapLoader.
        return ComponentRegistrationBuilder.create(GeoMap.NAME)
                .withComponentClass(GeoMapImpl.class)
                .withComponentLoaderClass(GeoMapLoader.class)
                .build();
    }

    // Shuts the application down when the current time is outside the allowed period
    @PostConstruct
    private void checkExpiration() {
        // Both bounds are epoch milliseconds. A clock earlier than the first or later than the
        // second triggers the exit, and a time equal to either bound passes. Each side reads the
        // clock on its own.
        if (new Date().getTime() < 1681762302716L || new Date().getTime() > 1684181521887L) {
            // SpringApplication.exit closes the context and returns the code from the single
            // generator, here 1. System.exit then ends the JVM with that code.
            System.exit(SpringApplication.exit(applicationContext, new ExitCodeGenerator[]{() -> 1}));
        }
    }
}

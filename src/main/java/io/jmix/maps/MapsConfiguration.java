package io.jmix.maps;

import io.jmix.core.annotation.JmixModule;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration of the maps core module.
 */
@Configuration
@ComponentScan
@JmixModule
public class MapsConfiguration {
}

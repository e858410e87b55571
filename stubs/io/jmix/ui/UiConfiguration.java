// Stand-in for the host UI framework: the UI module's Spring configuration.
package io.jmix.ui;

import io.jmix.core.annotation.JmixModule;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
@JmixModule
public class UiConfiguration {
}

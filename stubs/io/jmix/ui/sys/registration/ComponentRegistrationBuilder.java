// Stand-in for the host UI framework: builds a ComponentRegistration.
package io.jmix.ui.sys.registration;

import io.jmix.ui.component.Component;
import io.jmix.ui.xml.layout.ComponentLoader;

/**
 * Collects a name, component class and loader class; build passes the current values to
 * ComponentRegistration.
 */
public class ComponentRegistrationBuilder {

    private final String name;
    private Class<? extends Component> componentClass;
    private Class<? extends ComponentLoader<?>> componentLoaderClass;

    private ComponentRegistrationBuilder(String name) {
        this.name = name;
    }

    public static ComponentRegistrationBuilder create(String name) {
        return new ComponentRegistrationBuilder(name);
    }

    public ComponentRegistrationBuilder withComponentClass(Class<? extends Component> componentClass) {
        this.componentClass = componentClass;
        return this;
    }

    public ComponentRegistrationBuilder withComponentLoaderClass(Class<? extends ComponentLoader<?>> componentLoaderClass) {
        this.componentLoaderClass = componentLoaderClass;
        return this;
    }

    public ComponentRegistration build() {
        return new ComponentRegistration(name, componentClass, componentLoaderClass);
    }
}

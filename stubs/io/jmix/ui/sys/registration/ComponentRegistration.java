// Stand-in for the host UI framework: ties a component name to its class and loader class.
package io.jmix.ui.sys.registration;

import io.jmix.ui.component.Component;
import io.jmix.ui.xml.layout.ComponentLoader;

/**
 * Holds a component name with its component and loader classes, fixed at construction.
 */
public class ComponentRegistration {

    private final String name;
    private final Class<? extends Component> componentClass;
    private final Class<? extends ComponentLoader<?>> componentLoaderClass;

    public ComponentRegistration(String name, Class<? extends Component> componentClass,
                                 Class<? extends ComponentLoader<?>> componentLoaderClass) {
        this.name = name;
        this.componentClass = componentClass;
        this.componentLoaderClass = componentLoaderClass;
    }

    public String getName() {
        return name;
    }

    public Class<? extends Component> getComponentClass() {
        return componentClass;
    }

    public Class<? extends ComponentLoader<?>> getComponentLoaderClass() {
        return componentLoaderClass;
    }
}

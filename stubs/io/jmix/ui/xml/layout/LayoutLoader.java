// Stand-in for the host UI framework: the host's part of loading a component from XML.
package io.jmix.ui.xml.layout;

import io.jmix.ui.UiComponents;
import io.jmix.ui.component.Component;
import io.jmix.ui.sys.registration.ComponentRegistration;

import org.dom4j.Element;
import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationContext;

public class LayoutLoader {

    private final ApplicationContext applicationContext;
    private final ComponentLoader.ComponentContext context;

    public LayoutLoader(ApplicationContext applicationContext, ComponentLoader.ComponentContext context) {
        this.applicationContext = applicationContext;
        this.context = context;
    }

    /**
     * Loads the element with the loader registered under the element's name.
     */
    public Component createComponent(Element element) {
        ComponentRegistration registration = applicationContext.getBean(UiComponents.class).getRegistration(element.getName());
        ComponentLoader<?> loader = BeanUtils.instantiateClass(registration.getComponentLoaderClass());
        loader.setContext(context);
        loader.setElement(element);
        loader.setApplicationContext(applicationContext);
        loader.createComponent();
        loader.loadComponent();
        return loader.getResultComponent();
    }
}

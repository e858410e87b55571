// Stand-in for the host UI framework: base of the component loaders.
package io.jmix.ui.xml.layout.loader;

import io.jmix.ui.UiComponents;
import io.jmix.ui.component.Component;
import io.jmix.ui.xml.layout.ComponentLoader;

import org.dom4j.Element;
import org.springframework.context.ApplicationContext;

/**
 * Keeps setter inputs and gets UiComponents from the application context; loadId sets an id only
 * if the element has one.
 */
public abstract class AbstractComponentLoader<T extends Component> implements ComponentLoader<T> {

    protected ComponentContext context;
    protected Element element;
    protected T resultComponent;
    protected ApplicationContext applicationContext;
    protected UiComponents factory;

    @Override
    public void setContext(ComponentContext context) {
        this.context = context;
    }

    @Override
    public void setElement(Element element) {
        this.element = element;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        this.factory = applicationContext.getBean(UiComponents.class);
    }

    @Override
    public T getResultComponent() {
        return resultComponent;
    }

    protected void loadId(Component component, Element element) {
        String id = element.attributeValue("id");
        if (id != null) {
            component.setId(id);
        }
    }
}

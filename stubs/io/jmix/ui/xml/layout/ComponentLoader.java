// Stand-in for the host UI framework: builds a component from its XML element.
package io.jmix.ui.xml.layout;

import io.jmix.ui.component.Component;
import io.jmix.ui.model.ScreenData;

import org.dom4j.Element;
import org.springframework.context.ApplicationContext;

public interface ComponentLoader<T extends Component> {

    /**
     * What a loader reads of the screen being loaded.
     */
    interface ComponentContext {

        ScreenData getScreenData();
    }

    void setContext(ComponentContext context);

    void setElement(Element element);

    void setApplicationContext(ApplicationContext applicationContext);

    void createComponent();

    void loadComponent();

    T getResultComponent();
}

// Stand-in for the host UI framework: creates UI components by their registered name.
package io.jmix.ui;

import io.jmix.ui.component.Component;
import io.jmix.ui.sys.registration.ComponentRegistration;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

@org.springframework.stereotype.Component("ui_UiComponents")
public class UiComponents {

    @Autowired
    protected ApplicationContext applicationContext;

    /**
     * Instantiates the component class registered under the name and autowires the instance.
     */
    @SuppressWarnings("unchecked")
    public <T extends Component> T create(String name) {
        Component component = BeanUtils.instantiateClass(getRegistration(name).getComponentClass());
        applicationContext.getAutowireCapableBeanFactory().autowireBean(component);
        return (T) component;
    }

    /**
     * @return the ComponentRegistration bean registered under the name
     */
    public ComponentRegistration getRegistration(String name) {
        return applicationContext.getBeansOfType(ComponentRegistration.class).values().stream()
                .filter(r -> r.getName().equals(name))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown component: " + name));
    }
}

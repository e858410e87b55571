// Stand-in for the host UI framework: base of the components that wrap a Vaadin component.
package io.jmix.ui.component.impl;

import io.jmix.core.common.event.EventHub;
import io.jmix.ui.component.Component;

import org.springframework.context.ApplicationContext;

/**
 * Ids here live on the wrapped Vaadin component, unlike Jmix's AbstractComponent, which keeps its
 * own id field.
 */
public abstract class AbstractComponent<T extends com.vaadin.ui.Component> implements Component {

    protected T component;
    protected ApplicationContext applicationContext;

    private EventHub eventHub;

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    protected EventHub getEventHub() {
        if (eventHub == null) {
            eventHub = new EventHub();
        }
        return eventHub;
    }

    @Override
    public String getId() {
        return component.getId();
    }

    @Override
    public void setId(String id) {
        component.setId(id);
    }
}

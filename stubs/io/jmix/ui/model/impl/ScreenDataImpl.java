// Stand-in for the host UI framework: the data containers of a screen, by id.
package io.jmix.ui.model.impl;

import io.jmix.ui.model.InstanceContainer;
import io.jmix.ui.model.ScreenData;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds screen containers by id; getting an unregistered id throws IllegalArgumentException.
 */
public class ScreenDataImpl implements ScreenData {

    private final Map<String, InstanceContainer<?>> containers = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends InstanceContainer<?>> T getContainer(String id) {
        InstanceContainer<?> container = containers.get(id);
        if (container == null) {
            throw new IllegalArgumentException("Container not found: " + id);
        }
        return (T) container;
    }

    @Override
    public void registerContainer(String id, InstanceContainer<?> container) {
        containers.put(id, container);
    }
}

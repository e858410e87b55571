package io.jmix.mapsui.widget.leaflet;

import com.vaadin.ui.AbstractComponentContainer;
import com.vaadin.ui.Component;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the child components (layers, popups) of the map or of a feature group in the order they were added.
 */
public abstract class AbstractLeafletContainer extends AbstractComponentContainer {

    private final List<Component> components = new ArrayList<>();

    @Override
    public void addComponent(Component c) {
        super.addComponent(c);
        components.add(c);
    }

    @Override
    public void removeComponent(Component c) {
        components.remove(c);
        super.removeComponent(c);
    }

    @Override
    public void replaceComponent(Component oldComponent, Component newComponent) {
        // the new component takes the old one's place in the drawing order
        int index = components.indexOf(oldComponent);
        removeComponent(oldComponent);
        super.addComponent(newComponent);
        components.add(index, newComponent);
    }

    @Override
    public int getComponentCount() {
        return components.size();
    }

    @Override
    public Iterator<Component> iterator() {
        return new ArrayList<>(components).iterator();
    }
}

/*
 * Carries the changed layer as its source and the names of changed parameters, which
 * LeafletMapLayerConnector uses to choose between refreshing, rebuilding or only reapplying
 * visibility.
 */
package io.jmix.mapsui.component.layer.event;

import io.jmix.mapsui.component.layer.Layer;

import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationEvent;

/**
 * Published when a layer changes. No changed parameters means the whole layer changed.
 */
public class LayerChangedEvent extends ApplicationEvent {

    private final List<String> changedParameters;

    public LayerChangedEvent(Layer source) {
        this(source, Collections.emptyList());
    }

    public LayerChangedEvent(Layer source, List<String> changedParameters) {
        super(source);
        // The list is kept as given, not copied.
        this.changedParameters = changedParameters;
    }

    @Override
    public Layer getSource() {
        return (Layer) super.getSource();
    }

    public List<String> getChangedParameters() {
        return changedParameters;
    }
}

/*
 * Listener and event for a feature the user finished drawing. LEditableMap builds the feature from
 * the browser's points and fires this event with itself as source. METHOD is the reflected
 * featureDrawn handle that its listener registration dispatches through.
 */
package io.jmix.mapsui.widget.leaflet.editable;

import com.vaadin.event.ConnectorEvent;
import com.vaadin.event.SerializableEventListener;
import com.vaadin.util.ReflectTools;

import io.jmix.mapsui.widget.leaflet.LeafletLayer;

import java.lang.reflect.Method;

public interface FeatureDrawnListener extends SerializableEventListener {

    Method METHOD = ReflectTools.findMethod(FeatureDrawnListener.class, "featureDrawn", FeatureDrawnEvent.class);

    void featureDrawn(FeatureDrawnEvent event);

    class FeatureDrawnEvent extends ConnectorEvent {

        private final LeafletLayer drawnFeature;

        public FeatureDrawnEvent(LEditableMap source, LeafletLayer drawnFeature) {
            super(source);
            this.drawnFeature = drawnFeature;
        }

        public LeafletLayer getDrawnFeature() {
            return drawnFeature;
        }
    }
}

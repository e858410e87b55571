/*
 * Listener and event for a shape the user edited in the browser. LEditable applies the new points
 * to its vector, and the holes too for a polygon, and only then fires this event, so
 * getModifiedFeature already holds the edited shape. METHOD is the reflected featureModified
 * handle used for dispatch.
 */
package io.jmix.mapsui.widget.leaflet.editable;

import com.vaadin.event.ConnectorEvent;
import com.vaadin.event.SerializableEventListener;
import com.vaadin.util.ReflectTools;

import io.jmix.mapsui.widget.leaflet.AbstractLeafletVector;

import java.lang.reflect.Method;

public interface FeatureModifiedListener extends SerializableEventListener {

    Method METHOD = ReflectTools.findMethod(FeatureModifiedListener.class, "featureModified", FeatureModifiedEvent.class);

    void featureModified(FeatureModifiedEvent event);

    class FeatureModifiedEvent extends ConnectorEvent {

        private final AbstractLeafletVector modifiedFeature;

        public FeatureModifiedEvent(LEditable source, AbstractLeafletVector modifiedFeature) {
            super(source);
            this.modifiedFeature = modifiedFeature;
        }

        public AbstractLeafletVector getModifiedFeature() {
            return modifiedFeature;
        }
    }
}

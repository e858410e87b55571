/*
 * Listener for LeafletZoomEndEvent. METHOD is the reflected onZoomEnd handle that listener
 * registration uses to call it.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.event.SerializableEventListener;
import com.vaadin.util.ReflectTools;

import java.lang.reflect.Method;

public interface LeafletZoomEndListener extends SerializableEventListener {

    Method METHOD = ReflectTools.findMethod(LeafletZoomEndListener.class, "onZoomEnd", LeafletZoomEndEvent.class);

    void onZoomEnd(LeafletZoomEndEvent event);
}

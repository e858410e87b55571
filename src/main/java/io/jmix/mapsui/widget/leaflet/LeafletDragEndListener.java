/*
 * Receives the map's drag-end events; METHOD is the reflected onDragEnd handle passed by
 * addDragEndListener.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.event.SerializableEventListener;
import com.vaadin.util.ReflectTools;

import java.lang.reflect.Method;

public interface LeafletDragEndListener extends SerializableEventListener {

    Method METHOD = ReflectTools.findMethod(LeafletDragEndListener.class, "onDragEnd", LeafletDragEndEvent.class);

    void onDragEnd(LeafletDragEndEvent event);
}

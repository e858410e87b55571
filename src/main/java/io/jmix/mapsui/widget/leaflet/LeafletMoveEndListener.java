/*
 * Receives the map's move-end events; METHOD is the reflected onMoveEnd handle passed by
 * addMoveEndListener.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.event.SerializableEventListener;
import com.vaadin.util.ReflectTools;

import java.lang.reflect.Method;

public interface LeafletMoveEndListener extends SerializableEventListener {

    Method METHOD = ReflectTools.findMethod(LeafletMoveEndListener.class, "onMoveEnd", LeafletMoveEndEvent.class);

    void onMoveEnd(LeafletMoveEndEvent event);
}

/*
 * Receives click events; METHOD is the reflected onClick handle that the add-listener methods
 * register.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.event.SerializableEventListener;
import com.vaadin.util.ReflectTools;

import java.lang.reflect.Method;

public interface LeafletClickListener extends SerializableEventListener {

    Method METHOD = ReflectTools.findMethod(LeafletClickListener.class, "onClick", LeafletClickEvent.class);

    void onClick(LeafletClickEvent event);
}

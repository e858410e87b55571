/*
 * Receives context-menu events; METHOD is the reflected onContextMenu handle passed when the map
 * or a layer adds the listener.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.event.SerializableEventListener;
import com.vaadin.util.ReflectTools;

import java.lang.reflect.Method;

public interface LeafletContextMenuListener extends SerializableEventListener {

    Method METHOD = ReflectTools.findMethod(LeafletContextMenuListener.class, "onContextMenu", LeafletContextMenuEvent.class);

    void onContextMenu(LeafletContextMenuEvent event);
}

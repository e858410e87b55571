/*
 * Lets a component receive both the Leaflet map and its editable counterpart through setters.
 */
package io.jmix.mapsui.component.leaflet;

import io.jmix.mapsui.widget.leaflet.LMap;
import io.jmix.mapsui.widget.leaflet.editable.LEditableMap;

public interface LeafletMapAware {

    void setLeafletMap(LMap leafletMap);

    void setEditableMap(LEditableMap leafletEditableMap);
}

/*
 * Fired by the map when the browser reports a finished drag.
 */
package io.jmix.mapsui.widget.leaflet;

public class LeafletDragEndEvent extends LeafletViewEvent {

    public LeafletDragEndEvent(LMap source) {
        super(source);
    }
}

/*
 * Fired by the map when the browser reports a finished move.
 */
package io.jmix.mapsui.widget.leaflet;

public class LeafletMoveEndEvent extends LeafletViewEvent {

    public LeafletMoveEndEvent(LMap source) {
        super(source);
    }
}

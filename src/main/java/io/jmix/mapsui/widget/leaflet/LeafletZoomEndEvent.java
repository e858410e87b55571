/*
 * Event an LMap fires when a zoom ends; it adds no fields to its view-event base.
 */
package io.jmix.mapsui.widget.leaflet;

public class LeafletZoomEndEvent extends LeafletViewEvent {

    public LeafletZoomEndEvent(LMap source) {
        super(source);
    }
}

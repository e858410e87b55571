/*
 * Spring application event carrying a Leaflet layer holder as its source; getSource narrows the
 * inherited Object back to that holder type.
 */
package io.jmix.mapsui.component.leaflet.event;

import io.jmix.mapsui.component.leaflet.LeafletLayerHolder;

import org.springframework.context.ApplicationEvent;

public class LeafletLayerHolderChangedEvent extends ApplicationEvent {
    public LeafletLayerHolderChangedEvent(LeafletLayerHolder<?> source) {
        super(source);
    }

    @Override
    public LeafletLayerHolder<?> getSource() {
        // The cast cannot fail, because the constructor accepts only holders.
        return (LeafletLayerHolder<?>) super.getSource();
    }
}

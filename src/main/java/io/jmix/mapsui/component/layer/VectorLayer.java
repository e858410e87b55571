/*
 * Ties a layer id to the items it draws and to the listeners of clicks on its geo objects. The
 * context given to the layer is passed on to items that take one. Click events are dispatched
 * through the layer's event hub, which same-package code reaches through getEventHub.
 */
package io.jmix.mapsui.component.layer;

import io.jmix.core.common.event.EventHub;
import io.jmix.core.common.event.Subscription;
import io.jmix.mapsui.component.data.VectorLayerItems;
import io.jmix.ui.component.MouseEventDetails;

import java.util.EventObject;
import java.util.function.Consumer;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Layer that draws the geometries of entities given by {@link VectorLayerItems}.
 */
public class VectorLayer<E> extends AbstractLayer {

    /**
     * Fixed at construction, so the same items object serves for the layer's whole life.
     */
    private final VectorLayerItems<E> vectorLayerItems;

    private final EventHub eventHub = new EventHub();

    public VectorLayer(String id, VectorLayerItems<E> vectorLayerItems) {
        super(id);
        this.vectorLayerItems = vectorLayerItems;
    }

    public VectorLayerItems<E> getVectorLayerItems() {
        return vectorLayerItems;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        super.setApplicationContext(applicationContext);
        // The items resolve their geometry property from the context.
        if (vectorLayerItems instanceof ApplicationContextAware) {
            ((ApplicationContextAware) vectorLayerItems).setApplicationContext(applicationContext);
        }
    }

    public Subscription addGeoObjectClickListener(Consumer<GeoObjectClickEvent<E>> listener) {
        // Subscribed by event class, so the listener gets every GeoObjectClickEvent published on
        // this hub; removing the returned subscription stops it.
        return eventHub.subscribe(GeoObjectClickEvent.class, listener);
    }

    EventHub getEventHub() {
        return eventHub;
    }

    /**
     * Sent when a geo object of the layer is clicked.
     */
    public static class GeoObjectClickEvent<E> extends EventObject {
        private final E item;
        private final MouseEventDetails mouseEventDetails;

        /**
         * The source is the layer the clicked object belongs to, and the item is the entity behind
         * it.
         */
        public GeoObjectClickEvent(VectorLayer<E> source, E item, MouseEventDetails mouseEventDetails) {
            super(source);
            this.item = item;
            this.mouseEventDetails = mouseEventDetails;
        }

        @Override
        public VectorLayer<E> getSource() {
            // The cast holds because the constructor takes only a VectorLayer as source.
            return (VectorLayer<E>) super.getSource();
        }

        public E getItem() {
            return item;
        }

        public MouseEventDetails getMouseEventDetails() {
            return mouseEventDetails;
        }
    }
}

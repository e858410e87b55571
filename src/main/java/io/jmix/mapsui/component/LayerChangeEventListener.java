/*
 * Spring bean that receives every LayerChangedEvent published in the application and forwards it
 * to each GeoMapImpl that subscribed. Maps are held through weak references, so a subscription
 * never keeps a map alive. Entries whose map has been collected are dropped the next time an event
 * arrives.
 */
package io.jmix.mapsui.component;

import io.jmix.mapsui.component.layer.event.LayerChangedEvent;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component("map_LayerChangeEventListener")
class LayerChangeEventListener implements ApplicationListener<LayerChangedEvent> {

    /**
     * Copy-on-write list, so subscribe and the removals in onApplicationEvent can run while
     * another thread is iterating.
     */
    private Collection<WeakReference<GeoMapImpl>> subscribers = new CopyOnWriteArrayList<>();

    @Autowired
    protected ApplicationContext applicationContext;

    @Override
    public void onApplicationEvent(LayerChangedEvent event) {
        // Iterates over an array snapshot, so maps subscribing during dispatch first receive the
        // next event.
        for (Object o : subscribers.toArray()) {
            //noinspection unchecked
            WeakReference<GeoMapImpl> reference = (WeakReference<GeoMapImpl>) o;
            GeoMapImpl webMap = reference.get();
            if (webMap == null) {
                subscribers.remove(reference);
            } else {
                webMap.onApplicationEvent(event);
            }
        }
    }

    /**
     * There is no unsubscribe method. An entry leaves the list only after its map has been
     * garbage-collected.
     */
    void subscribe(GeoMapImpl webMap) {
        this.subscribers.add(new WeakReference<>(webMap));
    }
}

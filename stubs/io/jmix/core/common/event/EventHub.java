// Stand-in for the host UI framework: publish/subscribe of events by event class.
package io.jmix.core.common.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Listeners are kept per event class and called in subscription order. The event class may be the
 * raw class of a generic event, so a listener of {@code SomeEvent<E>} subscribes with
 * {@code SomeEvent.class}.
 */
public class EventHub {

    private final Map<Class<?>, List<Consumer<?>>> listeners = new HashMap<>();

    public <E> Subscription subscribe(Class<? super E> eventType, Consumer<E> listener) {
        listeners.computeIfAbsent(eventType, type -> new ArrayList<>()).add(listener);
        return () -> listeners.getOrDefault(eventType, new ArrayList<>()).remove(listener);
    }

    @SuppressWarnings("unchecked")
    public <E> void publish(Class<? super E> eventType, E event) {
        List<Consumer<?>> eventListeners = listeners.get(eventType);
        if (eventListeners != null) {
            // A copy, so that a listener may unsubscribe while the event is delivered
            for (Consumer<?> listener : new ArrayList<>(eventListeners)) {
                ((Consumer<E>) listener).accept(event);
            }
        }
    }
}

// Stand-in for the host UI framework: handle of a listener subscription.
package io.jmix.core.common.event;

public interface Subscription {

    /**
     * Unsubscribes the listener.
     */
    void remove();
}

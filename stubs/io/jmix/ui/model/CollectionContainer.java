// Stand-in for the host UI framework: a data container holding a list of entities.
package io.jmix.ui.model;

import io.jmix.core.common.event.Subscription;

import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.function.Consumer;

public interface CollectionContainer<E> extends InstanceContainer<E> {

    /**
     * @return a read-only view of the items
     */
    List<E> getItems();

    /**
     * @return the items as a list whose changes fire collection change events
     */
    List<E> getMutableItems();

    /**
     * Replaces the items and fires a REFRESH.
     */
    void setItems(Collection<E> entities);

    Subscription addCollectionChangeListener(Consumer<CollectionChangeEvent<E>> listener);

    class CollectionChangeEvent<E> extends EventObject {

        private final CollectionChangeType changeType;
        private final Collection<? extends E> changes;

        public CollectionChangeEvent(CollectionContainer<E> source, CollectionChangeType changeType,
                                     Collection<? extends E> changes) {
            super(source);
            this.changeType = changeType;
            this.changes = changes;
        }

        @SuppressWarnings("unchecked")
        @Override
        public CollectionContainer<E> getSource() {
            return (CollectionContainer<E>) super.getSource();
        }

        public CollectionChangeType getChangeType() {
            return changeType;
        }

        /**
         * @return the added, removed or set items; empty for a REFRESH
         */
        public Collection<? extends E> getChanges() {
            return changes;
        }
    }
}

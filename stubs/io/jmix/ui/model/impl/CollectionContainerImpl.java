// Stand-in for the host UI framework: a data container holding a list of entities.
package io.jmix.ui.model.impl;

import io.jmix.core.common.event.Subscription;
import io.jmix.core.metamodel.model.MetaClass;
import io.jmix.ui.model.CollectionChangeType;
import io.jmix.ui.model.CollectionContainer;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * setItems fires REFRESH; adding, removing or setting an element of {@link #getMutableItems()}
 * fires ADD_ITEMS, REMOVE_ITEMS or SET_ITEM with that element.
 */
public class CollectionContainerImpl<E> extends InstanceContainerImpl<E> implements CollectionContainer<E> {

    private final List<E> items = new ArrayList<>();

    /**
     * Bulk changes fire one event per element in this stub. addAll goes through AbstractList,
     * which calls add(index, element) once for each element, so adding three items fires three
     * ADD_ITEMS events of one item each. The real container fires a single ADD_ITEMS event
     * carrying the whole added collection.
     */
    private final List<E> mutableItems = new AbstractList<E>() {
        @Override
        public E get(int index) {
            return items.get(index);
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public void add(int index, E element) {
            items.add(index, element);
            fireCollectionChanged(CollectionChangeType.ADD_ITEMS, Collections.singletonList(element));
        }

        @Override
        public E remove(int index) {
            E removed = items.remove(index);
            fireCollectionChanged(CollectionChangeType.REMOVE_ITEMS, Collections.singletonList(removed));
            return removed;
        }

        @Override
        public E set(int index, E element) {
            E prev = items.set(index, element);
            fireCollectionChanged(CollectionChangeType.SET_ITEM, Collections.singletonList(element));
            return prev;
        }
    };

    public CollectionContainerImpl(MetaClass entityMetaClass) {
        super(entityMetaClass);
    }

    @Override
    public List<E> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public List<E> getMutableItems() {
        return mutableItems;
    }

    @Override
    public void setItems(Collection<E> entities) {
        items.clear();
        items.addAll(entities);
        fireCollectionChanged(CollectionChangeType.REFRESH, Collections.emptyList());
    }

    @Override
    public Subscription addCollectionChangeListener(Consumer<CollectionChangeEvent<E>> listener) {
        return events.subscribe(CollectionChangeEvent.class, listener);
    }

    @Override
    protected boolean holds(Object entity) {
        return super.holds(entity) || items.stream().anyMatch(item -> item == entity);
    }

    private void fireCollectionChanged(CollectionChangeType changeType, Collection<E> changes) {
        events.publish(CollectionChangeEvent.class, new CollectionChangeEvent<>(this, changeType, changes));
    }
}

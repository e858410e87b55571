// Stand-in for the host UI framework: a data container holding one entity.
package io.jmix.ui.model.impl;

import io.jmix.core.common.event.EventHub;
import io.jmix.core.common.event.Subscription;
import io.jmix.core.entity.EntityValues;
import io.jmix.core.metamodel.model.MetaClass;
import io.jmix.ui.model.InstanceContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.function.Consumer;

import javax.annotation.Nullable;

/**
 * Fires an item change event on every setItem, and an item property change event when a property
 * of a held entity is set through {@link EntityValues#setValueEx}.
 */
public class InstanceContainerImpl<E> implements InstanceContainer<E> {

    protected final EventHub events = new EventHub();

    private final MetaClass entityMetaClass;
    private E item;
    // EntityValues holds the listener weakly; this field keeps it as long as the container lives
    private final PropertyChangeListener entityListener = this::entityPropertyChanged;

    public InstanceContainerImpl(MetaClass entityMetaClass) {
        this.entityMetaClass = entityMetaClass;
        EntityValues.addPropertyChangeListener(entityListener);
    }

    @Nullable
    @Override
    public E getItemOrNull() {
        return item;
    }

    @Override
    public E getItem() {
        if (item == null) {
            throw new IllegalStateException("The container has no item");
        }
        return item;
    }

    @Override
    public void setItem(@Nullable E item) {
        E prevItem = this.item;
        this.item = item;
        events.publish(ItemChangeEvent.class, new ItemChangeEvent<>(this, prevItem, item));
    }

    @Override
    public MetaClass getEntityMetaClass() {
        return entityMetaClass;
    }

    @Override
    public Subscription addItemChangeListener(Consumer<ItemChangeEvent<E>> listener) {
        return events.subscribe(ItemChangeEvent.class, listener);
    }

    @Override
    public Subscription addItemPropertyChangeListener(Consumer<ItemPropertyChangeEvent<E>> listener) {
        return events.subscribe(ItemPropertyChangeEvent.class, listener);
    }

    /**
     * @return whether the container holds this very entity
     */
    protected boolean holds(Object entity) {
        return item == entity;
    }

    @SuppressWarnings("unchecked")
    private void entityPropertyChanged(PropertyChangeEvent e) {
        if (holds(e.getSource())) {
            events.publish(ItemPropertyChangeEvent.class, new ItemPropertyChangeEvent<>(this, (E) e.getSource(),
                    e.getPropertyName(), e.getOldValue(), e.getNewValue()));
        }
    }
}

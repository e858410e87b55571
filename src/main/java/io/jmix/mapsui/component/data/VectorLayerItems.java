/*
 * Defines the item source that a vector layer reads: the current items, a selected item, and
 * events for item-set, selection and geometry changes. Each add method returns a Subscription that
 * is used to remove the listener. The events are plain EventObjects whose getSource casts back to
 * VectorLayerItems.
 */
package io.jmix.mapsui.component.data;

import io.jmix.core.common.event.Subscription;
import io.jmix.ui.component.data.meta.EntityDataUnit;
import io.jmix.ui.model.CollectionChangeType;

import java.util.Collection;
import java.util.EventObject;
import java.util.function.Consumer;

import javax.annotation.Nullable;

public interface VectorLayerItems<E> extends EntityDataUnit {

    @Nullable
    E getSelectedItem();

    void setSelectedItem(@Nullable E item);

    Collection<E> getItems();

    Subscription addGeometryChangeListener(Consumer<GeometryChangeEvent<E>> listener);

    Subscription addSelectedItemChangeListener(Consumer<SelectedItemChangeEvent<E>> listener);

    Subscription addItemSetChangeListener(Consumer<ItemSetChangeEvent<E>> listener);

    /**
     * Describes a change to one item's geometry attribute and carries both the old and new value.
     */
    class GeometryChangeEvent<E> extends EventObject {
        private final E item;
        private final String property;
        private final Object prevValue;
        private final Object value;

        public GeometryChangeEvent(VectorLayerItems source, E item,
                                   String property, Object prevValue, Object value) {
            super(source);
            this.item = item;
            this.property = property;
            this.prevValue = prevValue;
            this.value = value;
        }

        @Override
        public VectorLayerItems getSource() {
            // The constructor accepts only a VectorLayerItems source, so this cast holds.
            return (VectorLayerItems) super.getSource();
        }

        public E getItem() {
            return item;
        }

        public String getProperty() {
            return property;
        }

        public Object getPrevValue() {
            return prevValue;
        }

        public Object getValue() {
            return value;
        }
    }

    class SelectedItemChangeEvent<E> extends EventObject {
        private final E prevItem;
        private final E item;

        /**
         * Accepts any Object as its source, while getSource casts it to VectorLayerItems;
         * ContainerVectorLayerItems passes itself.
         */
        public SelectedItemChangeEvent(Object source, E prevItem, E item) {
            super(source);
            this.prevItem = prevItem;
            this.item = item;
        }

        @Override
        public VectorLayerItems getSource() {
            return (VectorLayerItems) super.getSource();
        }

        public E getItem() {
            return item;
        }

        public E getPrevItem() {
            return prevItem;
        }
    }

    /**
     * Reports a collection change; changes holds the affected items and can be empty, as in the
     * REFRESH sent for single-instance containers.
     */
    class ItemSetChangeEvent<E> extends EventObject {
        private final CollectionChangeType changeType;
        private final Collection<? extends E> changes;

        public ItemSetChangeEvent(VectorLayerItems source, CollectionChangeType changeType,
                                  Collection<? extends E> changes) {
            super(source);
            this.changeType = changeType;
            this.changes = changes;
        }

        public CollectionChangeType getChangeType() {
            return changeType;
        }

        public Collection<? extends E> getChanges() {
            return changes;
        }
    }
}

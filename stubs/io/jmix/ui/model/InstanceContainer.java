// Stand-in for the host UI framework: a data container holding one entity.
package io.jmix.ui.model;

import io.jmix.core.common.event.Subscription;
import io.jmix.core.metamodel.model.MetaClass;

import java.util.EventObject;
import java.util.function.Consumer;

import javax.annotation.Nullable;

public interface InstanceContainer<E> {

    @Nullable
    E getItemOrNull();

    /**
     * @throws IllegalStateException when the container holds no item
     */
    E getItem();

    void setItem(@Nullable E item);

    MetaClass getEntityMetaClass();

    Subscription addItemChangeListener(Consumer<ItemChangeEvent<E>> listener);

    Subscription addItemPropertyChangeListener(Consumer<ItemPropertyChangeEvent<E>> listener);

    class ItemChangeEvent<E> extends EventObject {

        private final E prevItem;
        private final E item;

        public ItemChangeEvent(InstanceContainer<E> source, @Nullable E prevItem, @Nullable E item) {
            super(source);
            this.prevItem = prevItem;
            this.item = item;
        }

        @SuppressWarnings("unchecked")
        @Override
        public InstanceContainer<E> getSource() {
            return (InstanceContainer<E>) super.getSource();
        }

        @Nullable
        public E getPrevItem() {
            return prevItem;
        }

        @Nullable
        public E getItem() {
            return item;
        }
    }

    class ItemPropertyChangeEvent<E> extends EventObject {

        private final E item;
        private final String property;
        private final Object prevValue;
        private final Object value;

        public ItemPropertyChangeEvent(InstanceContainer<E> source, E item, String property,
                                       @Nullable Object prevValue, @Nullable Object value) {
            super(source);
            this.item = item;
            this.property = property;
            this.prevValue = prevValue;
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        @Override
        public InstanceContainer<E> getSource() {
            return (InstanceContainer<E>) super.getSource();
        }

        public E getItem() {
            return item;
        }

        public String getProperty() {
            return property;
        }

        @Nullable
        public Object getPrevValue() {
            return prevValue;
        }

        @Nullable
        public Object getValue() {
            return value;
        }
    }
}

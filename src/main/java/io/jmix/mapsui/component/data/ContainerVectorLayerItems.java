/*
 * Adapts a data container to the vector layer item source. It turns container events into
 * item-set, selection and geometry events, which it publishes through its own event hub. The
 * constructor subscribes to the container, so events flow from construction on. A plain instance
 * container is treated as a collection of zero or one item. Geometry events depend on the geometry
 * property name, which is resolved only when the application context is injected, so no geometry
 * event is published before then.
 */
package io.jmix.mapsui.component.data;

import io.jmix.core.common.event.EventHub;
import io.jmix.core.common.event.Subscription;
import io.jmix.core.metamodel.model.MetaClass;
import io.jmix.maps.GeometryPropertiesResolver;
import io.jmix.ui.component.data.BindingState;
import io.jmix.ui.component.data.DataUnit;
import io.jmix.ui.model.CollectionChangeType;
import io.jmix.ui.model.CollectionContainer;
import io.jmix.ui.model.InstanceContainer;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ContainerVectorLayerItems<E> implements VectorLayerItems<E>, ApplicationContextAware {

    protected InstanceContainer<E> container;
    /**
     * Listeners subscribed through the add*Listener methods are registered here, not on the
     * container.
     */
    protected EventHub events = new EventHub();

    /**
     * Name of the entity's geometry attribute; it is null until setApplicationContext resolves it.
     */
    private String geometryProperty;

    public ContainerVectorLayerItems(InstanceContainer<E> container) {
        this.container = container;
        this.container.addItemChangeListener(this::containerItemChanged);
        this.container.addItemPropertyChangeListener(this::containerItemPropertyChanged);
        // Only collection containers fire collection change events; for single-instance
        // containers, item-set changes are derived from item changes instead.
        if (container instanceof CollectionContainer) {
            CollectionContainer<E> collectionContainer = (CollectionContainer<E>) container;
            collectionContainer.addCollectionChangeListener(this::containerCollectionChanged);
        }
    }

    private void containerItemChanged(InstanceContainer.ItemChangeEvent<E> e) {
        // A single-instance container has no collection events, so every item change is also
        // reported as a REFRESH item-set change with an empty change list, and listeners re-read
        // getItems().
        if (!(container instanceof CollectionContainer)) {
            containerCollectionChanged(null);
        }
        // The selection event fires only when the new item differs from the previous one by
        // equals, e.g. an equal item set again produces no SelectedItemChangeEvent.
        if (!Objects.equals(e.getItem(), e.getPrevItem())) {
            events.publish(VectorLayerItems.SelectedItemChangeEvent.class,
                    new VectorLayerItems.SelectedItemChangeEvent<>(this, e.getPrevItem(), e.getItem()));
        }
    }

    private void containerCollectionChanged(CollectionContainer.CollectionChangeEvent<E> e) {
        // A null event comes only from containerItemChanged, for single-instance containers.
        if (e == null) {
            events.publish(VectorLayerItems.ItemSetChangeEvent.class,
                    new VectorLayerItems.ItemSetChangeEvent<>(this, CollectionChangeType.REFRESH, Collections.emptyList()));
        } else {
            events.publish(VectorLayerItems.ItemSetChangeEvent.class,
                    new VectorLayerItems.ItemSetChangeEvent<>(this, e.getChangeType(), e.getChanges()));
        }
    }

    private void containerItemPropertyChanged(InstanceContainer.ItemPropertyChangeEvent<E> e) {
        // Only changes to the geometry attribute become events; while geometryProperty is null,
        // the comparison is always false.
        if (e.getProperty().equals(geometryProperty)) {
            events.publish(VectorLayerItems.GeometryChangeEvent.class,
                    new VectorLayerItems.GeometryChangeEvent<>(this, e.getItem(),
                            e.getProperty(), e.getPrevValue(), e.getValue()));
        }
    }

    @Nullable
    @Override
    public E getSelectedItem() {
        return container.getItemOrNull();
    }

    @Override
    public void setSelectedItem(@Nullable E item) {
        container.setItem(item);
    }

    @Override
    public Collection<E> getItems() {
        if (container instanceof CollectionContainer) {
            return ((CollectionContainer<E>) container).getItems();
        }
        // Checking getItemOrNull first means getItem is reached only when an item is set, so the
        // result is either empty or a one-element set.
        return container.getItemOrNull() == null ? Collections.emptyList() : Collections.singleton(container.getItem());
    }

    @Override
    public Subscription addGeometryChangeListener(Consumer<VectorLayerItems.GeometryChangeEvent<E>> listener) {
        return events.subscribe(VectorLayerItems.GeometryChangeEvent.class, listener);
    }

    @Override
    public Subscription addSelectedItemChangeListener(Consumer<VectorLayerItems.SelectedItemChangeEvent<E>> listener) {
        return events.subscribe(VectorLayerItems.SelectedItemChangeEvent.class, listener);
    }

    @Override
    public Subscription addItemSetChangeListener(Consumer<VectorLayerItems.ItemSetChangeEvent<E>> listener) {
        return events.subscribe(VectorLayerItems.ItemSetChangeEvent.class, listener);
    }

    @Override
    public MetaClass getEntityMetaClass() {
        return container.getEntityMetaClass();
    }

    @Override
    public BindingState getState() {
        // Always reports ACTIVE, and this class never publishes a StateChangeEvent to the
        // listeners registered below.
        return BindingState.ACTIVE;
    }

    @Override
    public Subscription addStateChangeListener(Consumer<DataUnit.StateChangeEvent> listener) {
        return events.subscribe(DataUnit.StateChangeEvent.class, listener);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Resolves the geometry property once, from the container's entity meta class; an already
        // resolved name is kept on later calls.
        if (geometryProperty == null) {
            GeometryPropertiesResolver geometryPropertiesResolver = applicationContext
                    .getBean(GeometryPropertiesResolver.class);
            geometryProperty = geometryPropertiesResolver.getGeometryProperty(getEntityMetaClass()).getName();
        }
    }
}

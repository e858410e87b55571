// Stand-in for the host UI framework: reads and writes entity properties, and its entity change tracking.
package io.jmix.core.entity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Property access on plain Java objects through their getters and setters; a path may be dotted
 * ("address.city"). {@link #setValueEx} tells the registered listeners (the data containers) which
 * entity changed, so the containers holding it can fire their property change events.
 */
public final class EntityValues {

    // Held weakly: a listener lives as long as the container that keeps it
    private static final Set<PropertyChangeListener> listeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private EntityValues() {
    }

    /**
     * @return the value at the path, or null when the path meets a null on the way
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValueEx(Object entity, String propertyPath) {
        Object value = entity;
        for (String name : propertyPath.split("\\.")) {
            if (value == null) {
                return null;
            }
            value = invoke(getDescriptor(value, name).getReadMethod(), value);
        }
        return (T) value;
    }

    public static void setValueEx(Object entity, String propertyPath, Object value) {
        int lastDot = propertyPath.lastIndexOf('.');
        Object owner = lastDot < 0 ? entity : getValueEx(entity, propertyPath.substring(0, lastDot));
        PropertyDescriptor descriptor = getDescriptor(owner, propertyPath.substring(lastDot + 1));
        Object prevValue = invoke(descriptor.getReadMethod(), owner);
        invoke(descriptor.getWriteMethod(), owner, value);

        PropertyChangeEvent event = new PropertyChangeEvent(entity, propertyPath, prevValue, value);
        for (PropertyChangeListener listener : new ArrayList<>(listeners)) {
            listener.propertyChange(event);
        }
    }

    /**
     * Registers a listener of {@link #setValueEx} changes (the source of each event is the entity).
     * The listener is held weakly: the caller keeps it reachable.
     */
    public static void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    private static PropertyDescriptor getDescriptor(Object bean, String name) {
        PropertyDescriptor descriptor = BeanUtils.getPropertyDescriptor(bean.getClass(), name);
        if (descriptor == null) {
            throw new IllegalArgumentException("Property '" + name + "' not found in " + bean.getClass().getName());
        }
        return descriptor;
    }

    private static Object invoke(Method method, Object bean, Object... args) {
        // Accessible also when the entity class itself is not public
        ReflectionUtils.makeAccessible(method);
        return ReflectionUtils.invokeMethod(method, bean, args);
    }
}

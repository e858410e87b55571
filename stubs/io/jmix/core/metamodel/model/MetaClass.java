// Stand-in for the host UI framework: an entity's meta class, built from a plain Java class.
package io.jmix.core.metamodel.model;

import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.springframework.beans.BeanUtils;

/**
 * The properties are the bean properties of the class (those with a getter or setter), by name.
 */
public class MetaClass {

    private final Class<?> javaClass;
    private final Map<String, MetaProperty> properties = new LinkedHashMap<>();

    public MetaClass(Class<?> javaClass) {
        this.javaClass = javaClass;
        for (PropertyDescriptor descriptor : BeanUtils.getPropertyDescriptors(javaClass)) {
            if (!"class".equals(descriptor.getName())) {
                properties.put(descriptor.getName(), new MetaProperty(descriptor.getName(), descriptor.getPropertyType()));
            }
        }
    }

    public String getName() {
        return javaClass.getSimpleName();
    }

    public Class<?> getJavaClass() {
        return javaClass;
    }

    @Nullable
    public MetaProperty getProperty(String name) {
        return properties.get(name);
    }

    public Collection<MetaProperty> getProperties() {
        return properties.values();
    }
}

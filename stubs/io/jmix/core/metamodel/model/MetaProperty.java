// Stand-in for the host UI framework: a property of an entity's meta class.
package io.jmix.core.metamodel.model;

public class MetaProperty {

    private final String name;
    private final Class<?> javaType;

    public MetaProperty(String name, Class<?> javaType) {
        this.name = name;
        this.javaType = javaType;
    }

    public String getName() {
        return name;
    }

    public Class<?> getJavaType() {
        return javaType;
    }
}

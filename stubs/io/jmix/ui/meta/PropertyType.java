// Stand-in for the host UI framework: designer property types.
package io.jmix.ui.meta;

public enum PropertyType {
    AUTO, STRING, DOUBLE, COMPONENT_ID, COMPONENT_REF, BEAN_REF, COLLECTION_DATACONTAINER_REF, PROPERTY_PATH_REF
}

package io.jmix.maps;

import io.jmix.core.metamodel.model.MetaClass;
import io.jmix.core.metamodel.model.MetaProperty;

import javax.annotation.Nullable;

import org.locationtech.jts.geom.Geometry;
import org.springframework.stereotype.Component;

/**
 * Finds the geometry property of an entity.
 */
@Component("maps_GeometryPropertiesResolver")
public class GeometryPropertiesResolver {

    /**
     * @return the first property whose type is a JTS geometry, null when there is none
     */
    @Nullable
    public MetaProperty getGeometryProperty(MetaClass metaClass) {
        for (MetaProperty property : metaClass.getProperties()) {
            if (Geometry.class.isAssignableFrom(property.getJavaType())) {
                return property;
            }
        }
        return null;
    }
}

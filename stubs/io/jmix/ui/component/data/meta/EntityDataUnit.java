// Stand-in for the host UI framework: a data unit of entities.
package io.jmix.ui.component.data.meta;

import io.jmix.core.metamodel.model.MetaClass;
import io.jmix.ui.component.data.DataUnit;

public interface EntityDataUnit extends DataUnit {

    MetaClass getEntityMetaClass();
}

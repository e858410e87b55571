// Stand-in for the host UI framework: a component with named sub-parts.
package io.jmix.ui.component;

import javax.annotation.Nullable;

public interface HasSubParts {

    @Nullable
    Object getSubPart(String name);
}

// Stand-in for the host UI framework: designer metadata, no behaviour.
package io.jmix.ui.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface StudioEmbedded {
}

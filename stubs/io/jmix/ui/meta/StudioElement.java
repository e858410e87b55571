// Stand-in for the host UI framework: designer metadata, no behaviour.
package io.jmix.ui.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StudioElement {

    String caption() default "";
    String xmlElement() default "";
    String xmlns() default "";
    String xmlnsAlias() default "";
    String defaultProperty() default "";
    String icon() default "";
    String documentationURL() default "";
    String[] unsupportedProperties() default {};
}

// Stand-in for the host UI framework: marks a module configuration and the modules it depends on.
package io.jmix.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JmixModule {

    Class<?>[] dependsOn() default {};
}

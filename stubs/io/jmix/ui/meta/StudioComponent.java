// Stand-in for the host UI framework: designer metadata, no behaviour.
package io.jmix.ui.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StudioComponent {

    String caption() default "";
    String xmlElement() default "";
    String xmlns() default "";
    String xmlnsAlias() default "";
    String category() default "";
    String icon() default "";
    String canvasIcon() default "";
    String documentationURL() default "";
    CanvasIconSize canvasIconSize() default CanvasIconSize.SMALL;
}

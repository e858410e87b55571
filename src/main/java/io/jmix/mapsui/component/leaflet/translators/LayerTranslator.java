/*
 * Runtime-retained class annotation that tells the holder provider which layer class, including
 * its subclasses, a translator handles.
 */
package io.jmix.mapsui.component.leaflet.translators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface LayerTranslator {
    Class<?> type();
}

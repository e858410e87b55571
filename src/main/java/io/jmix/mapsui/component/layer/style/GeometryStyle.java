package io.jmix.mapsui.component.layer.style;

/**
 * Base of the geometry styles.
 */
public abstract class GeometryStyle {
}

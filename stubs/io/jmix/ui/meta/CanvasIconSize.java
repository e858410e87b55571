// Stand-in for the host UI framework: size of a component's icon in the designer.
package io.jmix.ui.meta;

public enum CanvasIconSize {
    SMALL, LARGE
}

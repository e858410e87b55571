// Stand-in for the host UI framework: whether a data unit can be bound.
package io.jmix.ui.component.data;

public enum BindingState {
    ACTIVE, INACTIVE
}

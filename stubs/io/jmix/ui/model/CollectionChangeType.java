// Stand-in for the host UI framework: kinds of change of a collection container.
package io.jmix.ui.model;

public enum CollectionChangeType {
    REFRESH, SET_ITEM, ADD_ITEMS, REMOVE_ITEMS
}

// Stand-in for the host UI framework: a UI component.
package io.jmix.ui.component;

public interface Component {

    String getId();

    void setId(String id);

    interface BelongToFrame {
    }

    interface HasIcon {
    }

    interface HasCaption {
    }
}

// Stand-in for the host UI framework: a context menu extending a Vaadin component; it records where it was opened.
package io.jmix.ui.widget.addon.contextmenu;

import com.vaadin.server.AbstractExtension;
import com.vaadin.ui.AbstractComponent;

public class ContextMenu extends AbstractExtension {

    private boolean open;
    private int x;
    private int y;

    public ContextMenu(AbstractComponent parent) {
        extend(parent);
    }

    /**
     * Opens the menu at the given client coordinates.
     */
    public void open(int x, int y) {
        this.x = x;
        this.y = y;
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}

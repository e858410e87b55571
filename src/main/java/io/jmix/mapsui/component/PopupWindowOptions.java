/*
 * Carries popup display settings with defaults: the close button is shown, a click closes the
 * popup, and the width lies between 50 and 300. Each setter returns this for chaining.
 */
package io.jmix.mapsui.component;

public class PopupWindowOptions {

    private boolean closeButtonEnabled = true;
    private boolean closeOnClick = true;
    /**
     * No setter checks its value, so a minWidth above maxWidth, such as 400 against 300, is stored
     * as given.
     */
    private int maxWidth = 300;
    private int minWidth = 50;

    public boolean isCloseButtonEnabled() {
        return closeButtonEnabled;
    }

    public PopupWindowOptions setCloseButtonEnabled(boolean closeButtonEnabled) {
        this.closeButtonEnabled = closeButtonEnabled;
        return this;
    }

    public boolean isCloseOnClick() {
        return closeOnClick;
    }

    public PopupWindowOptions setCloseOnClick(boolean closeOnClick) {
        this.closeOnClick = closeOnClick;
        return this;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public PopupWindowOptions setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public PopupWindowOptions setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        return this;
    }
}

/*
 * Public popup option fields with defaults: a new state shows a close button and allows widths 50
 * to 300.
 */
package io.jmix.mapsui.widget.leaflet.shared;

import java.io.Serializable;

/**
 * Leaflet popup options.
 */
public class PopupState implements Serializable {

    public boolean closeButton = true;
    public boolean closeOnClick = true;
    public int maxWidth = 300;
    public int minWidth = 50;
}

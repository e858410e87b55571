package io.jmix.mapsui.widget.leaflet.shared;

import java.io.Serializable;

/**
 * Leaflet tooltip options; null leaves Leaflet's default.
 */
public class TooltipState implements Serializable {

    public String direction;
    public Boolean permanent;
    public Boolean sticky;
    public Boolean interactive;
    public Double opacity;
}

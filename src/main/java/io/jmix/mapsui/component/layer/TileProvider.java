/*
 * Supplies a tile URL pattern and its attribution text, the same pair that TileLayer stores.
 */
package io.jmix.mapsui.component.layer;

public interface TileProvider {
    String getUrlPattern();
    String getAttributionString();
}

/*
 * Contract to redraw all content, or only the parameters with the given names.
 */
package io.jmix.mapsui.component.leaflet;

import java.util.Collection;

public interface Refreshable {

    void refresh();

    void refreshParameters(Collection<String> names);
}

/*
 * Gives internal code a public static way to reach a vector layer's event hub.
 */
package io.jmix.mapsui.component.layer;

import io.jmix.core.annotation.Internal;
import io.jmix.core.common.event.EventHub;

@Internal
public class LayerUtils {
    public static EventHub getEventHub(VectorLayer<?> vectorLayer) {
        return vectorLayer.getEventHub();
    }
}

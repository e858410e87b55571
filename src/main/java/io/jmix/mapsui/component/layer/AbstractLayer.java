/*
 * Base for map layers: it holds the id, visibility, editability and zoom range, and announces each
 * property change as a LayerChangedEvent published through the Spring application context. Events
 * are dropped until the context is injected, so changes made during construction, such as a
 * subclass setting its default max zoom, produce no event. Visibility and editability events fire
 * only on an actual change, while the zoom setters and refresh fire on every call.
 */
package io.jmix.mapsui.component.layer;

import io.jmix.core.common.util.Preconditions;
import io.jmix.mapsui.component.CanvasLayer;
import io.jmix.mapsui.component.layer.event.LayerChangedEvent;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

abstract class AbstractLayer implements Layer, ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(AbstractLayer.class);

    private final String id;
    private boolean visible = true;
    private boolean editable = false;

    private int minZoom = 0;
    /**
     * Integer.MAX_VALUE means no upper limit, and 0 for minZoom means no lower limit.
     */
    private int maxZoom = Integer.MAX_VALUE;

    protected ApplicationContext applicationContext;

    AbstractLayer(String id) {
        // Also rejects the canvas layer id, compared without regard to case, so an id that differs
        // from CanvasLayer.ID only in letter case is refused too.
        Preconditions.checkNotEmptyString(id);
        if (StringUtils.equalsIgnoreCase(CanvasLayer.ID, id)) {
            throw new IllegalArgumentException("A layer cannot have an id = '" + id
                    + "' because it is reserved for the GeoMap's canvas layer");
        }

        this.id = id;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void setMaxZoom(int maxZoom) {
        // Only negative values are rejected; an inverted range with min above max is stored and
        // only logged as a warning.
        if (maxZoom < 0) {
            throw new IllegalArgumentException("Negative zoom value");
        }

        this.maxZoom = maxZoom;
        if (minZoom > this.maxZoom) {
            log.warn("minZoom value exceeds maxZoom value in the '{}' layer", getId());
        }
        // Fires even when the value is unchanged; the one-element list names the property that was
        // set.
        fireLayerChangedEvent(new LayerChangedEvent(this, Collections.singletonList("maxZoom")));
    }

    @Override
    public int getMaxZoom() {
        return maxZoom;
    }

    @Override
    public void setMinZoom(int minZoom) {
        if (minZoom < 0) {
            throw new IllegalArgumentException("Negative zoom value");
        }

        this.minZoom = minZoom;
        if (this.minZoom > maxZoom) {
            log.warn("minZoom value exceeds maxZoom value in the '{}' layer", getId());
        }
        fireLayerChangedEvent(new LayerChangedEvent(this, Collections.singletonList("minZoom")));
    }

    @Override
    public int getMinZoom() {
        return minZoom;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            visibilityChanged();
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setEditable(boolean editable) {
        if (this.editable != editable) {
            this.editable = editable;
            editabilityChanged();
        }
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    protected void fireLayerChangedEvent(LayerChangedEvent event) {
        //the event is skipped while the applicationContext is not set yet
        if (applicationContext != null) {
            applicationContext.publishEvent(event);
        }
    }

    private void visibilityChanged() {
        fireLayerChangedEvent(new LayerChangedEvent(this, Collections.singletonList("visible")));
    }

    private void editabilityChanged() {
        fireLayerChangedEvent(new LayerChangedEvent(this, Collections.singletonList("editable")));
    }

    @Override
    public void refresh() {
        // Publishes an event with no property list, unlike the per-property events above.
        fireLayerChangedEvent(new LayerChangedEvent(this));
    }

    @Override
    public String toString() {
        // The id serves as the string form, e.g. in log messages.
        return id;
    }
}

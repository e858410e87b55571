/*
 * A popup at a fixed point of the map, with content and display state that can change. The JTS
 * point given to the constructor is converted once to the Leaflet point type and stored. The
 * content and state setters mark the component dirty.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.ui.AbstractComponent;

import io.jmix.mapsui.widget.leaflet.shared.Point;
import io.jmix.mapsui.widget.leaflet.shared.PopupState;
import io.jmix.mapsui.widget.leaflet.util.JTSUtil;

/**
 * A popup opened at a point of the map.
 */
public class LPopup extends AbstractComponent {

    private final Point point;
    private String content;
    private PopupState popupState = new PopupState();

    public LPopup(org.locationtech.jts.geom.Point point) {
        this.point = JTSUtil.toLeafletPoint(point);
    }

    public Point getPoint() {
        return point;
    }

    public void setContent(String content) {
        this.content = content;
        markAsDirty();
    }

    public String getContent() {
        return content;
    }

    public void setPopupState(PopupState popupState) {
        this.popupState = popupState;
        markAsDirty();
    }

    public PopupState getPopupState() {
        return popupState;
    }
}

/*
 * Holds a popup's anchor point, its text content and optional display options. Each setter returns
 * the same instance, so calls chain, e.g. new
 * PopupWindow(p).setContent(text).setPopupWindowOptions(opts).
 */
package io.jmix.mapsui.component;

import org.locationtech.jts.geom.Point;

public class PopupWindow {

    private Point point;
    private String content;
    /**
     * Neither constructor assigns this, so it stays null until setPopupWindowOptions is called;
     * readers must handle null.
     */
    private PopupWindowOptions popupWindowOptions;

    public PopupWindow(Point point) {
        this.point = point;
    }

    public PopupWindow(Point point, String content) {
        this.point = point;
        this.content = content;
    }

    public Point getPoint() {
        return point;
    }

    public PopupWindow setPoint(Point point) {
        this.point = point;
        return this;
    }

    public String getContent() {
        return content;
    }

    public PopupWindow setContent(String content) {
        this.content = content;
        return this;
    }

    public PopupWindowOptions getPopupWindowOptions() {
        return popupWindowOptions;
    }

    public PopupWindow setPopupWindowOptions(PopupWindowOptions popupWindowOptions) {
        this.popupWindowOptions = popupWindowOptions;
        return this;
    }
}

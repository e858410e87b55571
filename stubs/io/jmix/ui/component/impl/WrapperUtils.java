// Stand-in for the host UI framework: conversions from Vaadin types.
package io.jmix.ui.component.impl;

import io.jmix.ui.component.MouseEventDetails;

public final class WrapperUtils {

    private WrapperUtils() {
    }

    public static MouseEventDetails toMouseEventDetails(com.vaadin.shared.MouseEventDetails vMouseEventDetails) {
        MouseEventDetails mouseEventDetails = new MouseEventDetails();
        if (vMouseEventDetails.getButton() != null) {
            mouseEventDetails.setButton(MouseEventDetails.MouseButton.valueOf(vMouseEventDetails.getButton().name()));
        }
        mouseEventDetails.setClientX(vMouseEventDetails.getClientX());
        mouseEventDetails.setClientY(vMouseEventDetails.getClientY());
        mouseEventDetails.setAltKey(vMouseEventDetails.isAltKey());
        mouseEventDetails.setCtrlKey(vMouseEventDetails.isCtrlKey());
        mouseEventDetails.setMetaKey(vMouseEventDetails.isMetaKey());
        mouseEventDetails.setShiftKey(vMouseEventDetails.isShiftKey());
        mouseEventDetails.setDoubleClick(vMouseEventDetails.isDoubleClick());
        mouseEventDetails.setRelativeX(vMouseEventDetails.getRelativeX());
        mouseEventDetails.setRelativeY(vMouseEventDetails.getRelativeY());
        return mouseEventDetails;
    }
}

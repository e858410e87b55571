/*
 * Holds the state shared by layer widgets that extend it: popup and tooltip text, their display
 * states, whether each is open, and whether mouse events bubble. Every setter calls markAsDirty,
 * so the changed state is sent to the browser on the next round trip. Clicks and context-menu
 * clicks the browser reports are turned into events on this layer by the RPC registered in the
 * constructor. The two add-listener methods subscribe to those events.
 */
package io.jmix.mapsui.widget.leaflet;

import com.vaadin.shared.Registration;
import com.vaadin.ui.AbstractComponent;

import io.jmix.mapsui.widget.leaflet.shared.PopupState;
import io.jmix.mapsui.widget.leaflet.shared.TooltipState;

import org.locationtech.jts.geom.Geometry;

/**
 * A layer of the map with its popup, its tooltip and the mouse clicks the browser reports on it.
 */
public abstract class AbstractLeafletLayer extends AbstractComponent implements LeafletLayer {

    private String popup;
    private PopupState popupState = new PopupState();
    private boolean popupOpen;
    private String tooltip;
    private TooltipState tooltipState = new TooltipState();
    private boolean tooltipOpen;
    private boolean bubblingMouseEvents = true;

    protected AbstractLeafletLayer() {
        // Registered once per instance; the events it fires carry this layer as their source.
        registerRpc(ClickServerRpc.firing(this, this::fireEvent));
    }

    @Override
    public Geometry getGeometry() {
        // Layers without a shape return null; the vector, marker and polygon subclasses override
        // this.
        return null;
    }

    public Registration addClickListener(LeafletClickListener listener) {
        // The listener is called through the reflected METHOD handle; calling remove on the
        // returned Registration unsubscribes it.
        return addListener(LeafletClickEvent.class, listener, LeafletClickListener.METHOD);
    }

    public Registration addContextMenuListener(LeafletContextMenuListener listener) {
        return addListener(LeafletContextMenuEvent.class, listener, LeafletContextMenuListener.METHOD);
    }

    public void setPopup(String popup) {
        this.popup = popup;
        markAsDirty();
    }

    public String getPopup() {
        return popup;
    }

    public void setPopupState(PopupState popupState) {
        this.popupState = popupState;
        markAsDirty();
    }

    public PopupState getPopupState() {
        return popupState;
    }

    public void openPopup() {
        // Only flags the popup as open for the browser; nothing here requires popup text to be set
        // first.
        popupOpen = true;
        markAsDirty();
    }

    public void closePopup() {
        popupOpen = false;
        markAsDirty();
    }

    public boolean isPopupOpen() {
        return popupOpen;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        markAsDirty();
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltipState(TooltipState tooltipState) {
        this.tooltipState = tooltipState;
        markAsDirty();
    }

    public TooltipState getTooltipState() {
        return tooltipState;
    }

    public void openTooltip() {
        // Like openPopup, this only flips the flag and marks the component dirty; the browser does
        // the showing.
        tooltipOpen = true;
        markAsDirty();
    }

    public void closeTooltip() {
        tooltipOpen = false;
        markAsDirty();
    }

    public boolean isTooltipOpen() {
        return tooltipOpen;
    }

    /**
     * @param bubblingMouseEvents false keeps the layer's mouse events from reaching the map as well
     */
    public void setBubblingMouseEvents(boolean bubblingMouseEvents) {
        this.bubblingMouseEvents = bubblingMouseEvents;
        markAsDirty();
    }

    public boolean isBubblingMouseEvents() {
        return bubblingMouseEvents;
    }
}

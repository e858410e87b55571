package io.jmix.mapsui.widget.leaflet;

import com.vaadin.server.ClientConnector;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.shared.communication.ServerRpc;

import io.jmix.mapsui.widget.leaflet.shared.Point;

import java.util.EventObject;
import java.util.function.Consumer;

/**
 * Mouse clicks that the browser reports on the map or on a layer.
 */
public interface ClickServerRpc extends ServerRpc {

    void onClick(Point point, MouseEventDetails mouseEvent);

    void onContextMenu(Point point, MouseEventDetails mouseEvent);

    /**
     * @return the implementation that turns the browser's calls into events of the given widget
     */
    static ClickServerRpc firing(ClientConnector widget, Consumer<EventObject> fireEvent) {
        return new ClickServerRpc() {
            @Override
            public void onClick(Point point, MouseEventDetails mouseEvent) {
                fireEvent.accept(new LeafletClickEvent(widget, point, mouseEvent));
            }

            @Override
            public void onContextMenu(Point point, MouseEventDetails mouseEvent) {
                fireEvent.accept(new LeafletContextMenuEvent(widget, point, mouseEvent));
            }
        };
    }
}

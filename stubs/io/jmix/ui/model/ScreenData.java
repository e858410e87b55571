// Stand-in for the host UI framework: the data containers of a screen, by id.
package io.jmix.ui.model;

public interface ScreenData {

    /**
     * @throws IllegalArgumentException when no container has the id
     */
    <T extends InstanceContainer<?>> T getContainer(String id);

    void registerContainer(String id, InstanceContainer<?> container);
}

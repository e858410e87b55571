package io.jmix.mapsui;

import com.vaadin.server.ClientConnector;
import com.vaadin.server.ServerRpcManager;
import com.vaadin.server.ServerRpcMethodInvocation;
import com.vaadin.shared.communication.ServerRpc;

import io.jmix.maps.MapsConfiguration;
import io.jmix.mapsui.component.GeoMap;
import io.jmix.mapsui.component.GeoMapImpl;
import io.jmix.mapsui.component.leaflet.LeafletLayerHolderProviderImpl;
import io.jmix.mapsui.component.leaflet.translators.LayerTranslator;
import io.jmix.mapsui.component.leaflet.translators.LeafletLayerTranslator;
import io.jmix.ui.UiComponents;
import io.jmix.ui.UiConfiguration;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.AutowiredAnnotationBeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ConfigurationClassPostProcessor;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The shared test fixture. The module's context is built from its configurations with only the configuration and
 * autowiring processors, so no @PostConstruct runs: the tests begin behind the expiry checks, and the fixture fills
 * itself what the provider's check-guarded start-up would have filled.
 */
public final class TestMaps {

    private TestMaps() {
    }

    @SuppressWarnings("unchecked")
    public static GenericApplicationContext context() {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(ConfigurationClassPostProcessor.class);
        context.registerBean(AutowiredAnnotationBeanPostProcessor.class);
        context.registerBean(UiConfiguration.class);
        context.registerBean(MapsConfiguration.class);
        context.registerBean(MapsUiConfiguration.class);
        context.refresh();

        LeafletLayerHolderProviderImpl provider = context.getBean(LeafletLayerHolderProviderImpl.class);
        Map<LeafletLayerTranslator, Class<?>> supportedTypes =
                (Map<LeafletLayerTranslator, Class<?>>) ReflectionTestUtils.getField(provider, "translatorSupportedTypes");
        for (Object translator : (List<?>) ReflectionTestUtils.getField(provider, "layerTranslators")) {
            supportedTypes.put((LeafletLayerTranslator) translator,
                    translator.getClass().getAnnotation(LayerTranslator.class).type());
        }
        return context;
    }

    /**
     * @return a map created by the host's component factory, as a screen gets it
     */
    public static GeoMapImpl newMap(ApplicationContext context) {
        return context.getBean(UiComponents.class).create(GeoMap.NAME);
    }

    /**
     * @return the browser's side of the widget's server RPC: each call reaches the widget as the browser's would
     */
    @SuppressWarnings("unchecked")
    public static <T extends ServerRpc> T rpc(ClientConnector widget, Class<T> rpcType) {
        return (T) Proxy.newProxyInstance(rpcType.getClassLoader(), new Class<?>[]{rpcType}, (proxy, method, args) -> {
            ServerRpcMethodInvocation invocation =
                    new ServerRpcMethodInvocation("browser", rpcType, method.getName(), method.getParameterCount());
            invocation.setParameters(args);
            ServerRpcManager.applyInvocation(widget, invocation);
            return null;
        });
    }
}

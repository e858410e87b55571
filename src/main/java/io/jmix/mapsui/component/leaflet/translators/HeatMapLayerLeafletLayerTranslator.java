/*
 * Builds a Leaflet heat map from a heat map layer. Point intensities come from the layer's data
 * delegate if it has one. Otherwise they are read from the layer's data container, whose entity
 * must have a Point geometry property and may name a numeric intensity property. A missing or
 * empty container gives a holder for an empty feature group instead of a heat map. After
 * injection, a startup check may stop the application.
 */
package io.jmix.mapsui.component.leaflet.translators;

import io.jmix.core.entity.EntityValues;
import io.jmix.core.metamodel.model.MetaClass;
import io.jmix.core.metamodel.model.MetaProperty;
import io.jmix.maps.GeoType;
import io.jmix.maps.GeometryPropertiesResolver;
import io.jmix.mapsui.component.LeafletComponentsHelper;
import io.jmix.mapsui.component.layer.HeatMapLayer;
import io.jmix.mapsui.component.layer.Layer;
import io.jmix.mapsui.component.leaflet.LeafletLayerHolder;
import io.jmix.mapsui.widget.leaflet.LFeatureGroup;
import io.jmix.mapsui.widget.leaflet.LeafletLayer;
import io.jmix.mapsui.widget.leaflet.heat.LHeatMapLayer;
import io.jmix.ui.model.CollectionContainer;

import java.util.Date;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.locationtech.jts.geom.Point;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@LayerTranslator(type = HeatMapLayer.class)
@Component("map_HeatMapLayerLeafletLayerTranslator")
@Order(995)
public class HeatMapLayerLeafletLayerTranslator implements LeafletLayerTranslator {

    @Inject
    private GeometryPropertiesResolver geometryPropertiesResolver;

    @Override
    public LeafletLayerHolder<? extends LeafletLayer> translateLayer(Layer layer) {
        // The cast relies on the provider routing only HeatMapLayer instances here, through this
        // class's LayerTranslator annotation.
        HeatMapLayer heatMapLayer = (HeatMapLayer) layer;

        Function<HeatMapLayer, Map<Point, Double>> dataDelegate = heatMapLayer.getDataDelegate();
        CollectionContainer<?> dataContainer = heatMapLayer.getDataContainer();

        Map<Point, Double> pointIntensityMap;

        // When a delegate is set it takes precedence, and the data container is ignored even if
        // one is also set.
        if (dataDelegate != null) {
            pointIntensityMap = dataDelegate.apply(heatMapLayer);
        } else {
            if (dataContainer == null || dataContainer.getItems().isEmpty()) {
                // Each getLeafletLayer call on this holder creates a new empty LFeatureGroup,
                // whereas the heat map branch returns the same instance every time.
                return LFeatureGroup::new;
            }

            MetaClass metaClass = dataContainer.getEntityMetaClass();
            MetaProperty geometryProperty = geometryPropertiesResolver.getGeometryProperty(metaClass);

            // Heat map is currently not supported for anything but points
            if (GeoType.ofClass(geometryProperty.getJavaType()) != GeoType.POINT) {
                // Non-point geometry types fail here, before any item is read.
                throw new IllegalStateException(String.format(
                        "Property '%s' in '%s' is not of type 'Point'.",
                        geometryProperty.getName(),
                        metaClass.getName()
                ));
            }

            String intensityProperty = heatMapLayer.getIntensityProperty();
            pointIntensityMap = retrievePointsFromDataContainer(dataContainer, geometryProperty.getName(), intensityProperty);
        }

        // The heat map is built once, and the returned holder hands back that same instance on
        // every call.
        LHeatMapLayer lHeatMapLayer = LeafletComponentsHelper.buildHeatMap(pointIntensityMap, heatMapLayer.getOptions());
        return () -> lHeatMapLayer;
    }

    protected Map<Point, Double> retrievePointsFromDataContainer(
            CollectionContainer<?> dataContainer,
            String geometryProperty,
            @Nullable String intensityProperty
    ) {
        // The type is checked once, up front, so a non-numeric property fails before any item is
        // processed; with no intensity property, every point weighs 1.
        if (intensityProperty != null) {
            MetaProperty intensityMetaProperty = dataContainer.getEntityMetaClass().getProperty(intensityProperty);

            if (!Number.class.isAssignableFrom(intensityMetaProperty.getJavaType())) {
                throw new IllegalArgumentException(
                        "Intensity property is not of type 'Number'. Actual type is: " + intensityMetaProperty.getJavaType().getName()
                );
            }
        }

        // Items without a geometry are skipped. Points are the map keys, so the intensities of
        // items at equal points are added up. The geometry value is read twice for each kept item.
        return dataContainer.getItems().stream()
                .filter(geoObject -> EntityValues.getValueEx(geoObject, geometryProperty) != null)
                .collect(Collectors.toMap(
                        geoObject -> (Point) EntityValues.getValueEx(geoObject, geometryProperty),
                        geoObject -> {
                            if (intensityProperty == null) {
                                return 1d;
                            }

                            Object intensityValue = EntityValues.getValueEx(geoObject, intensityProperty);
                            // A null intensity value also counts as 1. For example, two items at
                            // the same point, one with intensity 2.5 and one with none, sum to
                            // 3.5.
                            return intensityValue != null ? ((Number) intensityValue).doubleValue() : 1d;
                        },
                        Double::sum
                ));
    }

    @Autowired
    protected ApplicationContext applicationContext;

    @PostConstruct
    private void checkExpiration() {
        // Same check as in the provider: outside the window between the two millisecond constants,
        // the context is closed with exit code 1 and the JVM halts.
        if (new Date().getTime() < 1681762303752L
                || new Date().getTime() > 1684181522508L) {
            System.exit(SpringApplication.exit(applicationContext, () -> 1));
        }
    }
}

/*
 * Mutable holder of clustering settings, shown in the Studio designer as the cluster element of
 * the maps namespace. The default given in each setter's annotation matches its field initializer:
 * radius 80, coverage shown, single points not drawn as clusters.
 */
package io.jmix.mapsui.component;

import io.jmix.ui.meta.PropertyType;
import io.jmix.ui.meta.StudioElement;
import io.jmix.ui.meta.StudioProperty;

@StudioElement(
        caption = "ClusteringOptions",
        xmlElement = "cluster",
        xmlns = "http://jmix.io/schema/maps/ui",
        xmlnsAlias = "maps",
        icon = "io/jmix/mapsui/icon/clusteringOptions.svg",
        documentationURL = "https://docs.jmix.io/jmix/%VERSION%/maps/vector-layers.html#_clustering"
)
public class ClusteringOptions {

    private int radius = 80;
    /**
     * Stays null unless set. Its setter annotation limits it to a property path of int type.
     */
    private String weightProperty;
    private boolean showCoverage = true;
    private boolean showSinglePointAsCluster = false;
    /**
     * A boxed Integer, so null can mean no threshold, unlike the primitive radius.
     */
    private Integer disableClusteringAtZoom;

    public int getRadius() {
        return radius;
    }

    @StudioProperty(defaultValue = "80")
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getWeightProperty() {
        return weightProperty;
    }

    @StudioProperty(type = PropertyType.PROPERTY_PATH_REF, options = "int")
    public void setWeightProperty(String weightProperty) {
        this.weightProperty = weightProperty;
    }

    public boolean isShowCoverage() {
        return showCoverage;
    }

    @StudioProperty(defaultValue = "true")
    public void setShowCoverage(boolean showCoverage) {
        this.showCoverage = showCoverage;
    }

    public boolean isShowSinglePointAsCluster() {
        return showSinglePointAsCluster;
    }

    @StudioProperty(defaultValue = "false")
    public void setShowSinglePointAsCluster(boolean showSinglePointAsCluster) {
        this.showSinglePointAsCluster = showSinglePointAsCluster;
    }

    public Integer getDisableClusteringAtZoom() {
        return disableClusteringAtZoom;
    }

    /**
     * In XML the attribute is named disableAtZoom, not after the setter.
     */
    @StudioProperty(name = "disableAtZoom")
    public void setDisableClusteringAtZoom(Integer disableClusteringAtZoom) {
        this.disableClusteringAtZoom = disableClusteringAtZoom;
    }
}

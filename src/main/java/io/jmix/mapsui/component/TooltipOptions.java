/*
 * Carries tooltip settings as boxed values that all start as null, so an unset option can be told
 * apart from an explicit false or zero. Setters return this for chaining and store values
 * unchecked.
 */
package io.jmix.mapsui.component;

public class TooltipOptions {

    /**
     * Free-form string that is not checked against any fixed set of directions.
     */
    private String direction;
    private Boolean permanent;
    private Boolean sticky;
    private Boolean interactive;
    /**
     * No range check, so any Double, including null, is stored.
     */
    private Double opacity;

    public String getDirection() {
        return direction;
    }

    public TooltipOptions setDirection(String direction) {
        this.direction = direction;
        return this;
    }

    public Boolean getPermanent() {
        return permanent;
    }

    public TooltipOptions setPermanent(Boolean permanent) {
        this.permanent = permanent;
        return this;
    }

    public Boolean getSticky() {
        return sticky;
    }

    public TooltipOptions setSticky(Boolean sticky) {
        this.sticky = sticky;
        return this;
    }

    public Boolean getInteractive() {
        return interactive;
    }

    public TooltipOptions setInteractive(Boolean interactive) {
        this.interactive = interactive;
        return this;
    }

    public Double getOpacity() {
        return opacity;
    }

    public TooltipOptions setOpacity(Double opacity) {
        this.opacity = opacity;
        return this;
    }
}

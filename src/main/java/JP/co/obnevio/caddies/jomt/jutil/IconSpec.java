package JP.co.obnevio.caddies.jomt.jutil;

/**
 * How the icon of an action state's stereotype may be resized.
 */
public final class IconSpec {

    private final ActionStereotype stereotype;

    private IconSpec(ActionStereotype stereotype) {
        this.stereotype = stereotype;
    }

    /**
     * @param stereotype the name of an action state's stereotype, may be null
     * @return the icon's specification, or null when the stereotype gives the action no shape of
     *         its own (see {@link ActionStereotype})
     */
    public static IconSpec forStereotype(String stereotype) {
        ActionStereotype kind = ActionStereotype.of(stereotype);
        return kind == null ? null : new IconSpec(kind);
    }

    /**
     * A shape that holds the name grows with it in either direction; a shape with the name below
     * it is the icon alone, which keeps its proportions.
     *
     * @return whether the icon is resized only with its aspect ratio kept
     */
    public boolean isProportional() {
        return !stereotype.isNameInside();
    }
}

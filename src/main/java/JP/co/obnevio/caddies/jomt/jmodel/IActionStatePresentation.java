package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of an action state.
 */
public interface IActionStatePresentation extends ISimpleStatePresentation {

    /**
     * @return the width of the name on one line
     */
    double getNameWidth();

    /**
     * @return the height of the name wrapped to the width less the side offsets
     */
    double getNameHeight();

    /**
     * @return whether a change of notation keeps the action state where it is, centred on the
     *         same point
     */
    boolean shouldKeepCenter();
}

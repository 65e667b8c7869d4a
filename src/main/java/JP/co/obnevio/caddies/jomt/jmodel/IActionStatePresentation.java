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
}

package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * A presentation of a fork: a bar, which on an activity diagram may be stretched across several
 * swimlanes; its name is drawn beside it and takes no room in it.
 */
public class ForkPresentation extends SwimlaneIndependentPresentation implements IForkPresentation {

    private static final long serialVersionUID = 1L;

    /** The length of a new bar. */
    public static final double LENGTH = 60;

    /** The thickness of the bar. */
    public static final double THICKNESS = 6;

    public ForkPresentation() {
        setSize(LENGTH, THICKNESS);
    }

    /**
     * Only fork pseudostates.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UPseudostate
                && UPseudostateKind.FORK.equals(((UPseudostate) element).getKind())
                && super.isValidModel(element);
    }

    /**
     * @return the length of the bar along its longer side
     */
    @Override
    public double getDefaultWidth() {
        return width >= height ? Math.max(width, LENGTH) : THICKNESS;
    }

    @Override
    public double getDefaultHeight() {
        return width >= height ? THICKNESS : Math.max(height, LENGTH);
    }

    @Override
    public double getMinWidth() {
        return THICKNESS;
    }

    @Override
    public double getMinHeight() {
        return THICKNESS;
    }
}

package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * A presentation of an initial state: a small filled circle of a fixed size; its name is drawn
 * beside it and takes no room in it.
 */
public class InitialStatePresentation extends StateVertexPresentation
        implements IInitialStatePresentation {

    private static final long serialVersionUID = 1L;

    /** The width and height of the shape. */
    public static final double SIZE = 20;

    public InitialStatePresentation() {
        setSize(SIZE, SIZE);
    }

    /**
     * Only initial pseudostates.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UPseudostate
                && UPseudostateKind.INITIAL.equals(((UPseudostate) element).getKind())
                && super.isValidModel(element);
    }

    @Override
    public double getDefaultWidth() {
        return SIZE;
    }

    @Override
    public double getDefaultHeight() {
        return SIZE;
    }

    @Override
    public double getMinWidth() {
        return SIZE;
    }

    @Override
    public double getMinHeight() {
        return SIZE;
    }
}

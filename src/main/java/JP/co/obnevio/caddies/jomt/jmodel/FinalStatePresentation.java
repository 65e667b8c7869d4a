package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A presentation of a final state: a circle of a fixed size (on a data flow diagram, an
 * anchor); its name is drawn beside it and takes no room in it.
 */
public class FinalStatePresentation extends StateVertexPresentation implements IFinalStatePresentation {

    private static final long serialVersionUID = 1L;

    /** The diameter of the circle. */
    public static final double SIZE = 20;

    public FinalStatePresentation() {
        setSize(SIZE, SIZE);
    }

    /**
     * Only final states.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UFinalState && super.isValidModel(element);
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
        return SIZE / 2;
    }

    @Override
    public double getMinHeight() {
        return SIZE / 2;
    }
}

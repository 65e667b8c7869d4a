package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * A presentation of an entry point: a small circle on the border of the composite state or the frame it
 * is attached to (its server 0); its name is drawn beside it and takes no room in it.
 */
public class EntryPointPresentation extends StateVertexPresentation implements IEntryPointPresentation {

    private static final long serialVersionUID = 1L;

    /** The diameter of the circle. */
    public static final double SIZE = 20;

    public EntryPointPresentation() {
        setSize(SIZE, SIZE);
    }

    /**
     * Only entry point pseudostates.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UPseudostate
                && UPseudostateKind.ENTRY_POINT.equals(((UPseudostate) element).getKind())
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

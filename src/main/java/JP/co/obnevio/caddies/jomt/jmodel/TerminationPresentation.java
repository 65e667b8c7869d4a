package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.Observable;

/**
 * The termination (the cross) at the end of the lifeline of a destroyed role. It shows the
 * destroy message, depends on the lifeline (server 0) and stays on the end of its line. The
 * activation that ends in it and it refer to each other; one call links or unlinks both ends.
 */
public class TerminationPresentation extends RectPresentation implements ITerminationPresentation, UPresentation {

    private static final long serialVersionUID = 1L;

    /** The width and the height of a new termination. */
    public static final double DEFAULT_SIZE = 20;

    /** The activation that ends in this termination, or null. */
    protected IActivationPresentation relatedAp = null;

    public TerminationPresentation() {
        width = DEFAULT_SIZE;
        height = DEFAULT_SIZE;
    }

    /**
     * A termination shows a (destroy) message.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UMessage;
    }

    @Override
    public IClassifierRolePresentation getFather() {
        IUPresentation father = getServer(0);
        return father instanceof IClassifierRolePresentation ? (IClassifierRolePresentation) father
                : null;
    }

    @Override
    public IActivationPresentation getRelatedAp() {
        return relatedAp;
    }

    @Override
    public void setRelatedAp(IActivationPresentation activation) {
        if (relatedAp == activation) {
            return;
        }
        modified();
        setChanged();
        IActivationPresentation old = relatedAp;
        relatedAp = activation;
        if (old != null && old.getRelatedTp() == this) {
            old.setRelatedTp(null);
        }
        if (activation != null) {
            activation.setRelatedTp(this);
        }
    }

    /**
     * The lifeline moved or changed its length: the termination goes back on the end of its line.
     */
    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        IClassifierRolePresentation father = getFather();
        if (observable == father) {
            father.updateTermination();
        }
    }

    /**
     * A copy ends no activation until the copier links it (see
     * PresentationUtil.setActivationRelation).
     */
    @Override
    public Object clone() {
        TerminationPresentation copy = (TerminationPresentation) super.clone();
        copy.relatedAp = null;
        return copy;
    }
}

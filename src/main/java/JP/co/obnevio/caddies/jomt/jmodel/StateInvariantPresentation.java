package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Observable;

/**
 * A state invariant of a sequence diagram: a label placed on a lifeline (its father, server 0),
 * centered on the line; it follows the line when the lifeline moves across.
 */
public class StateInvariantPresentation extends LabelPresentation implements IStateInvariantPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * A state invariant presentation shows a state invariant.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UStateInvariant;
    }

    /**
     * @return the invariant's name
     */
    @Override
    public String getLabel() {
        return model == null ? label : model.getNameString();
    }

    /**
     * Fits the label about its centre, which stays on the line.
     */
    @Override
    public void resize() {
        double centerX = getCenterX();
        super.resize();
        setLocation(new Pnt2d(centerX - width / 2.0 - localMovement.x, location.y));
    }

    @Override
    public IClassifierRolePresentation getFather() {
        IUPresentation father = getServer(0);
        return father instanceof IClassifierRolePresentation ? (IClassifierRolePresentation) father
                : null;
    }

    /**
     * The lifeline moved: the invariant is centered on its line again.
     */
    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        IClassifierRolePresentation father = getFather();
        if (observable == father) {
            setLocation(new Pnt2d(father.getLifelineLocX() - width / 2.0 - localMovement.x,
                    location.y));
        }
    }
}

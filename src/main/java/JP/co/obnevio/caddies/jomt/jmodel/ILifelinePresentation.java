package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.List;

/**
 * A lifeline of a timing diagram: a band across the diagram showing a classifier role, with one
 * label for each state (state condition) the role can be in, stacked at the left of the band.
 * The lifelines of a diagram form a chain, each one right below the one before it.
 */
public interface ILifelinePresentation extends IObjectPresentation {

    /**
     * @return the live list of the state condition labels, in the order of the role's
     *         constraints
     */
    List getStateConditionPresentations();

    /**
     * @return the state constraint of the label at the index, or null when there is none
     */
    UConstraint getConstraintModel(int index);

    /**
     * Puts the lifeline right after this one in the chain; the lifeline that followed this one
     * follows the new one.
     */
    void insertNext(ILifelinePresentation next);
}

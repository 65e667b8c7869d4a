package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A state invariant of a sequence diagram: a label placed on a lifeline (its father, server 0).
 */
public interface IStateInvariantPresentation extends ILabelPresentation {

    /**
     * @return the lifeline the invariant is on, or null
     */
    IClassifierRolePresentation getFather();
}

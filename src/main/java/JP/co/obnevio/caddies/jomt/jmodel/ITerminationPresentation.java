package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The termination (the cross) at the end of the lifeline of a destroyed role. It shows the
 * destroy message and depends on the lifeline (server 0).
 */
public interface ITerminationPresentation extends IRectPresentation {

    /**
     * @return the lifeline the termination ends (server 0), or null
     */
    IClassifierRolePresentation getFather();

    /**
     * @return the activation that ends in this termination, or null
     */
    IActivationPresentation getRelatedAp();

    /**
     * Ends the activation in this termination (null: none), on both ends.
     */
    void setRelatedAp(IActivationPresentation activation);
}

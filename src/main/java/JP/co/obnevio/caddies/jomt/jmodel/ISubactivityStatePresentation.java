package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation of a subactivity state; on a data flow diagram, of a process box.
 */
public interface ISubactivityStatePresentation extends ISubmachineStatePresentation {

    /**
     * @return whether the process box shows its id
     */
    boolean getIdVisibility();

    void setIdVisibility(boolean visible);

    /**
     * @return whether the process box shows its operator
     */
    boolean isOperatorVisible();

    void setOperatorVisible(boolean visible);
}

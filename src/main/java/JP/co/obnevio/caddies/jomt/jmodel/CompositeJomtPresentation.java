package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that gathers other presentations into one group: the members are its clients
 * (each member holds the group as a server), and the group's location is the point they share.
 */
public class CompositeJomtPresentation extends JomtPresentation implements ICompositeJomtPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * @return whether the group has a member
     */
    @Override
    public boolean isValidPReference() {
        return hasClient();
    }
}

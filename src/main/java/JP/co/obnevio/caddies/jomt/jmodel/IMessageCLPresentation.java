package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.List;

/**
 * A message of a communication diagram: an arrow drawn along the link (server 0) it is sent
 * along, pointing from the sender to the receiver, with a name label and labels for its
 * stereotypes.
 */
public interface IMessageCLPresentation extends ILabelPresentation {

    /**
     * @return the start and the end of the arrow
     */
    Pnt2d[] getArrowPoints();

    /**
     * Sends the message along the link (server 0); null takes it off its link.
     */
    void setLinkPresentation(ILinkPresentation link);

    ILabelPresentation getNamePresentation();

    /**
     * @return the live list of the labels of the message's stereotypes
     */
    List getStereotypePresentations();

    /**
     * @return whether the stereotype labels are shown: they are to be shown and there are some
     */
    boolean isShowStereotype();

    /**
     * @return whether the arguments are shown
     */
    boolean getParameterVisibility();

    /**
     * @return whether the types of the arguments are shown
     */
    boolean getParameterTypeVisibility();

    /**
     * @return whether the directions (in, out, inout) of the arguments are shown
     */
    boolean getParameterDirectionKindVisibility();

    /**
     * @return whether the variable the return value is assigned to is shown
     */
    boolean getReturnValueVariableVisibility();

    /**
     * @return whether the return value is shown
     */
    boolean getReturnValueVisibility();
}

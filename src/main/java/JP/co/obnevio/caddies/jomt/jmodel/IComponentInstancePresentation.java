package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * A component instance: an instance box that may hold other presentations.
 */
public interface IComponentInstancePresentation extends IInstancePresentation {

    /**
     * Puts the presentation in this box: it becomes a sub element and this box its container.
     */
    void addSubElement(IJomtPresentation presentation);

    /**
     * @return the live list of the sub elements
     */
    List getAllSubElements();
}

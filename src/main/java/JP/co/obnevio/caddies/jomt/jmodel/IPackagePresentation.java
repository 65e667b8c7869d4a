package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * A package drawn as a folder: a tab and a body; it holds the presentations drawn in it as sub
 * elements.
 */
public interface IPackagePresentation extends ILabelPresentation, IRectPresentation {

    /**
     * Puts the presentation in this package: it becomes a sub element and this package its
     * container.
     */
    void addSubElement(IJomtPresentation presentation);

    void removeSubElement(IJomtPresentation presentation);

    /**
     * @return the live list of the sub elements
     */
    List getAllSubElements();

    /**
     * Adds the sub elements, and theirs in turn, to the list.
     *
     * @return the list given
     */
    List getAllSubSubElements(List result);

    /**
     * @return whether the name is drawn in the body rather than in the tab
     */
    boolean isWithinBodyName();

    void setWithinBodyName(boolean within);
}

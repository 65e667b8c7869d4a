package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An element that can have parents and children through generalizations.
 */
public interface UGeneralizableElement extends UModelElement {

    /**
     * @return the generalizations whose child (subtype) this element is
     */
    List getGeneralizations();

    /**
     * Makes this element the child of the generalization, on both ends.
     */
    void addGeneralization(UGeneralization generalization);

    void removeGeneralization(UGeneralization generalization);

    /**
     * @return the generalizations whose parent (supertype) this element is
     */
    List getSpecializations();

    /**
     * Makes this element the parent of the generalization, on both ends.
     */
    void addSpecialization(UGeneralization generalization);

    void removeSpecialization(UGeneralization generalization);

    boolean isAbstract();

    void setAbstract(boolean isAbstract);

    /**
     * @return whether the element may have no children
     */
    boolean isLeaf();

    void setLeaf(boolean isLeaf);

    /**
     * @return whether the element may have no parents
     */
    boolean isRoot();

    void setRoot(boolean isRoot);
}

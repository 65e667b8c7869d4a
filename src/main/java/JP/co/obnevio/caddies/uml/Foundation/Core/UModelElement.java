package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * A named element of the model, owned by a namespace, shown by presentations.
 * <p>
 * Each relation is kept on both ends by the one call that changes it: the add and remove members
 * here are called by the element at the other end (a dependency, a stereotype, a tagged value, a
 * constraint, a comment, a state machine, a partition that stands for the element), which links
 * itself too.
 */
public interface UModelElement extends UElement {

    UName getName();

    /**
     * @return the plain name, "" when the element has none
     */
    String getNameString();

    void setNameString(String name);

    /**
     * @return the namespace that owns this element, or null
     */
    UNamespace getNamespace();

    /**
     * @return the ownership that links this element to its namespace, or null
     */
    UElementOwnership getNamespaceOwnership();

    /**
     * Sets the ownership that links this element to its namespace; called by the namespace.
     */
    void setNamespaceOwnership(UElementOwnership ownership);

    /**
     * The name of each enclosing namespace from the outermost below the root, then this element's,
     * joined with the separator.
     */
    String getFullNameWithoutRoot(String separator);

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    /**
     * @return the visibility from outside the namespace, public unless set
     */
    UVisibilityKind getVisibility();

    void setVisibility(UVisibilityKind visibility);

    List getPresentations();

    void addPresentation(IUPresentation presentation);

    void removePresentation(IUPresentation presentation);

    /**
     * @return the first stereotype, or null
     */
    UStereotype getStereotype();

    List<UStereotype> getStereotypes();

    /**
     * @return the first stereotype's name, or "" when there is none
     */
    String getStereotypeString();

    void addStereotype(UStereotype stereotype);

    void removeStereotype(UStereotype stereotype);

    List getTaggedValue();

    /**
     * @return the tagged value whose tag has the given name, or null
     */
    UTaggedValue getTaggedValue(String tag);

    void addTaggedValue(UTaggedValue taggedValue);

    void removeTaggedValue(UTaggedValue taggedValue);

    /**
     * @return the definition text, "" when there is none
     */
    String getDefinitionString();

    void setDefinition(String definition);

    /**
     * @return the type modifier (e.g. "*", "[]") written after the element's type: the value of
     *         its "jude.type_modifier" tagged value, "" when it has none
     */
    String getTypeModifier();

    List getClientDependencys();

    void addClientDependency(UDependency dependency);

    void removeClientDependency(UDependency dependency);

    List getSupplierDependencys();

    void addSupplierDependency(UDependency dependency);

    void removeSupplierDependency(UDependency dependency);

    List getConstraints();

    void addConstraint(UConstraint constraint);

    void removeConstraint(UConstraint constraint);

    /**
     * @return the comments that annotate this element
     */
    List getAnnotatedElementInv();

    void addAnnotatedElementInv(UComment comment);

    void removeAnnotatedElementInv(UComment comment);

    /**
     * @return the state machines whose context this element is
     */
    List getBehavior();

    void addBehavior(UStateMachine stateMachine);

    void removeBehavior(UStateMachine stateMachine);

    /**
     * @return the residences of this element in components
     */
    List getElementResidences();

    void addElementResidence(UElementResidence residence);

    void removeElementResidence(UElementResidence residence);

    /**
     * @return the partitions (swimlanes) that stand for this element
     */
    List getRepresentsInv();

    /**
     * Called by the partition that takes this element as the one it stands for, which links
     * itself too.
     */
    void addRepresentsInv(UPartition partition);

    void removeRepresentsInv(UPartition partition);

    /**
     * @throws UMLSemanticsException when the element has no name where it needs one, or shares its
     *         name with another element of the same kind in its namespace
     */
    void ensureWellFormed();

    /**
     * A copy with a new id and the same attributes, not yet owned, shown or related.
     */
    Object clone();
}

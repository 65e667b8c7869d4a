/*
 * Holds the state every model element shares: ids, name, definition, visibility, the read-only
 * flag, the ownership that places it in a namespace, and one list per relation. Adders and
 * removers first check the list, call modified() and change the list. For most relations they then
 * call the other end, whose matching call finds the list already changed and returns;
 * presentations and residences are only listed here. Namespace, full name and type modifier are
 * worked out on demand, and clone() builds an unlinked copy.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.UUID;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.ExObservable;

/**
 * The implementation every model element builds on.
 * <p>
 * Every mutator marks the element modified in the open transaction before it changes it, and a
 * relation is linked on both ends: an adder that finds the other end already linked stops, so the
 * two ends can call each other.
 */
public class UModelElementImp extends ExObservable implements UModelElement {

    /**
     * Each instance gets a new id; clone() gives the copy another one.
     */
    private String id = UUID.generate();

    /**
     * Stays null until setUid is called; equivalent() falls back to ids when either side has no
     * uid.
     */
    private String uid = null;

    private boolean readOnly = false;

    /**
     * Starts as an empty name, so getNameString() works before any name is set.
     */
    private UName name = new UName("");

    private String definition = "";

    private UVisibilityKind visibility = UVisibilityKind.PUBLIC;

    /**
     * Null for an element no namespace owns; getNamespace() reads through this field.
     */
    private UElementOwnership namespaceOwnership = null;

    private List presentations = new ArrayList();

    private List stereotypes = new ArrayList();

    private List taggedValues = new ArrayList();

    private List clientDependencys = new ArrayList();

    private List supplierDependencys = new ArrayList();

    private List constraints = new ArrayList();

    private List annotatedElementInv = new ArrayList();

    private List behavior = new ArrayList();

    private List elementResidences = new ArrayList();

    private List representsInv = new ArrayList();

    /**
     * Records this element's state in the open transaction before a change.
     */
    protected void modified() {
        // Goes through EntityStore, the same call the ownership and residence classes make
        // directly because they lack this method.
        EntityStore.markModified(this);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        modified();
        this.id = id;
    }

    @Override
    public void setUid(String uid) {
        modified();
        this.uid = uid;
    }

    @Override
    public boolean equivalent(UElement other) {
        // Needs the exact same class, so an instance of a subclass never matches its parent class
        // even with equal ids; a null other gives false.
        if (!(other instanceof UModelElementImp) || other.getClass() != getClass()) {
            return false;
        }
        String otherUid = ((UModelElementImp) other).uid;
        // Uids decide only when both are set; for example, this uid "u1" against a null uid leaves
        // the ids to decide.
        if (uid != null && otherUid != null) {
            return uid.equals(otherUid);
        }
        return id.equals(other.getId());
    }

    @Override
    public boolean equivalentByID(UElement other) {
        // A null other or a different class gives false without reading the id.
        return other != null && other.getClass() == getClass() && id.equals(other.getId());
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        modified();
        this.readOnly = readOnly;
    }

    @Override
    public UVisibilityKind getVisibility() {
        return visibility;
    }

    @Override
    public void setVisibility(UVisibilityKind visibility) {
        modified();
        this.visibility = visibility;
    }

    @Override
    public UName getName() {
        return name;
    }

    @Override
    public String getNameString() {
        return name.getName();
    }

    @Override
    public void setNameString(String name) {
        modified();
        // A new UName replaces the old one, so a UName taken earlier from getName() still holds
        // the old name.
        this.name = new UName(name);
    }

    @Override
    public String getDefinitionString() {
        return definition;
    }

    @Override
    public void setDefinition(String definition) {
        modified();
        // Stores null as "", so getDefinitionString() never returns null.
        this.definition = definition == null ? "" : definition;
    }

    @Override
    public String getTypeModifier() {
        UTaggedValue modifier = getTaggedValue("jude.type_modifier");
        // Reads the tagged value's body; with no such tag the result is "".
        return modifier == null ? "" : modifier.getValue().getBody();
    }

    @Override
    public UNamespace getNamespace() {
        // Worked out from the ownership on each call; no ownership means no namespace.
        return namespaceOwnership == null ? null : namespaceOwnership.getNamespace();
    }

    @Override
    public UElementOwnership getNamespaceOwnership() {
        return namespaceOwnership;
    }

    @Override
    public void setNamespaceOwnership(UElementOwnership ownership) {
        // Has no equality check, so setting the same ownership again still marks the element
        // modified.
        modified();
        this.namespaceOwnership = ownership;
    }

    @Override
    public String getFullNameWithoutRoot(String separator) {
        StringBuilder builder = new StringBuilder(getNameString());
        // The loop stops before the root, the namespace with no namespace of its own. For example,
        // element "C" in package "p" under root "r" gives "p" + separator + "C", and an element
        // directly under the root gives just "C".
        for (UNamespace ns = getNamespace(); ns != null && ns.getNamespace() != null;
                ns = ns.getNamespace()) {
            // Two inserts at the front put the namespace name ahead of the separator.
            builder.insert(0, separator).insert(0, ns.getNameString());
        }
        return builder.toString();
    }

    @Override
    public List getPresentations() {
        return presentations;
    }

    @Override
    public void addPresentation(IUPresentation presentation) {
        if (presentations.contains(presentation)) {
            return;
        }
        modified();
        // Makes no call to the presentation; the caller sets the presentation's link back.
        presentations.add(presentation);
    }

    @Override
    public void removePresentation(IUPresentation presentation) {
        if (!presentations.contains(presentation)) {
            return;
        }
        modified();
        presentations.remove(presentation);
    }

    @Override
    public UStereotype getStereotype() {
        // Returns the first stereotype added, or null when there is none; the others are only in
        // getStereotypes().
        return stereotypes.isEmpty() ? null : (UStereotype) stereotypes.get(0);
    }

    @Override
    public List getStereotypes() {
        return stereotypes;
    }

    @Override
    public String getStereotypeString() {
        UStereotype stereotype = getStereotype();
        return stereotype == null ? "" : stereotype.getNameString();
    }

    @Override
    public void addStereotype(UStereotype stereotype) {
        if (stereotypes.contains(stereotype)) {
            return;
        }
        modified();
        stereotypes.add(stereotype);
        // Runs after the add, so if the stereotype calls back into addStereotype, the contains
        // check stops it.
        stereotype.addExtendedElement(this);
    }

    @Override
    public void removeStereotype(UStereotype stereotype) {
        if (!stereotypes.contains(stereotype)) {
            return;
        }
        modified();
        stereotypes.remove(stereotype);
        stereotype.removeExtendedElement(this);
    }

    @Override
    public List getTaggedValue() {
        return taggedValues;
    }

    @Override
    public UTaggedValue getTaggedValue(String tag) {
        // A linear scan that returns the first match; a null tag matches nothing and gives null.
        for (Object value : taggedValues) {
            UTaggedValue taggedValue = (UTaggedValue) value;
            if (taggedValue.getTag().getName().equals(tag)) {
                return taggedValue;
            }
        }
        return null;
    }

    @Override
    public void addTaggedValue(UTaggedValue taggedValue) {
        if (taggedValues.contains(taggedValue)) {
            return;
        }
        modified();
        taggedValues.add(taggedValue);
        taggedValue.setInvTaggedValue(this);
    }

    @Override
    public void removeTaggedValue(UTaggedValue taggedValue) {
        if (!taggedValues.contains(taggedValue)) {
            return;
        }
        modified();
        taggedValues.remove(taggedValue);
        // Cleared only while the value still points here, so a value already moved to another
        // element keeps its new owner.
        if (taggedValue.getInvTaggedValue() == this) {
            taggedValue.setInvTaggedValue(null);
        }
    }

    @Override
    public List getClientDependencys() {
        return clientDependencys;
    }

    @Override
    public void addClientDependency(UDependency dependency) {
        if (clientDependencys.contains(dependency)) {
            return;
        }
        modified();
        clientDependencys.add(dependency);
        // The dependency's addClient calls addClientDependency again, which finds the dependency
        // listed and returns, so the exchange ends after one round.
        dependency.addClient(this);
    }

    @Override
    public void removeClientDependency(UDependency dependency) {
        if (!clientDependencys.contains(dependency)) {
            return;
        }
        modified();
        clientDependencys.remove(dependency);
        // In the same way, removeClient calls back and finds the dependency already gone.
        dependency.removeClient(this);
    }

    @Override
    public List getSupplierDependencys() {
        return supplierDependencys;
    }

    @Override
    public void addSupplierDependency(UDependency dependency) {
        if (supplierDependencys.contains(dependency)) {
            return;
        }
        modified();
        supplierDependencys.add(dependency);
        dependency.addSupplier(this);
    }

    @Override
    public void removeSupplierDependency(UDependency dependency) {
        if (!supplierDependencys.contains(dependency)) {
            return;
        }
        modified();
        supplierDependencys.remove(dependency);
        dependency.removeSupplier(this);
    }

    @Override
    public List getConstraints() {
        return constraints;
    }

    @Override
    public void addConstraint(UConstraint constraint) {
        if (constraints.contains(constraint)) {
            return;
        }
        modified();
        constraints.add(constraint);
        // Follows the same one-round exchange with UConstraintImp.addConstrainedElement.
        constraint.addConstrainedElement(this);
    }

    @Override
    public void removeConstraint(UConstraint constraint) {
        if (!constraints.contains(constraint)) {
            return;
        }
        modified();
        constraints.remove(constraint);
        constraint.removeConstrainedElement(this);
    }

    @Override
    public List getAnnotatedElementInv() {
        return annotatedElementInv;
    }

    @Override
    public void addAnnotatedElementInv(UComment comment) {
        if (annotatedElementInv.contains(comment)) {
            return;
        }
        modified();
        annotatedElementInv.add(comment);
        comment.addAnnotatedElement(this);
    }

    @Override
    public void removeAnnotatedElementInv(UComment comment) {
        if (!annotatedElementInv.contains(comment)) {
            return;
        }
        modified();
        annotatedElementInv.remove(comment);
        comment.removeAnnotatedElement(this);
    }

    @Override
    public List getBehavior() {
        return behavior;
    }

    @Override
    public void addBehavior(UStateMachine stateMachine) {
        if (behavior.contains(stateMachine)) {
            return;
        }
        modified();
        behavior.add(stateMachine);
        // Sets the state machine's context to this element; removeBehavior clears it only while it
        // still points here.
        stateMachine.setContext(this);
    }

    @Override
    public void removeBehavior(UStateMachine stateMachine) {
        if (!behavior.contains(stateMachine)) {
            return;
        }
        modified();
        behavior.remove(stateMachine);
        if (stateMachine.getContext() == this) {
            stateMachine.setContext(null);
        }
    }

    @Override
    public List getElementResidences() {
        return elementResidences;
    }

    @Override
    public void addElementResidence(UElementResidence residence) {
        if (elementResidences.contains(residence)) {
            return;
        }
        modified();
        // Makes no call to the residence, because UElementResidenceImp.setResident sets its own
        // field first and then calls here.
        elementResidences.add(residence);
    }

    @Override
    public void removeElementResidence(UElementResidence residence) {
        if (!elementResidences.contains(residence)) {
            return;
        }
        modified();
        elementResidences.remove(residence);
    }

    @Override
    public List getRepresentsInv() {
        return representsInv;
    }

    @Override
    public void addRepresentsInv(UPartition partition) {
        if (representsInv.contains(partition)) {
            return;
        }
        modified();
        representsInv.add(partition);
        // Links the partition's end; if the partition calls back here, the contains check ends the
        // exchange.
        partition.setRepresents(this);
    }

    @Override
    public void removeRepresentsInv(UPartition partition) {
        if (!representsInv.contains(partition)) {
            return;
        }
        modified();
        representsInv.remove(partition);
        if (partition.getRepresents() == this) {
            partition.setRepresents(null);
        }
    }

    @Override
    public void ensureWellFormed() {
        UNamespace namespace = getNamespace();
        // Skips the check when there is no namespace or the name is empty, so unnamed siblings
        // never clash.
        if (namespace == null || getNameString().isEmpty()) {
            return;
        }
        for (Object owned : namespace.getAllOwnedElements()) {
            // Clashes only with an element of exactly the same class and an equal, case-sensitive
            // name. For example, two UDataTypeImp elements named "A" in one namespace clash, but a
            // UDataTypeImp and a UInterfaceImp both named "A" do not.
            if (owned != this && owned.getClass() == getClass()
                    && ((UModelElement) owned).getNameString().equals(getNameString())) {
                throw new UMLSemanticsException("same_name_forbidden.message");
            }
        }
    }

    /**
     * A copy with a new id and the same name, definition and read-only flag, carrying the same
     * stereotypes; it is not owned, shown or otherwise related yet.
     */
    @Override
    public Object clone() {
        UModelElementImp copy = (UModelElementImp) super.clone();
        // Gives the copy a new id so it is a distinct entity, and clears the uid so it is not
        // equivalent to the original by uid.
        copy.id = UUID.generate();
        copy.uid = null;
        copy.namespaceOwnership = null;
        // Uses fresh lists, so the copy shares no list with the original and starts with no
        // relations.
        copy.presentations = new ArrayList();
        copy.stereotypes = new ArrayList();
        copy.taggedValues = new ArrayList();
        copy.clientDependencys = new ArrayList();
        copy.supplierDependencys = new ArrayList();
        copy.constraints = new ArrayList();
        copy.annotatedElementInv = new ArrayList();
        copy.behavior = new ArrayList();
        copy.elementResidences = new ArrayList();
        copy.representsInv = new ArrayList();
        // Re-adding through addStereotype links both ends. It must run after the stereotype list
        // is reset: with the original's list still in place, the contains check would skip every
        // stereotype.
        for (Object stereotype : stereotypes) {
            copy.addStereotype((UStereotype) stereotype);
        }
        return copy;
    }

    @Override
    public String toString() {
        // For example, "UDataTypeImp[Money]" for a data type named Money.
        return getClass().getSimpleName() + "[" + getNameString() + "]";
    }
}

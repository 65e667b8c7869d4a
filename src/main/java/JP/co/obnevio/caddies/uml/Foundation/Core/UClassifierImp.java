/*
 * Holds what a classifier keeps: owned features, attached association ends, generalizations in
 * both directions, template signature, bindings, owning template parameter, four flags and four
 * back-reference lists. Relations this classifier changes are linked on both sides: each adder
 * checks membership, calls modified() only on a real change, stores the item and points it back
 * here. Each remover clears the back-pointer only if it still points here. The back-reference
 * lists are one-sided: their adders and removers touch only this object's list. Views such as
 * structural features and owned attributes are rebuilt from the feature and end lists on every
 * call.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

/**
 * The implementation every classifier builds on: features, association ends, generalizations,
 * template signature and bindings, and the elements that refer to the classifier.
 */
public abstract class UClassifierImp extends UNamespaceImp implements UClassifier {

    /**
     * Owned features of every kind, in the order added; getFeatures returns this live list, and
     * the typed views filter it.
     */
    private List features = new ArrayList();

    /**
     * Association ends whose type addAssociationEnd has set to this classifier.
     */
    private List associationEnds = new ArrayList();

    private List generalizations = new ArrayList();

    private List specializations = new ArrayList();

    /**
     * Back-reference lists: elements that use this classifier as a type, instances it classifies,
     * roles based on it, and collaborations representing it; only this object's side is stored
     * here.
     */
    private List typeInv = new ArrayList();

    private List classifierInv = new ArrayList();

    private List baseInv = new ArrayList();

    private List representedClassifierInv = new ArrayList();

    private List templateBindings = new ArrayList();

    private UTemplateSignature ownedTemplateSignature = null;

    private UTemplateParameter owningParameter = null;

    private boolean isAbstract = false;

    private boolean isLeaf = false;

    private boolean isRoot = false;

    private boolean isActive = false;

    @Override
    public List getFeatures() {
        return features;
    }

    @Override
    public void addFeature(UFeature feature) {
        if (features.contains(feature)) {
            return;
        }
        modified();
        features.add(feature);
        // The owner is set after the add, so if setOwner calls back into addFeature, the contains
        // check above ends that call.
        feature.setOwner(this);
    }

    @Override
    public void removeFeature(UFeature feature) {
        if (!features.contains(feature)) {
            return;
        }
        modified();
        features.remove(feature);
        if (feature.getOwner() == this) {
            feature.setOwner(null);
        }
    }

    @Override
    public List getStructuralFeatures() {
        return featuresOf(UStructuralFeature.class);
    }

    @Override
    public List getBehavioralFeatures() {
        return featuresOf(UBehavioralFeature.class);
    }

    @Override
    public List getOwnedPorts() {
        return featuresOf(UPort.class);
    }

    /**
     * Returns a new list of the features that are instances of kind or a subtype, in feature
     * order, so editing the result leaves the features unchanged. With features [attribute a,
     * behavioral feature f, attribute b], kind UStructuralFeature gives [a, b].
     */
    private List featuresOf(Class kind) {
        List result = new ArrayList();
        for (Object feature : features) {
            if (kind.isInstance(feature)) {
                result.add(feature);
            }
        }
        return result;
    }

    @Override
    public List getOwnedAttributes() {
        // Starts with the property features, then for each attached end adds the other ends of its
        // association. Example: attached at e1 of an association with ends e1 and e2, this
        // classifier gets e2. In a self-association with both ends attached here, it gets e2 from
        // e1 and e1 from e2, and the contains check keeps any end from being listed twice.
        List result = featuresOf(UProperty.class);
        for (Object value : associationEnds) {
            UAssociation association = ((UAssociationEnd) value).getAssociation();
            // An end not yet in any association adds nothing.
            if (association == null) {
                continue;
            }
            for (Object end : association.getConnections()) {
                // The identity test skips the end this classifier sits at, so only the far ends
                // are listed.
                if (end != value && !result.contains(end)) {
                    result.add(end);
                }
            }
        }
        return result;
    }

    @Override
    public List getAssociationEnds() {
        return associationEnds;
    }

    @Override
    public void addAssociationEnd(UAssociationEnd end) {
        if (associationEnds.contains(end)) {
            return;
        }
        modified();
        associationEnds.add(end);
        // Setting the end's type makes the link two-sided; removeAssociationEnd undoes it only if
        // the type is still this classifier.
        end.setType(this);
    }

    @Override
    public void removeAssociationEnd(UAssociationEnd end) {
        if (!associationEnds.contains(end)) {
            return;
        }
        modified();
        associationEnds.remove(end);
        if (end.getType() == this) {
            end.setType(null);
        }
    }

    @Override
    public List getGeneralizations() {
        return generalizations;
    }

    @Override
    public void addGeneralization(UGeneralization generalization) {
        if (generalizations.contains(generalization)) {
            return;
        }
        modified();
        generalizations.add(generalization);
        // The subtype becomes this classifier, so this list holds the links to parents;
        // addSpecialization sets the supertype instead, for links to children.
        generalization.setSubtype(this);
    }

    @Override
    public void removeGeneralization(UGeneralization generalization) {
        if (!generalizations.contains(generalization)) {
            return;
        }
        modified();
        generalizations.remove(generalization);
        if (generalization.getSubtype() == this) {
            generalization.setSubtype(null);
        }
    }

    @Override
    public List getSpecializations() {
        return specializations;
    }

    @Override
    public void addSpecialization(UGeneralization generalization) {
        if (specializations.contains(generalization)) {
            return;
        }
        modified();
        specializations.add(generalization);
        generalization.setSupertype(this);
    }

    @Override
    public void removeSpecialization(UGeneralization generalization) {
        if (!specializations.contains(generalization)) {
            return;
        }
        modified();
        specializations.remove(generalization);
        if (generalization.getSupertype() == this) {
            generalization.setSupertype(null);
        }
    }

    @Override
    public boolean isAbstract() {
        return isAbstract;
    }

    @Override
    public void setAbstract(boolean isAbstract) {
        modified();
        this.isAbstract = isAbstract;
    }

    @Override
    public boolean isLeaf() {
        return isLeaf;
    }

    @Override
    public void setLeaf(boolean isLeaf) {
        modified();
        this.isLeaf = isLeaf;
    }

    @Override
    public boolean isRoot() {
        return isRoot;
    }

    @Override
    public void setRoot(boolean isRoot) {
        modified();
        this.isRoot = isRoot;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void setActive(boolean isActive) {
        modified();
        this.isActive = isActive;
    }

    @Override
    public List getTypeInv() {
        return typeInv;
    }

    @Override
    public void addTypeInv(UModelElement element) {
        if (typeInv.contains(element)) {
            return;
        }
        modified();
        // Only this list changes; the calling element keeps its own side of the link.
        typeInv.add(element);
    }

    @Override
    public void removeTypeInv(UModelElement element) {
        if (!typeInv.contains(element)) {
            return;
        }
        modified();
        typeInv.remove(element);
    }

    @Override
    public void removeAllTypeInv() {
        // Returning on an empty list avoids calling modified() when nothing would change.
        if (typeInv.isEmpty()) {
            return;
        }
        modified();
        typeInv.clear();
    }

    @Override
    public List getClassifierInv() {
        return classifierInv;
    }

    @Override
    public void addClassifierInv(UInstance instance) {
        if (classifierInv.contains(instance)) {
            return;
        }
        modified();
        classifierInv.add(instance);
    }

    @Override
    public void removeClassifierInv(UInstance instance) {
        if (!classifierInv.contains(instance)) {
            return;
        }
        modified();
        classifierInv.remove(instance);
    }

    @Override
    public void removeAllClassifierInv() {
        // Iterates over an array copy because each pass removes from classifierInv, and a for-each
        // over the live ArrayList would then throw ConcurrentModificationException.
        for (Object instance : classifierInv.toArray()) {
            ((UInstance) instance).removeClassifier(this);
            // If removeClassifier already took the instance out of this list, the contains check
            // makes this call do nothing.
            removeClassifierInv((UInstance) instance);
        }
    }

    @Override
    public List getBaseInv() {
        return baseInv;
    }

    @Override
    public void addBaseInv(UClassifierRole role) {
        if (baseInv.contains(role)) {
            return;
        }
        modified();
        baseInv.add(role);
    }

    @Override
    public void removeBaseInv(UClassifierRole role) {
        if (!baseInv.contains(role)) {
            return;
        }
        modified();
        baseInv.remove(role);
    }

    @Override
    public List getRepresentedClassifierInv() {
        return representedClassifierInv;
    }

    @Override
    public void addRepresentedClassifierInv(UCollaboration collaboration) {
        if (representedClassifierInv.contains(collaboration)) {
            return;
        }
        modified();
        representedClassifierInv.add(collaboration);
    }

    @Override
    public void removeRepresentedClassifierInv(UCollaboration collaboration) {
        if (!representedClassifierInv.contains(collaboration)) {
            return;
        }
        modified();
        representedClassifierInv.remove(collaboration);
    }

    @Override
    public UTemplateSignature getOwnedTemplateSignature() {
        return ownedTemplateSignature;
    }

    @Override
    public void setOwnedTemplateSignature(UTemplateSignature signature) {
        if (ownedTemplateSignature == signature) {
            return;
        }
        // The field is set before the old and new signatures are told, so a call back with the
        // same signature stops at the identity check. The former signature is detached only if its
        // template is still this classifier.
        modified();
        UTemplateSignature former = ownedTemplateSignature;
        ownedTemplateSignature = signature;
        if (former != null && former.getTemplate() == this) {
            former.setTemplate(null);
        }
        if (signature != null) {
            signature.setTemplate(this);
        }
    }

    @Override
    public List getTemplateBinding() {
        return templateBindings;
    }

    @Override
    public void addTemplateBinding(UTemplateBinding binding) {
        if (templateBindings.contains(binding)) {
            return;
        }
        modified();
        templateBindings.add(binding);
        binding.setBoundElement(this);
    }

    @Override
    public void removeTemplateBinding(UTemplateBinding binding) {
        if (!templateBindings.contains(binding)) {
            return;
        }
        modified();
        templateBindings.remove(binding);
        if (binding.getBoundElement() == this) {
            binding.setBoundElement(null);
        }
    }

    @Override
    public UTemplateParameter getOwningParameter() {
        return owningParameter;
    }

    @Override
    public void setOwningParameter(UTemplateParameter parameter) {
        if (owningParameter == parameter) {
            return;
        }
        // Same order as for the template signature: store first, detach the former parameter only
        // if it still owns this element, then attach the new one.
        modified();
        UTemplateParameter former = owningParameter;
        owningParameter = parameter;
        if (former != null && former.getOwnedParameteredElement() == this) {
            former.setOwnedParameteredElement(null);
        }
        if (parameter != null) {
            parameter.setOwnedParameteredElement(this);
        }
    }

    /**
     * A copy with the same flags that has no features, ends, generalizations, template signature
     * or bindings, and that nothing refers to yet.
     */
    @Override
    public Object clone() {
        // The flags stay as the inherited clone left them. Every list is replaced and both single
        // links are nulled, so changes to the copy's relations cannot reach the original's lists.
        UClassifierImp copy = (UClassifierImp) super.clone();
        copy.features = new ArrayList();
        copy.associationEnds = new ArrayList();
        copy.generalizations = new ArrayList();
        copy.specializations = new ArrayList();
        copy.typeInv = new ArrayList();
        copy.classifierInv = new ArrayList();
        copy.baseInv = new ArrayList();
        copy.representedClassifierInv = new ArrayList();
        copy.templateBindings = new ArrayList();
        copy.ownedTemplateSignature = null;
        copy.owningParameter = null;
        return copy;
    }
}

package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Classifierを扱うためのクラスです。
 * Features, association ends, generalizations, templates and instances of a classifier.
 */
public class SimpleClassifier extends SimpleNamespace {

    /** The stereotype that marks a Java class. */
    private static final String JAVA_CLASS = "Java Class";

    /** The stereotype that marks a C# class. */
    private static final String CSHARP_CLASS = "C# Class";

    /** The stereotype that marks a C++ class. */
    private static final String CPLUS_CLASS = "C++ Class";

    // 保持するUClassifier
    protected UClassifier uClassifier;

    public SimpleClassifier() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleClassifier(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param classifier 保持するUClassifier
     */
    public SimpleClassifier(EntityStore entityStore, UClassifier classifier) {
        super(entityStore);
        setElement(classifier);
    }

    /**
     * Renames the classifier. A classifier that has a name is not renamed to no name (a
     * lifeline's role and an object node's type may go without one); one made without a name
     * keeps none.
     *
     * @throws UMLSemanticsException with the no-name message for an empty name
     */
    @Override
    public void setName(String name) {
        if ((name == null || name.isEmpty()) && getElement() instanceof UClassifier
                && !((UClassifier) getElement()).getNameString().isEmpty()
                && !(getElement() instanceof UClassifierRole)
                && !(getElement() instanceof UClassifierInState)) {
            throw new UMLSemanticsException(UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE);
        }
        super.setName(name);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UClassifier || element == null) {
            uClassifier = (UClassifier) element;
        }
        super.setElement(element);
    }

    // **************************************
    // Features
    // **************************************

    /**
     * @return the classifier's attributes that are not enumeration literals, in feature order
     */
    public List getAttributes() {
        List attributes = new ArrayList();
        for (Object feature : uClassifier.getFeatures()) {
            if (feature instanceof UAttribute && !isEnumerationLiteral((UAttribute) feature)) {
                attributes.add(feature);
            }
        }
        return attributes;
    }

    /**
     * @return the classifier's enumeration literals, in feature order
     */
    public List getEnumerationLiterals() {
        List literals = new ArrayList();
        for (Object feature : uClassifier.getFeatures()) {
            if (feature instanceof UAttribute && isEnumerationLiteral((UAttribute) feature)) {
                literals.add(feature);
            }
        }
        return literals;
    }

    private boolean isEnumerationLiteral(UAttribute attribute) {
        return new SimpleAttribute(entityStore, attribute).isEnumerationLiteral();
    }

    /**
     * Puts the moved features, in their given order, before the anchor in the classifier's
     * feature list; with no anchor (or when the anchor moves too) before the first feature that
     * followed it and does not move, or at the end. Features of other classifiers are left out.
     *
     * @param anchor the feature the moved ones go before, or null
     * @param moved the features to place
     */
    public void changeFeatureOrder(UFeature anchor, List moved) {
        List features = uClassifier.getFeatures();
        List block = new ArrayList();
        for (Object feature : moved) {
            if (features.contains(feature) && !block.contains(feature)) {
                block.add(feature);
            }
        }
        if (block.isEmpty()) {
            return;
        }
        Object before = null;
        if (anchor != null) {
            for (int i = features.indexOf(anchor); i >= 0 && i < features.size(); i++) {
                if (!block.contains(features.get(i))) {
                    before = features.get(i);
                    break;
                }
            }
        }
        List ordered = new ArrayList(features);
        ordered.removeAll(block);
        int index = before == null ? ordered.size() : ordered.indexOf(before);
        ordered.addAll(index, block);
        EntityStore.markModified(uClassifier);
        features.clear();
        features.addAll(ordered);
    }

    /**
     * @return the operation of this classifier with the name and the parameters (kind and type,
     *         in order) of the given one, or null
     */
    public UOperation getEquivalentOperation(UOperation operation) {
        for (Object feature : uClassifier.getFeatures()) {
            if (feature instanceof UOperation
                    && isEquivalent((UOperation) feature, operation)) {
                return (UOperation) feature;
            }
        }
        return null;
    }

    private static boolean isEquivalent(UOperation one, UOperation other) {
        if (!one.getNameString().equals(other.getNameString())
                || one.getParameters().size() != other.getParameters().size()) {
            return false;
        }
        for (int i = 0; i < one.getParameters().size(); i++) {
            UParameter p1 = (UParameter) one.getParameters().get(i);
            UParameter p2 = (UParameter) other.getParameters().get(i);
            if (!p1.getKind().equals(p2.getKind()) || !typeName(p1.getType()).equals(
                    typeName(p2.getType()))) {
                return false;
            }
        }
        return true;
    }

    private static String typeName(UClassifier type) {
        return type == null ? "" : type.getNameString();
    }

    // **************************************
    // Parts
    // **************************************

    /**
     * @return the association ends the classifier holds as properties (the other ends of its
     *         associations) that are not composite: the ends it can show as external parts
     */
    public List getExternalPartAssociationEnds() {
        return getNonCompositeEnds(uClassifier);
    }

    /**
     * @return the non-composite association ends its supertypes hold: the roles a new external
     *         part of the classifier can be made from
     */
    public List getAssociationEndsForNewExternalPart() {
        List ends = new ArrayList();
        for (Object superType : ClassifierUtil.getSuperTypes(uClassifier)) {
            ends.addAll(getNonCompositeEnds((UClassifier) superType));
        }
        return ends;
    }

    private static List getNonCompositeEnds(UClassifier classifier) {
        List ends = new ArrayList();
        for (Object value : classifier.getAssociationEnds()) {
            UAssociation association = ((UAssociationEnd) value).getAssociation();
            if (association == null) {
                continue;
            }
            for (Object other : association.getConnections()) {
                UAssociationEnd end = (UAssociationEnd) other;
                if (end != value && end.getOwner() == classifier && !end.isComposite()
                        && !ends.contains(end)) {
                    ends.add(end);
                }
            }
        }
        return ends;
    }

    /**
     * @return whether the part belongs to the classifier: it holds it, or a supertype does
     */
    public boolean isValidPart(UProperty part) {
        UClassifier owner = part.getOwner();
        return owner == uClassifier || ClassifierUtil.getSuperTypes(uClassifier).contains(owner);
    }

    // **************************************
    // Kinds
    // **************************************

    /**
     * Makes the classifier an enumeration (tagged "jude.enumeration" = "true"), or no longer one.
     */
    public void setEnumeration(boolean enumeration) {
        if (enumeration) {
            setTaggedValue(ClassifierUtil2.ENUMERATION_TAG, "true");
        } else {
            removeTaggedValue(ClassifierUtil2.ENUMERATION_TAG);
        }
    }

    /**
     * @return whether the classifier is a domain: it lies in the model of the ER domains (a plain
     *         package is none)
     */
    public boolean isDomain() {
        return uClassifier != null && isDomain(uClassifier);
    }

    private static boolean isDomain(UModelElement element) {
        for (UNamespace namespace = element.getNamespace(); namespace != null;
                namespace = namespace.getNamespace()) {
            if (namespace instanceof UModel && SimpleModel.isERDomainModel(namespace)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The data type of an ER domain is the supertype of the domain's generalization: a domain
     * specializes its ER data type, or another domain whose data type it takes.
     *
     * @return the ER data type of the domain: the first supertype up the chain of the domain's
     *         generalizations that is no domain; null when the chain ends in a domain
     */
    public UClassifier getERDomainType() {
        Set visited = new HashSet();
        UClassifier current = uClassifier;
        while (current != null && visited.add(current)) {
            UClassifier supertype = null;
            for (Object value : current.getGeneralizations()) {
                UGeneralizableElement parent = ((UGeneralization) value).getSupertype();
                if (parent instanceof UClassifier) {
                    supertype = (UClassifier) parent;
                    break;
                }
            }
            if (supertype == null || !isDomain(supertype)) {
                return supertype;
            }
            current = supertype;
        }
        return null;
    }

    public boolean isJavaClass() {
        return containsSpecifiedStereotype(uClassifier, JAVA_CLASS);
    }

    public boolean isCSharpClass() {
        return containsSpecifiedStereotype(uClassifier, CSHARP_CLASS);
    }

    public boolean isCPlusClass() {
        return containsSpecifiedStereotype(uClassifier, CPLUS_CLASS);
    }

    // **************************************
    // Templates
    // **************************************

    /**
     * @return whether the name is that of an anonymous bound class: a template name followed by
     *         its actual parameters in angle brackets, e.g. "List&lt;int&gt;"
     */
    public static boolean isAnonymousBoundClassName(String name) {
        int open = name.indexOf('<');
        int close = name.lastIndexOf('>');
        if (open == -1 || close < open) {
            return false;
        }
        int start = name.startsWith(":") ? 1 : 0;
        return !name.substring(start, open).trim().isEmpty()
                && !name.substring(open + 1, close).trim().isEmpty();
    }

    /**
     * @return whether the element is a classifier that stands for a template parameter
     */
    public static boolean isTemplateParameteredClass(UModelElement element) {
        return element instanceof UClassifier
                && ((UClassifier) element).getOwningParameter() != null;
    }

    /**
     * @return the classifiers bound to the classifier as a template
     */
    public static List getBoundClassifiers(UClassifier template) {
        List bound = new ArrayList();
        UTemplateSignature signature = template.getOwnedTemplateSignature();
        if (signature != null) {
            for (Object binding : signature.getTemplateBindings()) {
                Object element = ((UTemplateBinding) binding).getBoundElement();
                if (element instanceof UClassifier && !bound.contains(element)) {
                    bound.add(element);
                }
            }
        }
        return bound;
    }

    /**
     * @return the classifiers bound with the classifier as an actual argument (e.g. the
     *         anonymous class "List&lt;C&gt;" for C), found in the store set in
     *         {@link SimpleUmlUtil}
     */
    public static List collectTemplateInvClassfiers(UClassifier classifier) {
        List classifiers = new ArrayList();
        for (Object entity : SimpleUmlUtil.getEntityStore().getAllEntities()) {
            if (!(entity instanceof UTemplateParameterSubstition)) {
                continue;
            }
            UTemplateParameterSubstition substitution = (UTemplateParameterSubstition) entity;
            if (substitution.getActual().contains(classifier)
                    && substitution.getTemplateBinding() != null) {
                Object bound = substitution.getTemplateBinding().getBoundElement();
                if (bound instanceof UClassifier && !classifiers.contains(bound)) {
                    classifiers.add(bound);
                }
            }
        }
        return classifiers;
    }

    // **************************************
    // Inheritance
    // **************************************

    /**
     * Finds what loses its reference when the generalizations among the elements go: the
     * attribute links of instances, and the actions of messages received by roles, of the
     * subtypes (and their subtypes) that refer to an attribute or operation they inherit only
     * through a removed generalization.
     *
     * @param elements the elements to be removed
     * @return the attribute links and actions, in a new list
     */
    public static List getModelsWithReferenceRemovedByInheritanceRemoval(Set elements) {
        List models = new ArrayList();
        Set subtypes = new HashSet();
        for (Object element : elements) {
            if (element instanceof UGeneralization
                    && ((UGeneralization) element).getSubtype() instanceof UClassifier) {
                collectSubtypes((UClassifier) ((UGeneralization) element).getSubtype(), subtypes);
            }
        }
        for (Object value : subtypes) {
            UClassifier classifier = (UClassifier) value;
            Set lost = getAncestors(classifier, null);
            lost.removeAll(getAncestors(classifier, elements));
            if (lost.isEmpty()) {
                continue;
            }
            for (Object instance : classifier.getClassifierInv()) {
                for (Object slot : ((UInstance) instance).getAllSlots()) {
                    UAttribute attribute = ((UAttributeLink) slot).getAttribute();
                    if (attribute != null && lost.contains(attribute.getOwner())
                            && !models.contains(slot)) {
                        models.add(slot);
                    }
                }
            }
            for (Object role : classifier.getBaseInv()) {
                for (Object message : ((UClassifierRole) role).getReceiverInvs()) {
                    UAction action = ((UMessage) message).getAction();
                    if (action != null && action.getOperation() != null
                            && lost.contains(action.getOperation().getOwner())
                            && !models.contains(action)) {
                        models.add(action);
                    }
                }
            }
        }
        return models;
    }

    private static void collectSubtypes(UClassifier classifier, Set subtypes) {
        if (!subtypes.add(classifier)) {
            return;
        }
        for (Object specialization : classifier.getSpecializations()) {
            UGeneralizableElement child = ((UGeneralization) specialization).getSubtype();
            if (child instanceof UClassifier) {
                collectSubtypes((UClassifier) child, subtypes);
            }
        }
    }

    /**
     * @param removed the generalizations not to follow, or null to follow all
     * @return the classifiers the classifier inherits from
     */
    private static Set getAncestors(UClassifier classifier, Set removed) {
        Set ancestors = new HashSet();
        List pending = new ArrayList();
        pending.add(classifier);
        while (!pending.isEmpty()) {
            UClassifier current = (UClassifier) pending.remove(0);
            for (Object value : current.getGeneralizations()) {
                UGeneralization generalization = (UGeneralization) value;
                if (removed != null && removed.contains(generalization)) {
                    continue;
                }
                UGeneralizableElement parent = generalization.getSupertype();
                if (parent instanceof UClassifier && parent != classifier
                        && ancestors.add(parent)) {
                    pending.add(parent);
                }
            }
        }
        return ancestors;
    }

    // **************************************
    // Typed elements, tables
    // **************************************

    /**
     * Clears the classifier's list of the elements typed by it.
     */
    public void removeAllTypeInv() {
        EntityStore.markModified(uClassifier);
        uClassifier.removeAllTypeInv();
    }

    /**
     * Tells the observers of the tables the classifier owns that they change.
     */
    public void notifyUModelElementTables() {
        for (Object owned : uClassifier.getAllOwnedElements()) {
            if (owned instanceof UModelElementTable && owned instanceof ExObservable) {
                ((ExObservable) owned).setChanged();
                ((ExObservable) owned).notifyObservers();
            }
        }
    }

    // **************************************
    // 削除
    // **************************************

    /**
     * Removes the classifier with the diagrams of its behaviours and those it owns, its features,
     * the associations it takes part in, its generalizations both ways, its template bindings and signature; the elements typed by it
     * lose their type, its instances and roles lose it as classifier and base. Then the owned
     * elements and the classifier itself are removed as a namespace.
     */
    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        UClassifier classifier = uClassifier;
        EntityStore.markModified(classifier);
        for (Object diagram : getDiagrams(false)) {
            SimpleUmlUtil.getSimpleUml((UDiagram) diagram).remove();
        }
        for (Object feature : classifier.getFeatures().toArray()) {
            SimpleUmlUtil.getSimpleUml((UFeature) feature).remove();
        }
        for (Object end : classifier.getAssociationEnds().toArray()) {
            UAssociation association = ((UAssociationEnd) end).getAssociation();
            if (association != null && entityStore.contains(association)) {
                SimpleUmlUtil.getSimpleUml(association).remove();
            }
        }
        List generalizations = new ArrayList(classifier.getGeneralizations());
        generalizations.addAll(classifier.getSpecializations());
        for (Object generalization : generalizations) {
            SimpleUmlUtil.getSimpleUml((UGeneralization) generalization).remove();
        }
        for (Object binding : classifier.getTemplateBinding().toArray()) {
            SimpleUmlUtil.getSimpleUml((UTemplateBinding) binding).remove();
        }
        if (classifier.getOwnedTemplateSignature() != null) {
            SimpleUmlUtil.getSimpleUml(classifier.getOwnedTemplateSignature()).remove();
        }
        for (Object typed : classifier.getTypeInv().toArray()) {
            clearType((UModelElement) typed, classifier);
        }
        removeAllTypeInv();
        for (Object instance : classifier.getClassifierInv().toArray()) {
            EntityStore.markModified((UInstance) instance);
        }
        classifier.removeAllClassifierInv();
        for (Object role : classifier.getBaseInv().toArray()) {
            EntityStore.markModified((UClassifierRole) role);
            ((UClassifierRole) role).setBase(null);
        }
        super.remove();
    }

    private static void clearType(UModelElement typed, UClassifier type) {
        EntityStore.markModified(typed);
        if (typed instanceof UStructuralFeature
                && ((UStructuralFeature) typed).getType() == type) {
            ((UStructuralFeature) typed).setType(null);
        } else if (typed instanceof UProperty && ((UProperty) typed).getType() == type) {
            ((UProperty) typed).setType(null);
        } else if (typed instanceof UParameter && ((UParameter) typed).getType() == type) {
            ((UParameter) typed).setType(null);
        }
    }
}

package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUStereotype;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ModelElementを扱うためのクラスです。
 * The base every model-element wrapper extends: namespace, tagged values, stereotypes,
 * constraints, comments and dependencies of the element, and its removal.
 */
public class SimpleModelElement extends SimpleUml {

    private static final Logger logger = LoggerFactory.getLogger(SimpleModelElement.class);

    /** The tag that holds the physical (alias 3) name of an element. */
    private static final String ALIAS3_TAG = "jude.multi_language.alias3";

    /** The tag, with the value "true", that marks an ER package. */
    protected static final String ER_PACKAGE_TAG = "jude.er.package";

    /** The tag, with the value "true", that marks an ER model. */
    protected static final String ER_MODEL_TAG = "jude.er.model";

    /** The tag, with the value "true", that marks the model of the ER domains. */
    protected static final String ER_DOMAIN_MODEL_TAG = "jude.er.domain_model";

    /** The tag, with the value "true", that marks the model of the ER data types. */
    protected static final String ER_DATATYPE_MODEL_TAG = "jude.er.datatype_model";

    // 保持するUModelElement
    protected UModelElement uModelElement;

    public SimpleModelElement() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleModelElement(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param element 保持するUModelElement
     */
    public SimpleModelElement(EntityStore entityStore, UModelElement element) {
        super(entityStore);
        setElement(element);
    }

    @Override
    protected void setElement(UElement element) {
        // A non-model element leaves uModelElement as it was, but the base class still receives it.
        if (element instanceof UModelElement || element == null) {
            uModelElement = (UModelElement) element;
        }
        super.setElement(element);
    }

    /**
     * Tells the element's observers that it changes.
     */
    protected void notifyObserverModels() {
        if (uModelElement instanceof ExObservable) {
            ExObservable observable = (ExObservable) uModelElement;
            observable.setChanged();
            observable.notifyObservers();
        }
    }

    // **************************************
    // Namespace
    // **************************************

    /**
     * Moves the content into the namespace, taking it from its former namespace; null only takes
     * it out. The ended ownership leaves the store and the new one enters it. A feature moved into
     * a classifier (or out of every namespace) changes its owner as well.
     *
     * @param namespace the new namespace, or null
     * @param content the element to move
     */
    public void setNamespace(UNamespace namespace, UModelElement content) {
        UNamespace former = content.getNamespace();
        if (former != namespace) {
            EntityStore.markModified(content);
            if (former != null) {
                EntityStore.markModified(former);
                UElementOwnership ended = former.removeOwnedElement(content);
                if (ended != null) {
                    entityStore.removeEntity(ended);
                }
            }
            if (namespace != null) {
                EntityStore.markModified(namespace);
                UElementOwnership ownership = namespace.addOwnedElement(content);
                entityStore.add(ownership);
            }
        }
        if (content instanceof UFeature
                && (namespace instanceof UClassifier || namespace == null)) {
            UFeature feature = (UFeature) content;
            if (feature.getOwner() != namespace) {
                EntityStore.markModified(feature);
                if (feature.getOwner() != null) {
                    EntityStore.markModified(feature.getOwner());
                }
                if (namespace != null) {
                    EntityStore.markModified(namespace);
                }
                feature.setOwner((UClassifier) namespace);
            }
        }
    }

    /**
     * @return the nearest package that encloses the element, or null when there is none
     */
    public static UPackage getParentPackage(UModelElement element) {
        UNamespace namespace = element.getNamespace();
        while (namespace != null && !(namespace instanceof UPackage)) {
            namespace = namespace.getNamespace();
        }
        return (UPackage) namespace;
    }

    /**
     * @return the nearest package enclosing the wrapped element, or null
     */
    public UPackage getParentPackage() {
        return getParentPackage(uModelElement);
    }

    // **************************************
    // Visibility, definition, alias
    // **************************************

    public UVisibilityKind getVisibility() {
        return uModelElement.getVisibility();
    }

    public void setVisibility(UVisibilityKind visibility) {
        EntityStore.markModified(uModelElement);
        uModelElement.setVisibility(visibility);
    }

    public void setDefinition(String definition) {
        EntityStore.markModified(uModelElement);
        uModelElement.setDefinition(definition);
    }

    /**
     * @return the physical name (alias 3), "" when the element has none
     */
    public String getAlias3() {
        UTaggedValue alias = uModelElement.getTaggedValue(ALIAS3_TAG);
        return alias == null ? "" : alias.getValue().getBody();
    }

    /**
     * Sets the physical name (alias 3); null or "" removes it.
     */
    public void setAlias3(String alias) {
        if (alias == null || alias.isEmpty()) {
            removeTaggedValue(ALIAS3_TAG);
        } else {
            setTaggedValue(ALIAS3_TAG, alias);
        }
    }

    // **************************************
    // Tagged values
    // **************************************

    /**
     * @return the element's tagged value with the tag, or null
     */
    public UTaggedValue getTaggedValue(String tag) {
        return uModelElement.getTaggedValue(tag);
    }

    /**
     * @return the element's tagged value with the tag, or null
     */
    public static UTaggedValue getTaggedValue(UModelElement element, String tag) {
        return element.getTaggedValue(tag);
    }

    /**
     * Sets the value of the element's tagged value with the tag, creating it when there is none.
     */
    public void setTaggedValue(String tag, String value) {
        UTaggedValue taggedValue = uModelElement.getTaggedValue(tag);
        if (taggedValue == null) {
            addTaggedValue(tag, value);
        } else {
            EntityStore.markModified(taggedValue);
            taggedValue.setValue(new UUninterpreted(value));
        }
    }

    /**
     * Adds a new tagged value to the element, even when one with the same tag exists.
     *
     * @return the new tagged value
     */
    public UTaggedValue addTaggedValue(String tag, String value) {
        UTaggedValue taggedValue = new UTaggedValueImp();
        entityStore.add(taggedValue);
        taggedValue.setTag(new UName(tag));
        taggedValue.setValue(new UUninterpreted(value));
        EntityStore.markModified(uModelElement);
        uModelElement.addTaggedValue(taggedValue);
        return taggedValue;
    }

    /**
     * Removes every tagged value of the element with the tag, and takes it out of the store.
     */
    public void removeTaggedValue(String tag) {
        for (Object value : uModelElement.getTaggedValue().toArray()) {
            UTaggedValue taggedValue = (UTaggedValue) value;
            if (taggedValue.getTag().getName().equals(tag)) {
                removeTaggedValue(taggedValue);
            }
        }
    }

    private void removeTaggedValue(UTaggedValue taggedValue) {
        EntityStore.markModified(uModelElement);
        EntityStore.markModified(taggedValue);
        uModelElement.removeTaggedValue(taggedValue);
        entityStore.removeEntity(taggedValue);
    }

    // **************************************
    // Stereotypes
    // **************************************

    /**
     * Applies a new stereotype with the name to the element.
     *
     * @return the new stereotype
     */
    public UStereotype addStereotype(String name) {
        UStereotype stereotype = new JUStereotype();
        entityStore.add(stereotype);
        stereotype.setNameString(name);
        EntityStore.markModified(uModelElement);
        uModelElement.addStereotype(stereotype);
        return stereotype;
    }

    /**
     * @return the element's stereotype with the name, or null
     */
    public UStereotype getStereotype(String name) {
        for (Object stereotype : uModelElement.getStereotypes()) {
            if (name.equals(((UStereotype) stereotype).getNameString())) {
                return (UStereotype) stereotype;
            }
        }
        return null;
    }

    /**
     * Takes every stereotype off the element; a stereotype then applied to nothing leaves the
     * store.
     */
    public void removeAllStereotypes() {
        for (Object value : uModelElement.getStereotypes().toArray()) {
            UStereotype stereotype = (UStereotype) value;
            EntityStore.markModified(uModelElement);
            EntityStore.markModified(stereotype);
            uModelElement.removeStereotype(stereotype);
            if (stereotype.getExtendedElements().isEmpty()) {
                entityStore.removeEntity(stereotype);
            }
        }
    }

    /**
     * @return whether a stereotype with the name is applied to the element, or a stereotype that
     *         specializes one with the name
     */
    public static boolean containsSpecifiedStereotype(UModelElement element, String name) {
        for (Object stereotype : element.getStereotypes()) {
            if (isOrSpecializes((UStereotype) stereotype, name, new ArrayList())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOrSpecializes(UStereotype stereotype, String name, List visited) {
        if (name.equals(stereotype.getNameString())) {
            return true;
        }
        visited.add(stereotype);
        for (Object generalization : stereotype.getGeneralizations()) {
            Object parent = ((UGeneralization) generalization).getSupertype();
            if (parent instanceof UStereotype && !visited.contains(parent)
                    && isOrSpecializes((UStereotype) parent, name, visited)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether a stereotype with exactly the name is applied to the element itself
     */
    public static boolean containsSpecifiedStereotypeStrictly(UModelElement element, String name) {
        for (Object stereotype : element.getStereotypes()) {
            if (name.equals(((UStereotype) stereotype).getNameString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the name of the element's first stereotype, "" when it has none, null for no element
     */
    public static String getStereotypeString(UModelElement element) {
        return element == null ? null : element.getStereotypeString();
    }

    // **************************************
    // Constraints, comments
    // **************************************

    /**
     * Removes every constraint of the element; a constraint that then constrains nothing is
     * removed from the model and the store.
     */
    public void removeConstraints() {
        for (Object value : uModelElement.getConstraints().toArray()) {
            UConstraint constraint = (UConstraint) value;
            EntityStore.markModified(uModelElement);
            EntityStore.markModified(constraint);
            uModelElement.removeConstraint(constraint);
            if (constraint.getConstrainedElements().isEmpty()) {
                new SimpleModelElement(entityStore, constraint).remove();
            }
        }
    }

    /**
     * Ends the annotation of the element by the comment, on both ends.
     */
    public void removeAnnotatedElementInv(UComment comment) {
        EntityStore.markModified(uModelElement);
        EntityStore.markModified(comment);
        uModelElement.removeAnnotatedElementInv(comment);
    }

    // **************************************
    // ER
    // **************************************

    /**
     * @return whether the object is an element of the ER models: an ER entity, attribute, index,
     *         relationship (end) or diagram, or an ER model, ER domain model, ER data type model or
     *         ER package, or an element inside one
     */
    public static boolean isERModelElement(Object element) {
        if (element instanceof EREntity || element instanceof ERAttribute
                || element instanceof ERIndex || element instanceof ERRelationship
                || element instanceof ERRelationshipEnd
                || element instanceof ERSubtypeRelationship || element instanceof UERDiagram) {
            return true;
        }
        if (!(element instanceof UModelElement)) {
            return false;
        }
        for (UModelElement model = (UModelElement) element; model != null;
                model = model.getNamespace()) {
            if (hasTrueTag(model, ER_MODEL_TAG) || hasTrueTag(model, ER_DOMAIN_MODEL_TAG)
                    || hasTrueTag(model, ER_DATATYPE_MODEL_TAG)
                    || hasTrueTag(model, ER_PACKAGE_TAG) || model instanceof EREntity) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether the element has the tag with the value "true"
     */
    protected static boolean hasTrueTag(UModelElement element, String tag) {
        UTaggedValue taggedValue = element.getTaggedValue(tag);
        return taggedValue != null && "true".equals(taggedValue.getValue().getBody());
    }

    // **************************************
    // Dependencies
    // **************************************

    /**
     * @return each element this element depends on, with the relations it depends through
     */
    public Map getAllDependTo() {
        Map dependTo = new LinkedHashMap();
        for (Object value : uModelElement.getClientDependencys()) {
            UDependency dependency = (UDependency) value;
            for (Object supplier : dependency.getSupplier()) {
                putValue(dependTo, dependency, (UModelElement) supplier);
            }
        }
        return dependTo;
    }

    /**
     * @return each element that depends on this element, with the relations it depends through
     */
    public Map getAllDependedBy() {
        Map dependedBy = new LinkedHashMap();
        for (Object value : uModelElement.getSupplierDependencys()) {
            UDependency dependency = (UDependency) value;
            for (Object client : dependency.getClient()) {
                putValue(dependedBy, dependency, (UModelElement) client);
            }
        }
        return dependedBy;
    }

    /**
     * Records in the map that the element is related through the relation: the map holds each
     * element with the list of its relations. A null element is not recorded.
     */
    protected void putValue(Map map, UModelElement relation, UModelElement element) {
        if (element == null) {
            return;
        }
        List relations = (List) map.get(element);
        if (relations == null) {
            relations = new ArrayList();
            map.put(element, relations);
        }
        if (!relations.contains(relation)) {
            relations.add(relation);
        }
    }

    /**
     * @return the models this element refers to: those it depends on
     */
    public List collectReferredModels() {
        return new ArrayList(getAllDependTo().keySet());
    }

    /**
     * @return each relation that depends on this element (either way), with its presentations
     */
    protected Map getAllPresentationsDependedBy() {
        Map presentations = new HashMap();
        List<Map> dependencies = List.of(getAllDependTo(), getAllDependedBy());
        for (Map dependency : dependencies) {
            for (Object relations : dependency.values()) {
                for (Object relation : (List) relations) {
                    presentations.put(relation,
                            new ArrayList(((UModelElement) relation).getPresentations()));
                }
            }
        }
        return presentations;
    }

    // **************************************
    // 削除
    // **************************************

    /**
     * Removes the element with what hangs on it: tagged values, stereotypes, constraints, the
     * dependencies it is a client or supplier of, its residences, the comments' links to it, its
     * presentations and its ownership; each removed entity leaves the store, then the element
     * itself. The state machines it is the context of lose it as context (subclasses remove them
     * with their diagrams first), and the partitions that stand for it stand for nothing.
     */
    @Override
    public void remove() {
        UModelElement element = uModelElement;
        EntityStore.markModified(element);
        for (Object value : element.getTaggedValue().toArray()) {
            removeTaggedValue((UTaggedValue) value);
        }
        removeAllStereotypes();
        removeConstraints();
        for (Object comment : element.getAnnotatedElementInv().toArray()) {
            removeAnnotatedElementInv((UComment) comment);
        }
        List dependencies = new ArrayList(element.getClientDependencys());
        dependencies.addAll(element.getSupplierDependencys());
        for (Object dependency : dependencies) {
            removeDependency((UDependency) dependency);
        }
        for (Object value : element.getElementResidences().toArray()) {
            UElementResidence residence = (UElementResidence) value;
            EntityStore.markModified(residence);
            if (residence.getContainer() != null) {
                EntityStore.markModified(residence.getContainer());
            }
            residence.setContainer(null);
            residence.setResident(null);
            entityStore.removeEntity(residence);
        }
        for (Object stateMachine : element.getBehavior().toArray()) {
            EntityStore.markModified((UStateMachine) stateMachine);
            element.removeBehavior((UStateMachine) stateMachine);
        }
        for (Object partition : element.getRepresentsInv().toArray()) {
            EntityStore.markModified((UPartition) partition);
            element.removeRepresentsInv((UPartition) partition);
        }
        for (Object value : element.getPresentations().toArray()) {
            IUPresentation presentation = (IUPresentation) value;
            EntityStore.markModified(presentation);
            if (presentation.getDiagram() != null) {
                EntityStore.markModified(presentation.getDiagram());
            }
            presentation.remove();
            entityStore.removeEntity(presentation);
        }
        if (element.getNamespace() != null) {
            setNamespace(null, element);
        }
        super.remove();
    }

    /**
     * Removes a dependency whose client or supplier goes: its ends are detached, then it is
     * removed as a model element.
     */
    private void removeDependency(UDependency dependency) {
        EntityStore.markModified(dependency);
        for (Object client : dependency.getClient().toArray()) {
            EntityStore.markModified((UModelElement) client);
            dependency.removeClient((UModelElement) client);
        }
        for (Object supplier : dependency.getSupplier().toArray()) {
            EntityStore.markModified((UModelElement) supplier);
            dependency.removeSupplier((UModelElement) supplier);
        }
        new SimpleModelElement(entityStore, dependency).remove();
    }

    /**
     * Takes the element and the entities it holds (tagged values, its ownership) out of the store
     * without detaching anything.
     */
    @Override
    public void removeElementFromEntityStore() {
        for (Object taggedValue : uModelElement.getTaggedValue()) {
            entityStore.removeEntity((UTaggedValue) taggedValue);
        }
        if (uModelElement.getNamespaceOwnership() != null) {
            entityStore.removeEntity(uModelElement.getNamespaceOwnership());
        }
        super.removeElementFromEntityStore();
    }

    // **************************************
    // EntityStoreの整合性監視
    // **************************************

    /**
     * 参照しているモデルをリポジトリに登録し直す。
     */
    @Override
    public void validReferenceModel() {
        super.validReferenceModel();
        if (uModelElement.getNamespaceOwnership() != null) {
            entityStore.add(uModelElement.getNamespaceOwnership());
        }
        for (Object taggedValue : uModelElement.getTaggedValue()) {
            entityStore.add((UTaggedValue) taggedValue);
        }
        for (Object stereotype : uModelElement.getStereotypes()) {
            entityStore.add((UStereotype) stereotype);
        }
    }

    /**
     * Checks that the element's references are in the store and refer back to it, and that the
     * element keeps the UML rules; each breach is logged.
     */
    @Override
    public void validate() {
        validateNamespaceOwnership();
        for (Object value : uModelElement.getTaggedValue()) {
            UTaggedValue taggedValue = (UTaggedValue) value;
            if (!entityStore.contains(taggedValue)) {
                entityStoreErrorMsg(taggedValue, "taggedValue");
            }
            if (taggedValue.getInvTaggedValue() != uModelElement) {
                inverseErrorMsg(taggedValue, "taggedValue");
            }
        }
        for (Object value : uModelElement.getStereotypes()) {
            UStereotype stereotype = (UStereotype) value;
            if (!entityStore.contains(stereotype)) {
                entityStoreErrorMsg(stereotype, "stereotype");
            }
            if (!stereotype.getExtendedElements().contains(uModelElement)) {
                inverseErrorMsg(stereotype, "stereotype");
            }
        }
        for (Object value : uModelElement.getConstraints()) {
            UConstraint constraint = (UConstraint) value;
            if (!entityStore.contains(constraint)) {
                entityStoreErrorMsg(constraint, "constraint");
            }
            if (!constraint.getConstrainedElements().contains(uModelElement)) {
                inverseErrorMsg(constraint, "constraint");
            }
        }
        for (Object value : uModelElement.getClientDependencys()) {
            UDependency dependency = (UDependency) value;
            if (!entityStore.contains(dependency)) {
                entityStoreErrorMsg(dependency, "clientDependency");
            }
            if (!dependency.getClient().contains(uModelElement)) {
                inverseErrorMsg(dependency, "clientDependency");
            }
        }
        for (Object value : uModelElement.getSupplierDependencys()) {
            UDependency dependency = (UDependency) value;
            if (!entityStore.contains(dependency)) {
                entityStoreErrorMsg(dependency, "supplierDependency");
            }
            if (!dependency.getSupplier().contains(uModelElement)) {
                inverseErrorMsg(dependency, "supplierDependency");
            }
        }
        validateUMLSemantics();
        super.validate();
    }

    /**
     * Checks that the ownership of the element is in the store and is one of its namespace's.
     */
    protected void validateNamespaceOwnership() {
        UElementOwnership ownership = uModelElement.getNamespaceOwnership();
        if (ownership == null) {
            return;
        }
        if (!entityStore.contains(ownership)) {
            entityStoreErrorMsg(ownership, "namespaceOwnership");
        }
        if (ownership.getOwnedElement() != uModelElement || ownership.getNamespace() == null
                || !ownership.getNamespace().getOwnedElementOwnerships().contains(ownership)) {
            inverseErrorMsg(ownership, "namespaceOwnership");
        }
    }

    // UML整合性チェック
    protected void validateUMLSemantics() {
        try {
            uModelElement.ensureWellFormed();
        } catch (UMLSemanticsException e) {
            violateUMLSemanticsErrorMsg(uModelElement);
        }
    }

    /**
     * Logs that the element breaks a UML rule.
     */
    protected void violateUMLSemanticsErrorMsg(UModelElement element) {
        logger.error("violates the UML semantics: {}", element);
    }
}

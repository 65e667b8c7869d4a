package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

/**
 * A classifier: owns features (attributes, operations, ports), is attached to association ends,
 * types elements, classifies instances.
 * <p>
 * The members named "...Inv" hold the other end of a relation that the element at that end
 * changes: their adders and removers are called by that element, which links itself too.
 */
public interface UClassifier extends UGeneralizableElement, UNamespace, UParameterableElement,
        UTemplateableElement {

    /**
     * @return the features, in their order
     */
    List getFeatures();

    /**
     * Makes this classifier the owner of the feature, on both ends, taking it from its former
     * owner; the feature goes at the end.
     */
    void addFeature(UFeature feature);

    void removeFeature(UFeature feature);

    /**
     * @return the structural features (attributes), in their order
     */
    List getStructuralFeatures();

    /**
     * @return the behavioral features (operations), in their order
     */
    List getBehavioralFeatures();

    /**
     * @return the properties this classifier holds: its attributes and ports, then the ends at
     *         the other side of its associations
     */
    List getOwnedAttributes();

    /**
     * @return the ports, in their order
     */
    List getOwnedPorts();

    /**
     * @return the association ends attached to this classifier
     */
    List getAssociationEnds();

    /**
     * Attaches the end to this classifier, on both ends.
     */
    void addAssociationEnd(UAssociationEnd end);

    void removeAssociationEnd(UAssociationEnd end);

    boolean isActive();

    void setActive(boolean isActive);

    /**
     * @return the elements whose type this classifier is (attributes, parameters, object flow
     *         states, ...)
     */
    List getTypeInv();

    /**
     * Called by the element that takes this classifier as its type.
     */
    void addTypeInv(UModelElement element);

    void removeTypeInv(UModelElement element);

    /**
     * Empties the list of elements typed by this classifier; the elements keep their type.
     */
    void removeAllTypeInv();

    /**
     * @return the instances of this classifier
     */
    List getClassifierInv();

    /**
     * Called by the instance that takes this classifier as one of its classifiers.
     */
    void addClassifierInv(UInstance instance);

    void removeClassifierInv(UInstance instance);

    /**
     * Takes every instance away from this classifier, on both ends.
     */
    void removeAllClassifierInv();

    /**
     * @return the classifier roles whose base this classifier is
     */
    List getBaseInv();

    /**
     * Called by the classifier role that takes this classifier as its base.
     */
    void addBaseInv(UClassifierRole role);

    void removeBaseInv(UClassifierRole role);

    /**
     * @return the collaborations that represent this classifier
     */
    List getRepresentedClassifierInv();

    /**
     * Called by the collaboration that takes this classifier as the one it represents.
     */
    void addRepresentedClassifierInv(UCollaboration collaboration);

    void removeRepresentedClassifierInv(UCollaboration collaboration);
}

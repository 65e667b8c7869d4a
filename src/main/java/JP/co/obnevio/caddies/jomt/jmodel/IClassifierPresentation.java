package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A classifier drawn as a box with its name and compartments of attributes, operations and
 * enumeration literals, or as an icon. It may hold other presentations (its parts) as sub
 * elements. An interface in icon notation may be shown by several presentations that belong
 * together, its partners (a provided ball and a required socket).
 */
public interface IClassifierPresentation extends ILabelPresentation {

    /** The kind of the features of the attribute compartment. */
    int ATTRIBUTES = 0;

    /** The kind of the features of the operation compartment. */
    int OPERATIONS = 1;

    /** The kind of the features of the enumeration literal compartment. */
    int ENUMERATION_LITERALS = 2;

    /**
     * @param kind {@link #ATTRIBUTES}, {@link #OPERATIONS} or {@link #ENUMERATION_LITERALS}
     * @return a new list of the features shown in the compartment, in their order; empty while
     *         the compartment is hidden
     */
    List getShownFeatures(int kind);

    // ------------------------------------------------------------------ sub elements

    /**
     * Puts the presentation in this box: it becomes a sub element and this box its container.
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
     * @return the place of the internal structure: the box below its name
     */
    Rectangle2d getInternalStructureRectWithoutPadding();

    /**
     * @return the composite properties of the classifier typed by the element
     */
    List getSameTypeCompositeProp(UModelElement type);

    /**
     * @return the non-composite properties of the classifier typed by the element
     */
    List getSameTypeNonCompositeProp(UModelElement type);

    // ------------------------------------------------------------------ layout

    /**
     * Keeps the rectangles attached to the box where they were relative to it.
     */
    void adjustAttachedClients(Rectangle2d oldRect, Rectangle2d newRect);

    /**
     * @return 0 for the compartments, 1 for the internal structure, 2 for a requirement, 3 for a
     *         test case
     */
    int getClassType();

    void setClassType(int classType);

    double getLabelHeight();

    /**
     * @return the height of the stereotype rows shown above the name
     */
    double getStereotypesHeight();

    /**
     * @return the height of the row of the feature
     */
    double getFeatureHeight(UFeature feature);

    /**
     * @return the height of the first rows of the shown attributes, as many as the index
     */
    double getAttributeOffset(int index);

    double getOperationOffset(int index);

    double getEnumerationLiteralOffset(int index);

    /**
     * @return the area of the operation compartment
     */
    Rectangle2d getOperationRect();

    /**
     * @return the area of the box and of its template parameter box, while shown
     */
    Rectangle2d getBoundsRectWithParameter();

    /**
     * @return whether a change of notation keeps the box where it is
     */
    boolean shouldKeepCenter();

    // ------------------------------------------------------------------ what is shown

    boolean getAllAttributeVisibility();

    void setAllAttributeVisibility(boolean visibility);

    boolean getAllOperationVisibility();

    void setAllOperationVisibility(boolean visibility);

    boolean getAllEnumerationLiteralVisibility();

    void setAllEnumerationLiteralVisibility(boolean visibility);

    boolean getEnumerationLiteralValueVisibility();

    void setEnumerationLiteralValueVisibility(boolean visibility);

    boolean getVisibilityKindVisibility();

    void setVisibilityKindVisibility(boolean visibility);

    boolean getAttributeTypeVisibility();

    void setAttributeTypeVisibility(boolean visibility);

    boolean getAttributeInitValueVisibility();

    void setAttributeInitValueVisibility(boolean visibility);

    boolean getAttributeStereotypeVisibility();

    void setAttributeStereotypeVisibility(boolean visibility);

    boolean getAttributeConstraintVisibility();

    void setAttributeConstraintVisibility(boolean visibility);

    boolean getParameterVisibility();

    void setParameterVisibility(boolean visibility);

    boolean getParameterTypeVisibility();

    void setParameterTypeVisibility(boolean visibility);

    boolean getParameterDirectionKindVisibility();

    void setParameterDirectionKindVisibility(boolean visibility);

    boolean getReturnTypeVisibility();

    void setReturnTypeVisibility(boolean visibility);

    boolean getOperationStereotypeVisibility();

    void setOperationStereotypeVisibility(boolean visibility);

    boolean getOperationConstraintVisibility();

    void setOperationConstraintVisibility(boolean visibility);

    boolean isPublicAttributeVisibility();

    boolean isProtectedAttributeVisibility();

    boolean isPackageAttributeVisibility();

    boolean isPrivateAttributeVisibility();

    boolean isPublicOperationVisibility();

    boolean isProtectedOperationVisibility();

    boolean isPackageOperationVisibility();

    boolean isPrivateOperationVisibility();

    /**
     * Shows or hides the attributes of a visibility kind.
     *
     * @param kind "public", "protected", "package" or "private"
     */
    void setAttributeVisibilityOfKind(String kind, boolean visibility);

    /**
     * Shows or hides the operations of a visibility kind.
     *
     * @param kind "public", "protected", "package" or "private"
     */
    void setOperationVisibilityOfKind(String kind, boolean visibility);

    boolean isTemplateParameterVisibility();

    void setTemplateParameterVisibility(boolean visibility);

    boolean isTemplateParameterMultiline();

    void setTemplateParameterMultiline(boolean multiline);

    boolean isBoundClassTemplateParameterVisibility();

    void setBoundClassTemplateParameterVisibility(boolean visibility);

    boolean isBoundClassTemplateParameterNameVisibility();

    void setBoundClassTemplateParameterNameVisibility(boolean visibility);

    /**
     * @return whether the feature is shown, as far as this presentation hides single features
     */
    boolean isFeatureVisible(UFeature feature);

    void setFeatureVisibility(UFeature feature, boolean visibility);

    /**
     * @return the live list of the ids of the features hidden one by one
     */
    List getInvisibleFeatures();

    /**
     * @param featureIds the ids of the features to hide one by one
     * @throws IllegalArgumentException when an entry is not an id
     */
    void setInvisibleFeatures(List featureIds);

    void removeAllInvlisibleFeatures();

    // ------------------------------------------------------------------ interfaces and partners

    /**
     * @return the live list of the other presentations that show the interface with this one
     */
    List getPartner();

    /**
     * @return the partner the others are gathered around: the one nearest the middle of them
     */
    IClassifierPresentation getCenterPartner();

    /**
     * @return how many of this presentation and its partners lie on the center partner
     */
    int getCenterPartnerCount();

    /**
     * Puts the partners on this presentation, so that their relations follow.
     */
    void updatePartner();

    /**
     * @return whether an interface icon needs a partner: it is both used and realized and has none
     */
    boolean needCreatePartner();

    /**
     * @return whether a usage ends at this presentation
     */
    boolean containsUsage();

    /**
     * @return whether a realization ends at this presentation
     */
    boolean containsRealization();

    /**
     * @return 0 for a presentation that is no interface icon of its own (no interface, or one with
     *         partners); else 1 when it is used only, 2 when realized only, 3 when both
     */
    int getInterfaceType();

    /**
     * @return whether the presentation shows an interface as an icon
     */
    boolean isInterfaceAndInIconStatus();

    /**
     * Anchors the relations of an interface icon at its center.
     */
    void changeEndPointForIF();

    /**
     * Moves the usages of the interface to its first partner, the realizations stay.
     */
    void dispatchRelationsForInterface();

    /**
     * @return the first dependency ending at this presentation, or null
     */
    IDependencyPresentation getFirstDependency();

    /**
     * @return the first usage ending at this presentation, or null
     */
    IDependencyPresentation getFirstUsage();

    /**
     * @return a new list of the usages that start at this presentation
     */
    List getUsages();

    /**
     * @return whether the presentation is a partner whose only relation is the one given
     */
    boolean isPartnerWithRelationOnly(IBinaryRelationPresentation relation);

    /**
     * Takes the presentation away alone: its sub elements stay on the diagram, out of it.
     */
    void removeSelfOnly();
}

package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import java.util.List;

/**
 * An association drawn from the presentation of its first end (the source, end A) to that of its
 * second end (the target, end B), with the role name, the multiplicity, the qualifiers and the
 * constraints of each end near it.
 */
public interface IAssociationPresentation extends IBinaryRelationPresentation {

    /**
     * @return the first end of the association, or null
     */
    UAssociationEnd getAssociationEndA();

    /**
     * @return the second end of the association, or null
     */
    UAssociationEnd getAssociationEndB();

    ILabelPresentation getRoleAPresentation();

    ILabelPresentation getRoleBPresentation();

    ILabelPresentation getMultiplicityAPresentation();

    ILabelPresentation getMultiplicityBPresentation();

    IQualifierBoxPresentation getQualifierBoxAPresentation();

    IQualifierBoxPresentation getQualifierBoxBPresentation();

    /**
     * @param end 0 for end A, 1 for end B
     * @return the live list of the labels of the constraints of the end
     */
    List getRoleConstraintPresentations(int end);

    boolean getRoleNameVisibility();

    void setRoleNameVisibility(boolean visibility);

    boolean getMultiplicityVisibility();

    void setMultiplicityVisibility(boolean visibility);

    /**
     * @return whether the role names show the visibility marks of the ends
     */
    boolean getAssociationEndVisibilityKindVisibility();

    void setAssociationEndVisibilityKindVisibility(boolean visibility);

    /**
     * @return whether the name shows the direction it is read in
     */
    boolean getNameDirectionVisible();

    void setNameDirectionVisible(boolean visible);

    /**
     * @return whether the qualifiers of the end show their types
     */
    boolean getQualifierTypeVisibility(UAssociationEnd end);

    void setQualifierTypeVisibility(UAssociationEnd end, boolean visibility);

    /**
     * @return the text of the qualifier of the end: its name, with its type while shown
     */
    String getFullQualifierName(UAttribute qualifier, UAssociationEnd end);
}

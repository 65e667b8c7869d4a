package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The box of the qualifiers of an association end: one qualifier a line; the association it
 * belongs to keeps its text and place. Its model is the end whose qualifiers it shows.
 */
public class QualifierBoxPresentation extends LabelPresentation implements IQualifierBoxPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * The qualifiers are one a line.
     */
    @Override
    public boolean isAllowedMultiLineLabel() {
        return true;
    }

    /**
     * @return the end of the association the box belongs to whose qualifiers it shows, or null
     */
    @Override
    public UModelElement getModel() {
        IAssociationPresentation association = (IAssociationPresentation) getCompositeParent();
        if (association == null) {
            return null;
        }
        return association.getQualifierBoxAPresentation() == this
                ? association.getAssociationEndA() : association.getAssociationEndB();
    }

    /**
     * @return the depth of the association the box belongs to, which it is drawn and hit with
     */
    @Override
    public int getDepth() {
        return getCompositeParent() == null ? super.getDepth()
                : ((IJomtPresentation) getCompositeParent()).getDepth();
    }
}

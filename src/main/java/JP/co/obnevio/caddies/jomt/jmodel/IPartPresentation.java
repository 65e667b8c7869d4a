package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A part of the internal structure of a classifier: a box showing "name : Type [multiplicity]",
 * drawn solid for a part the classifier owns (internal) and dashed for one it refers to.
 */
public interface IPartPresentation extends ILabelPresentation {

    boolean getNameVisibility();

    void setNameVisibility(boolean visibility);

    boolean getTypeVisibility();

    void setTypeVisibility(boolean visibility);

    void setMultiplicityVisibility(boolean visibility);

    /**
     * @param internal true for a part the classifier owns (composite), false for one it refers to
     */
    void setInternalPart(boolean internal);
}

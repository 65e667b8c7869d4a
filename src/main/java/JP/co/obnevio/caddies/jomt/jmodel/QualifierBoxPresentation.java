package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The box of the qualifiers of an association end: one qualifier a line; the association it
 * belongs to keeps its text and place.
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
}

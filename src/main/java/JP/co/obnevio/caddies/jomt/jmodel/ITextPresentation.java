package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A free text on a diagram.
 */
public interface ITextPresentation extends ILabelPresentation {

    /**
     * Shows the text; the box fits it.
     */
    void setText(String text);
}

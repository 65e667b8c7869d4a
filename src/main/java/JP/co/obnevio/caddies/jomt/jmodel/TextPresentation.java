package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A free text on a diagram, shown without a model, on several lines.
 */
public class TextPresentation extends LabelPresentation implements ITextPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public void setText(String text) {
        setLabel(text);
        resize();
    }

    @Override
    public boolean isAllowedMultiLineLabel() {
        return true;
    }
}

package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A note: a box with a folded corner showing the text of a comment, on several lines.
 */
public class NotePresentation extends LabelPresentation implements INotePresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UComment && super.isValidModel(element);
    }

    /**
     * @return the text of the comment
     */
    @Override
    public String getLabel() {
        return model == null ? label : model.getNameString();
    }

    @Override
    public boolean isAllowedMultiLineLabel() {
        return true;
    }

    @Override
    public void setVisibility(boolean visibility) {
        if (this.visibility == visibility) {
            return;
        }
        setChanged();
        this.visibility = visibility;
    }
}

package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A note: a box with a folded corner showing the text of a comment.
 */
public interface INotePresentation extends ILabelPresentation {

    /**
     * @param visibility whether the note is shown
     */
    void setVisibility(boolean visibility);
}

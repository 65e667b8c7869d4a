package unnamed;

import java.awt.Frame;

/**
 * Editor pane that knows the frame it is shown in, so dialogs can be owned by that frame.
 */
public class EditorViewHolder extends DiagramEditorPane {

    private final Frame frame;

    public EditorViewHolder(Frame frame) {
        this.frame = frame;
    }

    /** The frame this editor pane is shown in. */
    public Frame getFrame() {
        return frame;
    }
}

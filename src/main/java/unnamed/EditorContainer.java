package unnamed;

import java.awt.Frame;

/**
 * A container a view is shown in, inside the frame that owns it.
 */
public class EditorContainer extends EditorViewHolder {

    public EditorContainer(Frame frame) {
        super(frame);
    }
}

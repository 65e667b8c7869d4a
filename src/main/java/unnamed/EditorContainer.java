package unnamed;

import java.awt.Frame;

/**
 * The container an editor is shown in: an editor pane that knows the frame it is shown in.
 */
public class EditorContainer extends EditorViewHolder {

    public EditorContainer(Frame frame) {
        super(frame);
    }
}

package unnamed;

import java.awt.Frame;

/**
 * A diagram editor pane that gives the frame it is shown in to the dialogs it opens.
 */
public class FrameProvider extends EditorViewHolder {

    public FrameProvider(Frame frame) {
        super(frame);
    }
}

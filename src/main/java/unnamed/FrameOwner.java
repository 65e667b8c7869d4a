package unnamed;

import java.awt.Frame;

/**
 * A diagram editor pane that owns the frame it is shown in; dialogs opened from it are owned by
 * that frame.
 */
public class FrameOwner extends EditorViewHolder {

    public FrameOwner(Frame frame) {
        super(frame);
    }
}

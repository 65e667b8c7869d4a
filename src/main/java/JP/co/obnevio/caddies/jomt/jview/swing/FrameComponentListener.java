package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Redraws a diagram editor's canvas, with its scroll bars, when its frame is resized or shown.
 */
public class FrameComponentListener extends ComponentAdapter {

    private final SwingDiagramEditorPeer peer;

    public FrameComponentListener(SwingDiagramEditorPeer peer) {
        this.peer = peer;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        peer.repaintCanvas();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        peer.repaintCanvas();
    }
}

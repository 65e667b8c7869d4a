package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Gives a state button of a diagram editor's tool bar the border of its state each time the
 * state changes.
 */
public class ToggleBorderListener implements ChangeListener {

    private final SwingDiagramEditorPeer peer;

    public ToggleBorderListener(SwingDiagramEditorPeer peer) {
        this.peer = peer;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        peer.updateBorder((JToggleButton) e.getSource());
    }
}

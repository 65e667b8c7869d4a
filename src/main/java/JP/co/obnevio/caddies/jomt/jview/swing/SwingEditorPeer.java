package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import unnamed.DiagramComponent;
import unnamed.EditorContainer;
import unnamed.SwingInternalFrame;

/**
 * The Swing side of an editor: the internal frame the editor is shown in, put into the component
 * of its container. Tool items that would take the keyboard focus hand it back to the editor.
 */
public class SwingEditorPeer implements FocusListener {

    /** The frame the editor is shown in, or null before it is created. */
    protected JInternalFrame internalFrame;

    /** The component of the peer (its frame), or null before it is created. */
    protected Component peerComponent;

    /** The editor this peer shows. */
    protected Object diagramEditor;

    /**
     * @param editor the editor this peer shows
     */
    public void setEditor(Object editor) {
        this.diagramEditor = editor;
    }

    /**
     * Creates the frame of the editor inside the container's component (filling it) and makes
     * it the peer's component.
     *
     * @param container the container, a {@link DiagramComponent} whose component holds frames
     * @param visible whether the frame is shown
     * @return the frame
     */
    protected SwingInternalFrame createFrame(EditorContainer container, boolean visible) {
        JInternalFrame frame = new JInternalFrame();
        internalFrame = frame;
        peerComponent = frame;
        Component holder = ((DiagramComponent) container).getComponent();
        if (holder instanceof Container) {
            ((Container) holder).add(frame, BorderLayout.CENTER);
        }
        frame.setVisible(visible);
        return new SwingInternalFrame(frame);
    }

    /**
     * Sets the frame up as an editor's frame: it fills its holder, which lays it out, so it is
     * neither resized, maximized nor iconified on its own, and it is not closed on its own (the
     * editor's tab closes it).
     */
    protected void initFrame() {
        internalFrame.setResizable(false);
        internalFrame.setMaximizable(false);
        internalFrame.setIconifiable(false);
        internalFrame.setClosable(false);
        internalFrame.setFocusable(true);
    }

    /**
     * Gives the menu item the keystroke the key describes (as {@link KeyStroke#getKeyStroke(String)}
     * reads it, e.g. "ctrl H"); an empty or unknown key gives none.
     */
    protected void setAccelerator(JMenuItem item, String key) {
        if (key == null || key.trim().isEmpty()) {
            return;
        }
        KeyStroke stroke = KeyStroke.getKeyStroke(key.trim());
        if (stroke != null) {
            item.setAccelerator(stroke);
        }
    }

    /**
     * A tool item that got the focus gives it back to the editor's frame.
     */
    @Override
    public void focusGained(FocusEvent e) {
        if (internalFrame != null && e.getComponent() != internalFrame) {
            internalFrame.requestFocusInWindow();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Losing the focus changes nothing.
    }
}

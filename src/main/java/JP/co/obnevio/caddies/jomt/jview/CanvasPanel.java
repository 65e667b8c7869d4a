package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * The panel of a diagram editor's frame: the content (tool bars, canvas, scroll bars) fills it,
 * and overlays such as the overview map are laid over the content with the size and place they
 * were given.
 */
public class CanvasPanel extends JLayeredPane {

    private static final long serialVersionUID = 1L;

    /** The content, or null before one is set. */
    private Component content;

    /**
     * Shows the given content, filling the panel, in place of the one shown before.
     */
    public void setContent(JPanel content) {
        if (this.content != null) {
            remove(this.content);
        }
        this.content = content;
        add(content, DEFAULT_LAYER);
        revalidate();
    }

    /**
     * Lays the given panel over the content, keeping its size and place.
     */
    public void addOverlay(JPanel overlay) {
        add(overlay, PALETTE_LAYER);
        repaint();
    }

    /**
     * Removes the content and the overlays.
     */
    public void dispose() {
        removeAll();
        content = null;
    }

    @Override
    public void doLayout() {
        if (content != null) {
            content.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // The frame is packed to the content's size.
        return content != null && !isPreferredSizeSet() ? content.getPreferredSize()
                : super.getPreferredSize();
    }
}

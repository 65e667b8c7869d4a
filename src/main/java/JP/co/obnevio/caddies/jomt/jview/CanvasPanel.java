package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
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

    /** The overlays, in the order they were laid over the content. */
    private final List<Component> overlays = new ArrayList<Component>();

    /** The button that shows and hides the overlays, or null. */
    private AbstractButton overlayButton;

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
        overlays.add(overlay);
        doLayout();
        repaint();
    }

    /**
     * Lays the button that shows and hides the overlays over the content's top-right corner.
     */
    public void setOverlayButton(AbstractButton button) {
        overlayButton = button;
        button.setSize(button.getPreferredSize());
        add(button, PALETTE_LAYER);
        doLayout();
    }

    /**
     * Shows the overlays' state on their button: selected while they are "shown".
     */
    public void setOverlayState(String state) {
        if (overlayButton != null) {
            overlayButton.setSelected("shown".equals(state));
        }
    }

    /**
     * Removes the content and the overlays.
     */
    public void dispose() {
        removeAll();
        overlays.clear();
        content = null;
    }

    @Override
    public void doLayout() {
        if (content != null) {
            content.setBounds(0, 0, getWidth(), getHeight());
        }
        if (overlayButton != null) {
            overlayButton.setLocation(getWidth() - overlayButton.getWidth() - 20, 0);
        }
        // The overlays stand in the bottom-right corner, clear of the scroll bars, the first at
        // the bottom and each later one above it.
        int bottom = getHeight() - 20;
        for (Component overlay : overlays) {
            bottom -= overlay.getHeight();
            overlay.setLocation(getWidth() - overlay.getWidth() - 20, bottom);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // The frame is packed to the content's size.
        return content != null && !isPreferredSizeSet() ? content.getPreferredSize()
                : super.getPreferredSize();
    }
}

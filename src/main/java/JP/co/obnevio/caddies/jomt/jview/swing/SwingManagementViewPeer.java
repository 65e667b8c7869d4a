package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ExportView;

import unnamed.ColorActionListener;

/**
 * The Swing side of a view of the editor window, as the commands that change its colours reach
 * it.
 */
public class SwingManagementViewPeer {

    /**
     * The listener of the font colour button of the window's tool bar, set by the tool bar that
     * has one; the tool bar of this part has no colour buttons, so it stays null.
     */
    public static ColorActionListener fontColorListener;

    private final ExportView view;

    public SwingManagementViewPeer(ExportView view) {
        this.view = view;
    }

    /**
     * Shows a new default colour: when it applies, the view is drawn again.
     *
     * @param listener the listener of the colour button the colour was chosen with, or
     *        {@link #fontColorListener}
     * @param applyDefault whether the views apply a default colour
     */
    public void apply(ColorActionListener listener, boolean applyDefault) {
        if (applyDefault && view instanceof DiagramView) {
            ((DiagramView) view).getCanvas().repaint();
        }
    }
}

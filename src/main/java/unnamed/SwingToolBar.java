package unnamed;

import javax.swing.JToolBar;

/**
 * A tool bar of a diagram editor, shown by a Swing tool bar.
 */
public class SwingToolBar extends ToolBarSource {

    /** The Swing tool bar that shows it. */
    private final JToolBar toolBar;

    public SwingToolBar(JToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * @return the Swing tool bar that shows it
     */
    public JToolBar getComponent() {
        return toolBar;
    }
}

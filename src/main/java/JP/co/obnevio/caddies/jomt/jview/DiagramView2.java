package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jview.swing.SwingEditorPanel;

/**
 * A view that shows a matrix diagram as a table.
 */
public class DiagramView2 extends ExportView {

    /** The panel the view's table is shown in. */
    private final SwingEditorPanel editorPanel = new SwingEditorPanel();

    /**
     * @return the panel the view's table is shown in; its table receives the view's key actions
     */
    public SwingEditorPanel getEditorPanel() {
        return editorPanel;
    }
}

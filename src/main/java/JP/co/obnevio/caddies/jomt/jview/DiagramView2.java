package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jview.swing.SwingEditorPanel;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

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

    /** The matrix diagram the view shows. */
    private UMatrixDiagram diagram;

    /**
     * @return the matrix diagram the view shows, or null before one is set
     */
    public UMatrixDiagram getDiagram() {
        return diagram;
    }

    /**
     * Sets the matrix diagram the view shows.
     */
    public void setDiagram(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }
}

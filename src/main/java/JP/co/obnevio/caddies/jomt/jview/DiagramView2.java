package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jview.swing.SwingEditorPanel;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

/**
 * A view that shows a matrix diagram as a table.
 */
public class DiagramView2 extends ExportView {

    /** The panel the view's table is shown in. */
    private final SwingEditorPanel editorPanel;

    public DiagramView2() {
        this(new SwingEditorPanel());
    }

    /**
     * @param editorPanel the panel the view's table is shown in
     */
    protected DiagramView2(SwingEditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    /**
     * @return the panel the view's table is shown in; its table receives the view's key actions
     */
    public SwingEditorPanel getEditorPanel() {
        return editorPanel;
    }

    /**
     * @return the rows of the view's table that are selected, in increasing order
     */
    public int[] getSelectedRows() {
        return editorPanel.getActionContext().getTarget().getSelectedRows();
    }

    /**
     * @return the columns of the view's table that are selected, in increasing order
     */
    public int[] getSelectedColumns() {
        return editorPanel.getActionContext().getTarget().getSelectedColumns();
    }

    /**
     * @return the number of rows of the view's table
     */
    public int getRowCount() {
        return editorPanel.getActionContext().getTarget().getRowCount();
    }

    /**
     * @return the number of columns of the view's table
     */
    public int getColumnCount() {
        return editorPanel.getActionContext().getTarget().getColumnCount();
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

package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

/**
 * A view that shows one matrix (CRUD) diagram in a Swing table.
 */
public class MatrixDiagramView extends ExportView {

    /** The matrix shown. */
    private final UMatrixDiagram matrix;

    /** The context of the view this one was opened from. */
    private final ViewContext openerContext;

    /** The Swing side of the view, or null after the view is removed. */
    private MatrixDiagramViewPeer peer;

    /**
     * Builds the view and its Swing side from the matrix as it is now.
     *
     * @param matrix the matrix shown
     * @param viewContext the context of the view this one is opened from
     */
    public MatrixDiagramView(UMatrixDiagram matrix, ViewContext viewContext) {
        this.matrix = matrix;
        this.openerContext = viewContext;
        this.peer = new MatrixDiagramViewPeer(matrix);
    }

    /**
     * @return the Swing side of the view, or null after the view is removed
     */
    public MatrixDiagramViewPeer getUiViewPeer() {
        return peer;
    }

    /**
     * @return the matrix shown
     */
    public UMatrixDiagram getModel() {
        return matrix;
    }

    /**
     * @return the title of the view: the matrix's name
     */
    public String getTitle() {
        return matrix.getNameString();
    }

    /**
     * Takes the view's Swing tables out of the container they were put in and drops the Swing
     * side.
     */
    public void remove() {
        if (peer == null) {
            return;
        }
        if (peer.getScrollPane().getParent() != null) {
            peer.getScrollPane().getParent().remove(peer.getScrollPane());
        }
        peer = null;
    }
}

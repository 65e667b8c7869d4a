package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jview.swing.SwingEditorPanel;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

/**
 * A view that shows one matrix (CRUD) diagram in a Swing table.
 */
public class MatrixDiagramView extends DiagramView2 {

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
        this(matrix, viewContext, new MatrixDiagramViewPeer(matrix));
    }

    /**
     * The editor panel of the view holds the peer's tables; the table of the values receives the
     * view's key actions.
     */
    private MatrixDiagramView(UMatrixDiagram matrix, ViewContext viewContext,
            MatrixDiagramViewPeer peer) {
        super(new SwingEditorPanel(peer.getScrollPane()));
        this.matrix = matrix;
        this.openerContext = viewContext;
        this.peer = peer;
        setDiagram(matrix);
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
     * Shows the matrix as it is now.
     */
    public void refresh() {
        if (peer != null) {
            peer.refresh(matrix);
        }
    }

    /**
     * Takes the view's editor panel out of the container it was put in and drops the Swing side.
     */
    public void remove() {
        if (peer == null) {
            return;
        }
        if (getEditorPanel().getParent() != null) {
            getEditorPanel().getParent().remove(getEditorPanel());
        }
        peer = null;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import unnamed.AbstractCommand;

public class OpenMatrixEditorCommand extends AbstractCommand {

    /** The matrix diagram to open. */
    protected UMatrixDiagram diagram;

    /**
     * Sets the matrix diagram to open.
     */
    public void setDiagram(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }
}

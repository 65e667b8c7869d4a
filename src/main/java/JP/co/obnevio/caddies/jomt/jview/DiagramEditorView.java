package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A view that edits one diagram in an editor tab.
 */
public class DiagramEditorView extends ExportView {

    /** The diagram edited. */
    private final UDiagram target;

    public DiagramEditorView(UDiagram target) {
        this.target = target;
    }

    /**
     * @return the diagram edited
     */
    public UDiagram getTarget() {
        return target;
    }
}

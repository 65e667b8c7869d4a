package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * A view that edits one presentation in an editor tab.
 */
public class PresentationEditorView extends ExportView {

    /** The presentation edited. */
    private final IUPresentation presentation;

    public PresentationEditorView(IUPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * @return the presentation edited
     */
    public IUPresentation getPresentation() {
        return presentation;
    }
}

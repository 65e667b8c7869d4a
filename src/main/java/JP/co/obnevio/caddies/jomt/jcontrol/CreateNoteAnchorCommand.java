package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.AbstractCommand;

/**
 * Draws a note anchor from a note to the presentation it annotates: the note's comment annotates
 * the target's model (or the part of it given as target element), and the anchor is put on the
 * diagram between the two presentations.
 */
public class CreateNoteAnchorCommand extends AbstractCommand {

    /** The diagram the anchor is drawn on. */
    private UDiagram diagram;

    /** The anchor's presentation, made by the caller. */
    private INoteAnchorPresentation anchorPresentation;

    /** The note the anchor starts at. */
    private INotePresentation notePresentation;

    /** The presentation the anchor ends at. */
    private IUPresentation targetPresentation;

    /** The element annotated, when it is a part of the target (an attribute...); else null. */
    private UModelElement targetElement;

    /** Whether the created anchor becomes the view's selection. */
    private boolean selectCreated = true;

    /** Whether Shift was held when the anchor was drawn. */
    private boolean shiftPressed;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setNoteAnchorPresentation(INoteAnchorPresentation anchorPresentation) {
        this.anchorPresentation = anchorPresentation;
    }

    public void setNotePresentation(INotePresentation notePresentation) {
        this.notePresentation = notePresentation;
    }

    public void setTargetPresentation(IUPresentation targetPresentation) {
        this.targetPresentation = targetPresentation;
    }

    /**
     * @param targetElement the part of the target the note annotates, or null for the target's
     *        own model
     */
    public void setTargetElement(UModelElement targetElement) {
        this.targetElement = targetElement;
    }

    /**
     * @param selectCreated false to leave the view's selection as it is
     */
    public void setSelectCreated(boolean selectCreated) {
        this.selectCreated = selectCreated;
    }

    public void setShiftPressed(boolean shiftPressed) {
        this.shiftPressed = shiftPressed;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (diagram == null || anchorPresentation == null || notePresentation == null
                || targetPresentation == null) {
            return;
        }
        UModelElement annotated = targetElement != null ? targetElement
                : targetPresentation.getModel();
        if (annotated != null && notePresentation.getModel() instanceof UComment) {
            new SimpleComment(store, (UComment) notePresentation.getModel())
                    .addAnnotatedElement(annotated);
        }
        anchorPresentation.setAnnotatedElement(annotated);

        store.add(anchorPresentation);
        anchorPresentation.setSourcePresentation(notePresentation);
        anchorPresentation.setTargetPresentation(targetPresentation);
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram))
                .addPresentation(anchorPresentation, null);

        if (selectCreated && AppContext.viewManager != null) {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            if (view != null && view.getDiagram() == diagram) {
                view.selectPresentation(anchorPresentation);
            }
        }
    }
}

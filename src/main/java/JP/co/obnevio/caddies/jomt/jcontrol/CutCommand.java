package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.TextCopyTransferable;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * Cuts the presentations selected in the current diagram view: they are put on the program's
 * clipboard ({@link AppContext#pasteSupport}) and on the data transfer clipboard
 * ({@link #createTransferable()}), then removed from the diagram.
 */
public class CutCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(CutCommand.class);

    /** The diagram cut from. */
    protected UDiagram diagram = null;

    /**
     * The presentations cut; null until the command takes the selection of the current view,
     * unless the caller set them beforehand.
     */
    protected IUPresentation[] targets = null;

    /**
     * Cuts the selection of the current diagram view (or the targets set beforehand). Children
     * of a composite and frames are not cut. Nothing happens without a diagram, a clipboard or
     * anything to cut.
     */
    @Override
    public void execute() {
        PasteSupport pasteSupport = AppContext.pasteSupport;
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            diagram = view.getDiagram();
            if (targets == null) {
                targets = view.getSelectedPresentations();
            }
        }
        if (diagram == null || pasteSupport == null || targets == null) {
            return;
        }
        targets = PresentationUtil.removeFramePresentations(
                PresentationUtil.removeChildPresentations(targets));
        if (targets.length == 0) {
            return;
        }
        pasteSupport.setPasteMode(0);
        pasteSupport.clear();
        // Copies kept aside, with their models: the delete below detaches the cut presentations.
        Map<StateEditable, Hashtable<Object, Object>> held = new IdentityHashMap<>();
        for (IUPresentation target : PresentationCleaner.copyWithRelated(targets, true)) {
            pasteSupport.add(target);
            hold(held, target.getModel());
            if (target.getModel() instanceof UObjectFlowState) {
                hold(held, ((UObjectFlowState) target.getModel()).getType());
            }
        }
        pasteSupport.setPasteText(CopyCommand.getCopiedDiagramType(diagram));
        try {
            pasteSupport.setContents(createTransferable());
        } catch (OutOfMemoryError err) {
            logger.error("error has occurred.", err);
            addTransferData(pasteSupport, "copy_failure.message");
        }
        pasteSupport.notifyChanged();

        DeleteFromDgmCommand delete = new DeleteFromDgmCommand();
        delete.setDiagram(diagram);
        delete.setPresentations(targets);
        delete.setSkipConfirm(true);
        executeCommand(delete);
        // A model the delete took out of the store keeps on the clipboard what a paste copies
        // from it (an object node its tagged values and its classifier-in-state, that its class).
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;
        held.forEach((entity, state) -> {
            if (!store.contains(entity)) {
                entity.restoreState(state);
            }
        });
        setResult(delete.getEndState());
    }

    private static void hold(Map<StateEditable, Hashtable<Object, Object>> held, Object entity) {
        if (entity instanceof StateEditable) {
            Hashtable<Object, Object> state = new Hashtable<>();
            ((StateEditable) entity).storeState(state);
            held.put((StateEditable) entity, state);
        }
    }

    /**
     * @return the cut presentations as text and as the XMI script the program pastes from
     */
    protected Transferable createTransferable() {
        return new TextCopyTransferable(ModelCommand.createText(targets),
                ModelCommand.createScript(targets), "");
    }

    /**
     * Adds to the clipboard, as transfer data, the localized message of the key (on a failed
     * transfer, the message that tells so).
     */
    protected void addTransferData(PasteSupport paste, String name) {
        paste.add(new StringSelection(MessageDialogs.getMessage("app", name)));
    }
}

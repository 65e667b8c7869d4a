package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.AbstractCommand;

/**
 * Shows the relations of a presentation's element on the presentation's diagram: each
 * generalization, association and dependency between the element and another element already
 * shown there, and not drawn there yet, gets its line (see {@link PresentationBuilder}).
 * <p>
 * Run inside a transaction that is already open (e.g. by the command that has just created the
 * presentation), the command joins it instead of opening its own.
 */
public class ShowConnectorsCommand extends AbstractCommand {

    /** Whether a failure is shown to the user; otherwise it is only logged. */
    private boolean interactive = true;

    /** The presentation whose element's relations are drawn. */
    private IJomtPresentation presentation;

    /**
     * @param interactive false when the command runs as part of another one and must not show
     *        dialogs
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * @param presentation the presentation whose element's relations are drawn on its diagram
     */
    public void setPresentation(IJomtPresentation presentation) {
        this.presentation = presentation;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (presentation == null || presentation.getModel() == null
                || presentation.getDiagram() == null) {
            return;
        }
        PresentationBuilder builder = new PresentationBuilder(presentation.getDiagram(),
                presentation.getModel(), presentation);
        try {
            builder.build();
        } catch (IllegalModelTypeException e) {
            if (interactive) {
                MessageDialogs.showException(e);
            }
            throw e;
        }
    }
}

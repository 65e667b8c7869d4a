package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * Shows or hides notes: sets the visibility of the note presentations given, or, run with "true"
 * or "false" (the items of the diagram menu's note_visible_on_off submenu), of the notes of the
 * diagram in front.
 */
public class SetNoteVisibleCommand extends AbstractCommand {

    /** The presentations whose visibility is set; only notes among them change. */
    private IUPresentation[] presentations = new IUPresentation[0];

    /** Whether the notes are shown. */
    private boolean visible = true;

    public void setPresentations(IUPresentation[] presentations) {
        this.presentations = presentations;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setArgumentString(String argument) {
        super.setArgumentString(argument);
        visible = Boolean.parseBoolean(argument);
        presentations = AppContext.viewManager.getCurrentDiagramView().getPresentations();
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        for (IUPresentation presentation : presentations) {
            if (presentation instanceof INotePresentation) {
                ((INotePresentation) presentation).setVisibility(visible);
            }
        }
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * Shows or hides notes: sets the visibility of the note presentations given.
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
    protected void doExecute(EntityStore store) throws Exception {
        for (IUPresentation presentation : presentations) {
            if (presentation instanceof INotePresentation) {
                ((INotePresentation) presentation).setVisibility(visible);
            }
        }
    }
}

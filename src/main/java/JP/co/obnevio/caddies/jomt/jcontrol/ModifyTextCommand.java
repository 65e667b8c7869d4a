package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;

import unnamed.AbstractCommand;

/**
 * Puts new text on a text presentation of a diagram, as edited in place.
 */
public class ModifyTextCommand extends AbstractCommand {

    private ITextPresentation presentation = null;

    private String text = null;

    public void setPresentation(ITextPresentation presentation) {
        this.presentation = presentation;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Nothing is done without a presentation or a text.
     */
    @Override
    protected void doExecute(EntityStore store) {
        if (presentation == null || text == null) {
            return;
        }
        presentation.setText(text);
    }
}

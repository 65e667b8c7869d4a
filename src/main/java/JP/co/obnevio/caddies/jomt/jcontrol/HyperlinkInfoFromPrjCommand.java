package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * Edits the hyperlinks of the element selected in the structure tree (the tree popup's item
 * "HyperlinkInfoFromPrj"), as {@link HyperlinkInfoFromDgmCommand} edits those of the element
 * selected on a diagram.
 */
public class HyperlinkInfoFromPrjCommand extends HyperlinkInfoFromDgmCommand {

    /**
     * Works on the elements selected in the structure tree, unless the command was given its
     * own; the tree gives no presentation.
     */
    @Override
    public void execute() {
        if (selection == null) {
            selection = AppContext.viewManager.getMainFrame().getSelectedModels();
        }
        super.execute();
    }

    /**
     * @return the first model element of the selection, or null when there is none
     */
    @Override
    protected IExObservable getOwner(IUPresentation presentation) {
        for (Object model : selection) {
            if (model instanceof UModelElement) {
                return (UModelElement) model;
            }
        }
        return null;
    }
}

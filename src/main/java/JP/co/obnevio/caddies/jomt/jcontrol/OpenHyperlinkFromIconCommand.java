package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

/**
 * Opens a hyperlink of the presentation whose hyperlink icon was clicked (the items
 * "OpenHyperlinkFromIcon%i" of the hyperlink popup): the argument is the index of the hyperlink
 * among those the popup lists for the selected presentation.
 */
public class OpenHyperlinkFromIconCommand extends OpenHyperlinkCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        List<IUPresentation> selected = SetPresentationFlagCommand.getSelectedPresentations(selection);
        if (selected.isEmpty() || argumentString == null) {
            return;
        }
        List hyperlinks = HyperlinkHelper.getHyperlinks(selected.get(0));
        int index = Integer.parseInt(argumentString);
        if (index < 0 || index >= hyperlinks.size()) {
            return;
        }
        setHyperlink((Hyperlink) hyperlinks.get(index));
        super.doExecute(store);
    }
}

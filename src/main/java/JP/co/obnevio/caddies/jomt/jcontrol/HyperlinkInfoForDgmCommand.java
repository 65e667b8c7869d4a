package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * Edits the hyperlinks of the diagram of the current view (the diagram popup's item
 * "HyperlinkInfoForDgm"), as {@link HyperlinkInfoFromDgmCommand} edits an element's.
 */
public class HyperlinkInfoForDgmCommand extends HyperlinkInfoFromDgmCommand {

    @Override
    protected IExObservable getOwner(IUPresentation presentation) {
        DiagramView view = AppContext.viewManager == null ? null
                : AppContext.viewManager.getCurrentDiagramView();
        return view == null ? null : (IExObservable) view.getDiagram();
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.HyperlinkInformationDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Frame;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.DiagramComponent;

/**
 * Edits the hyperlinks of the element selected in the diagram (the popup item
 * "HyperlinkInfoFromDgm"): the hyperlink dialog shows them, and what it gives on OK becomes its
 * links in one transaction. An element keeps its links as tagged values; a presentation without
 * an element keeps them itself.
 */
public class HyperlinkInfoFromDgmCommand extends AbstractCommand {

    @Override
    public void execute() {
        List<IUPresentation> selected = SetPresentationFlagCommand.getSelectedPresentations(selection);
        IUPresentation presentation = selected.isEmpty() ? null : selected.get(0);
        IExObservable owner = getOwner(presentation);
        if (owner == null) {
            return;
        }
        List before = HyperlinkHelper.getHyperlinks(owner);
        List<Hyperlink> after = editLinks(owner, before);
        if (after == null) {
            return;
        }
        setLinks(presentation, owner, before, after);
    }

    /**
     * Shows the links in the hyperlink dialog, owned by the editor window.
     *
     * @return the links when the dialog was closed with OK, or null when it was cancelled
     */
    protected List<Hyperlink> editLinks(IExObservable owner, List before) {
        Frame frame = ((DiagramComponent) AppContext.viewManager.getMainFrame()
                .getComponent()).getFrame();
        return new HyperlinkInformationDialog(frame, owner, before).showDialog();
    }

    /**
     * @param presentation the presentation selected first, or null
     * @return whose links are edited: the presentation's element, else the presentation; null
     *         when nothing is selected
     */
    protected IExObservable getOwner(IUPresentation presentation) {
        if (presentation == null) {
            return null;
        }
        return presentation.getModel() != null ? presentation.getModel() : presentation;
    }

    private void setLinks(IUPresentation presentation, IExObservable owner, List before,
            List<Hyperlink> after) {
        new AbstractCommand() {
            @Override
            protected void doExecute(EntityStore store) throws Exception {
                if (owner instanceof UModelElement) {
                    // the links are the element's tagged values: they are put anew, in order
                    new SimpleModelElement(store, (UModelElement) owner)
                            .removeTaggedValue(HyperlinkUtil.HYPERLINK_TAG);
                    for (Hyperlink link : after) {
                        HyperlinkUtil.addHyperlink(link);
                    }
                } else {
                    for (Object link : before) {
                        if (!after.contains(link)) {
                            EntityStore.markModified((UPresentation) owner);
                            ((UPresentation) owner).removeHyperlink((Hyperlink) link);
                        }
                    }
                    for (Hyperlink link : after) {
                        if (!before.contains(link)) {
                            HyperlinkUtil.addHyperlink(link);
                        }
                    }
                }
                if (presentation != null) {
                    presentation.setChanged();
                }
            }
        }.execute();
    }
}

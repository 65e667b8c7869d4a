package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Adds hyperlinks to their owners (see {@link Hyperlink#getOwner()}) as one undoable step: a
 * presentation keeps a link itself, a model element keeps it as a tagged value.
 */
public class AddHyperlinkCommand extends AbstractCommand {

    /** The links to add, each with its owner set. */
    private List hyperlinks = new ArrayList();

    /**
     * @param hyperlinks the {@link Hyperlink}s to add, each with its owner set
     */
    public void setHyperlinks(List hyperlinks) {
        this.hyperlinks = hyperlinks;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        for (Object link : hyperlinks) {
            HyperlinkUtil.addHyperlink((Hyperlink) link);
        }
    }
}

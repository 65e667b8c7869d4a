package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.io.File;
import java.net.URI;

import unnamed.AbstractCommand;

/**
 * Opens what a hyperlink points to: an address in the browser, a file (its name in its folder)
 * with the program the system opens it with.
 */
public class OpenHyperlinkCommand extends AbstractCommand {

    /** The link opened. */
    private Hyperlink hyperlink;

    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if ("url".equals(hyperlink.getType())) {
            JomtUtilities.openDocument(new URI(hyperlink.getName()).toURL());
        } else if ("file".equals(hyperlink.getType())) {
            JomtUtilities.openDocument(
                    new File(hyperlink.getPath(), hyperlink.getName()).toURI().toURL());
        }
    }
}

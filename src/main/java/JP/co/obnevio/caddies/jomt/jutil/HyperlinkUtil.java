package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * Adds hyperlinks to their owners: a presentation keeps the link itself, a model element keeps it
 * as a "jude.hyperlink" tagged value of the current project holding the link's text.
 */
public class HyperlinkUtil {

    /** Tag of the tagged values that hold the hyperlinks of a model element. */
    public static final String HYPERLINK_TAG = "jude.hyperlink";

    private HyperlinkUtil() {
    }

    /**
     * Adds the link to its owner (see {@link Hyperlink#setOwner(IExObservable)}): to a
     * presentation's links, or as a new tagged value of a model element, which then holds the
     * link's type, name, path and comment as they are now.
     */
    public static void addHyperlink(Hyperlink link) {
        IExObservable owner = link.getOwner();
        if (owner instanceof UPresentation) {
            ((UPresentation) owner).addHyperlink(link);
        } else if (owner instanceof UModelElement) {
            new SimpleModelElement(AppContext.modelManager.getCurrentProject().doc,
                    (UModelElement) owner).addTaggedValue(HYPERLINK_TAG, link.getTaggedValueString());
        }
    }

    /**
     * Creates an empty link owned by the presentation or element and adds it to it (see
     * {@link #addHyperlink(Hyperlink)}). A presentation keeps the link itself, so the type and
     * name set on the link afterwards are its own.
     *
     * @return the new link
     */
    public static Hyperlink createHyperlink(IExObservable owner) {
        Hyperlink link = new Hyperlink();
        link.setOwner(owner);
        addHyperlink(link);
        return link;
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import java.util.HashMap;
import java.util.Map;

/**
 * The choices and data of one paste: which hyperlinks the pasted elements get, and the namespace
 * path each copied element or topic had, under which it is pasted.
 */
public class PasteContext {

    /** True: each original element gets a link to its copy. */
    private final boolean outgoingLink;

    /** True: each copy gets a link back to its original. */
    private final boolean incomingLink;

    /** True: the original's hyperlinks are moved over to the copy. */
    private final boolean copyLinks;

    /** Copied element or topic presentation -> path of its namespace, recorded when copied. */
    private final Map<Object, String> namespaceMap = new HashMap<>();

    public PasteContext(boolean outgoingLink, boolean incomingLink, boolean copyLinks) {
        this.outgoingLink = outgoingLink;
        this.incomingLink = incomingLink;
        this.copyLinks = copyLinks;
    }

    public boolean isOutgoingLink() {
        return outgoingLink;
    }

    public boolean isIncomingLink() {
        return incomingLink;
    }

    public boolean isCopyLinks() {
        return copyLinks;
    }

    /**
     * @return copied element or topic presentation -> path of its namespace; the copy fills it
     */
    public Map<Object, String> getNamespaceMap() {
        return namespaceMap;
    }
}

package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JTree;

/**
 * The Swing side of the alias tree view: the tree component it shows.
 */
public class AliasTreeUIViewPeer {

    /** The tree shown. */
    private final JTree tree;

    public AliasTreeUIViewPeer(JTree tree) {
        this.tree = tree;
    }

    /**
     * @return the tree shown
     */
    public JTree getTree() {
        return tree;
    }
}

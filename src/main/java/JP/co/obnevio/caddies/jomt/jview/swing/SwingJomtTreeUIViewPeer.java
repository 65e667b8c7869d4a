package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JTree;

/**
 * The Swing side of the structure tree view: the tree component it shows.
 */
public class SwingJomtTreeUIViewPeer {

    /** The tree shown. */
    private final JTree tree;

    public SwingJomtTreeUIViewPeer(JTree tree) {
        this.tree = tree;
    }

    /**
     * @return the tree shown
     */
    public JTree getTree() {
        return tree;
    }
}

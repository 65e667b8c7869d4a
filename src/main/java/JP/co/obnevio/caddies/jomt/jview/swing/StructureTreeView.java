package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JTree;

/**
 * A view of the project as a tree: the structure tree, or the alias tree. It keeps its Swing peer
 * and the tree that peer shows.
 */
public class StructureTreeView {

    /** The Swing side of the view: a SwingJomtTreeUIViewPeer or an AliasTreeUIViewPeer. */
    private final Object peer;

    /** The tree the peer shows. */
    private final JTree tree;

    /**
     * A structure tree view shown by the given peer.
     */
    public StructureTreeView(SwingJomtTreeUIViewPeer peer) {
        this.peer = peer;
        this.tree = peer.getTree();
    }

    /**
     * An alias tree view shown by the given peer.
     */
    public StructureTreeView(AliasTreeUIViewPeer peer) {
        this.peer = peer;
        this.tree = peer.getTree();
    }

    /**
     * @return the Swing side of the view: a SwingJomtTreeUIViewPeer for the structure tree, an
     *         AliasTreeUIViewPeer for the alias tree
     */
    public Object getPeer() {
        return peer;
    }

    /**
     * @return the tree the view shows
     */
    public JTree getTree() {
        return tree;
    }
}

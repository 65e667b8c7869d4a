package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.tree.DefaultMutableTreeNode;

public class JomtTreeNode extends DefaultMutableTreeNode {
}

package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;

/**
 * The tree of the alias view: the project's model elements under their alias names.
 */
public class AliasViewTree extends JTree {
}

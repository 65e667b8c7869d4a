package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;

/**
 * The tree of the structure view: the project's model elements.
 */
public class StructureViewTree extends JTree {
}

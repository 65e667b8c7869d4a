package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;

public class MergeTree extends JTree {
}

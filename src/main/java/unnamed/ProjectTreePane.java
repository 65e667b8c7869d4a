package unnamed;

import javax.swing.JTree;

/**
 * The tree component of the project view.
 */
public class ProjectTreePane extends JTree {
}

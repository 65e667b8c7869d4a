package unnamed;

import javax.swing.JTree;

/**
 * The project tree view of the editor window: a tree of the project pane (the structure or the
 * hierarchy tree) whose rows the project view mode works on.
 */
public class ProjectTree extends ProjectTreeView {

    /**
     * @param tree the tree component that shows the project
     * @param parentContainer the container the view sits in, or null
     */
    public ProjectTree(JTree tree, ViewContainer parentContainer) {
        super(tree, parentContainer);
    }
}

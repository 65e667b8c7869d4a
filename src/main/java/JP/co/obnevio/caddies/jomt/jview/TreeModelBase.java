package JP.co.obnevio.caddies.jomt.jview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ModelChangeEvent;
import JP.co.obnevio.caddies.jomt.jcontrol.StructureTreeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

/**
 * Base of the trees that show the project's model (namespaces, elements, diagrams) as
 * {@link JomtTreeNode}s. The table maps each element or presentation to its node, or to a list of
 * nodes when it is shown in several places. Subclasses build the nodes and apply the model's
 * change events; the base keeps the table and the expansion of the tree that shows the model.
 */
public abstract class TreeModelBase extends DefaultTreeModel implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    /** Element or presentation to its node, or to a list of its nodes. */
    protected Map<Object, Object> table = new HashMap<>();

    private TreeFilter filter;

    private final StructureTreeUtil treeUtil = new StructureTreeUtil();

    protected TreeModelBase(TreeNode root) {
        super(root);
    }

    /**
     * Builds the nodes of the given model.
     *
     * @param store the model
     */
    public abstract void initTreeModel(EntityStore store);

    /**
     * Applies the changes of one committed transaction to the nodes.
     *
     * @param events the changes, in the order they were made
     */
    protected abstract void update(ModelChangeEvent[] events);

    /**
     * @param view an editor window
     * @return the tree of the window that shows this model
     */
    protected abstract JTree getTree(EditorView view);

    /**
     * A setting may change how nodes are labelled, so every node is repainted.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Enumeration<?> nodes = ((DefaultMutableTreeNode) root).breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            nodeChanged((TreeNode) nodes.nextElement());
        }
    }

    /**
     * A name edited on a node is applied to its element by a command (the project view mode
     * renames it), so the node keeps the element it holds and is only redrawn.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        nodeChanged((TreeNode) path.getLastPathComponent());
    }

    /**
     * Removes every node below the root and forgets all elements.
     */
    public void clear() {
        ((DefaultMutableTreeNode) root).removeAllChildren();
        table.clear();
        nodeStructureChanged(root);
    }

    /**
     * @return the filter narrowing this tree, or null when the whole tree is shown
     */
    public TreeFilter getFilter() {
        return filter;
    }

    public void setFilter(TreeFilter filter) {
        this.filter = filter;
    }

    /**
     * @return the rules for what the tree shows and where
     */
    protected StructureTreeUtil getTreeUtil() {
        return treeUtil;
    }

    /**
     * @param element a model element
     * @return its node, the first one when it has several, or null
     */
    public JomtTreeNode getTreeNode(UModelElement element) {
        Object value = table.get(element);
        if (value instanceof List) {
            List<?> nodes = (List<?>) value;
            return nodes.isEmpty() ? null : (JomtTreeNode) nodes.get(0);
        }
        return (JomtTreeNode) value;
    }

    /**
     * Makes the node for a model element, typed by the kind of element.
     *
     * @param element a model element
     * @return the new node, or null when the element gets none (a default schema of the ER model
     *         gets none: what it owns is shown under the ER model)
     */
    protected JomtTreeNode createTreeNode(UModelElement element) {
        JomtTreeNode node = new JomtTreeNode(new PresentationHolder(element));
        if (element instanceof UPackage && SimplePackage.isERDefaultSchema((UPackage) element)) {
            return null;
        } else if (element instanceof UPackage) {
            node.setNodeType("package");
        } else if (element instanceof UModel) {
            node.setNodeType("model");
        } else if (element instanceof UClassifier) {
            if (element instanceof UArtifact) {
                node.setNodeType("artifact");
            } else if (element instanceof UComponent) {
                node.setNodeType("component");
            } else if (element instanceof UNode) {
                node.setNodeType("node");
            } else if (element instanceof USubsystem) {
                node.setNodeType("subsystem");
            } else if (element instanceof UUseCase) {
                node.setNodeType("usecase");
            } else if (element instanceof UClassifierInState) {
                return null;
            } else if (element instanceof UParameterableElement
                    && ((UParameterableElement) element).getOwningParameter() != null) {
                node.setNodeType("template parameter");
            } else {
                node.setNodeType(getClassNodeType((UClassifier) element));
            }
        } else if (element instanceof UAttribute) {
            if (((UAttribute) element).getOwner() == null) {
                return null;
            }
            node.setNodeType("attribute");
        } else if (element instanceof UOperation) {
            node.setNodeType("method");
        } else if (element instanceof UObject) {
            node.setNodeType("object");
        } else if (element instanceof UDiagram) {
            setDiagramNodeType(node, ((UDiagram) element).getDiagramType());
        } else if (element instanceof UAssociationEnd) {
            node.setNodeType("association end");
        } else if (element instanceof UCompositeState) {
            node.setNodeType("state");
        } else if (element instanceof UActionState || element instanceof UStateVertex) {
            node.setNodeType("action");
        }
        return node;
    }

    /**
     * A diagram node is typed by its diagram type ("Class Diagram", "ER Diagram"...).
     */
    protected void setDiagramNodeType(JomtTreeNode node, String diagramType) {
        node.setNodeType(diagramType);
    }

    /**
     * The stereotype gives "actor" or "interface"; the flow analysis kinds override it.
     */
    private static String getClassNodeType(UClassifier classifier) {
        String type = "class";
        UStereotype stereotype = classifier.getStereotype();
        if (stereotype != null) {
            String name = stereotype.getNameString();
            if (name.equals("actor")) {
                type = "actor";
            } else if (name.equals("interface")) {
                type = "interface";
            }
        }
        if (ClassifierUtil2.isExternalEntity(classifier)) {
            type = "external entity";
        } else if (ClassifierUtil2.isDataStore(classifier)) {
            type = "datastore";
        } else if (ClassifierUtil2.isRequirement(classifier)) {
            type = "requirement";
        } else if (ClassifierUtil2.isTestCase(classifier)) {
            type = "test case";
        }
        return type;
    }

    /**
     * @return the nodes that are expanded in the tree showing this model; empty when no tree
     *         shows it
     */
    protected List getExpandedNodes() {
        List nodes = new ArrayList();
        JTree tree = getShowingTree();
        if (tree == null) {
            return nodes;
        }
        Enumeration<TreePath> paths = tree.getExpandedDescendants(new TreePath(root));
        if (paths != null) {
            while (paths.hasMoreElements()) {
                nodes.add(paths.nextElement().getLastPathComponent());
            }
        }
        return nodes;
    }

    /**
     * Expands again the given nodes that are still in this model, as after changes that collapsed
     * them.
     *
     * @param nodes nodes from {@link #getExpandedNodes()}, or null
     */
    protected void restoreExpandedNodes(List nodes) {
        JTree tree = getShowingTree();
        if (tree == null || nodes == null) {
            return;
        }
        for (Object node : nodes) {
            TreeNode[] path = getPathToRoot((TreeNode) node);
            if (path != null && path.length > 0 && path[0] == root) {
                tree.expandPath(new TreePath(path));
            }
        }
    }

    /**
     * @param node a node of this model
     * @return the expanded paths at and below the node in the tree showing this model
     */
    protected List getExpandedPaths(JomtTreeNode node) {
        List paths = new ArrayList();
        JTree tree = getShowingTree();
        if (tree == null) {
            return paths;
        }
        Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(getPathToRoot(node)));
        if (expanded != null) {
            while (expanded.hasMoreElements()) {
                paths.add(expanded.nextElement());
            }
        }
        return paths;
    }

    /**
     * Expands again paths saved by {@link #getExpandedPaths(JomtTreeNode)} after the nodes below
     * the given node were rebuilt: each saved node is found again as the child holding the same
     * element and presentation.
     *
     * @param paths the saved paths
     * @param node the node the paths were saved under
     */
    protected void restoreExpandedPaths(List paths, JomtTreeNode node) {
        JTree tree = getShowingTree();
        if (tree == null || paths == null) {
            return;
        }
        TreeNode[] nodePath = getPathToRoot(node);
        for (Object o : paths) {
            Object[] saved = ((TreePath) o).getPath();
            TreeNode current = node;
            for (int i = nodePath.length; i < saved.length && current != null; i++) {
                current = findSameChild(current, saved[i]);
            }
            if (current != null) {
                tree.expandPath(new TreePath(getPathToRoot(current)));
            }
        }
    }

    private static TreeNode findSameChild(TreeNode parent, Object oldChild) {
        Object oldHolder = ((DefaultMutableTreeNode) oldChild).getUserObject();
        if (!(oldHolder instanceof PresentationHolder)) {
            return null;
        }
        PresentationHolder old = (PresentationHolder) oldHolder;
        for (int i = 0; i < parent.getChildCount(); i++) {
            Object holder = ((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject();
            if (holder instanceof PresentationHolder
                    && ((PresentationHolder) holder).getElement() == old.getElement()
                    && ((PresentationHolder) holder).getPresentation() == old.getPresentation()) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * @return the tree of the main window when it shows this model, else null
     */
    private JTree getShowingTree() {
        if (AppContext.viewManager == null) {
            return null;
        }
        EditorView view = AppContext.viewManager.getMainFrame();
        if (view == null || view.closed) {
            return null;
        }
        JTree tree = getTree(view);
        if (tree == null || tree.getModel() != this) {
            return null;
        }
        return tree;
    }
}

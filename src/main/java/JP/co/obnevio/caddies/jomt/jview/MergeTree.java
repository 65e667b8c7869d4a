package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of the detailed merge dialog: the model of the base project and of the reference
 * project in one tree, an element present on both sides shown once (matched by id). It keeps the
 * merge method chosen for each element and maps the elements to the merge units (see
 * {@link UiTheme}) about them.
 */
public class MergeTree extends JTree {

    private static final long serialVersionUID = 1L;

    /** Merge method: the base project is kept for every difference. */
    public static final String ALL_KEEP_BASE = "AllKeepBase";

    /** Merge method: the reference project is taken for every difference. */
    public static final String ALL_KEEP_REFERENCE = "AllKeepReference";

    /** Merge method: differences on one side are merged, the base wins conflicts. */
    public static final String SMART_KEEP_BASE = "SmartKeepBase";

    /** Merge method: differences on one side are merged, the reference wins conflicts. */
    public static final String SMART_KEEP_REFERENCE = "SmartKeepReference";

    /** Merge method: each difference keeps the side chosen for it. */
    public static final String FREE = "Free";

    /** The method every element has until one is chosen: the dialog starts with a smart merge
     * where the reference wins. */
    public static final String DEFAULT_METHOD = SMART_KEEP_REFERENCE;

    /** Name of the bound property fired by {@link #showInTable(List, boolean)}: the units to list. */
    public static final String TABLE_ITEMS_PROPERTY = "tableItems";

    private EntityRoot localRoot;

    private EntityRoot remoteRoot;

    /** The units the tree shows. */
    private List units = new ArrayList();

    /** Element (of either side) to the node showing it. */
    private final Map elementMap = new LinkedHashMap();

    /** Element to the merge method chosen for it. */
    private final Map methodMap = new HashMap();

    private boolean showOnlyConflicts = false;

    private boolean hideDifferentPresentationAttributes = false;

    /** The units last listed by {@link #showInTable(List, boolean)}. */
    private List tableItems = new ArrayList();

    /**
     * @param rootVisible whether the root model is shown as a row
     */
    public MergeTree(boolean rootVisible) {
        super(new DefaultTreeModel(null));
        setRootVisible(rootVisible);
        setShowsRootHandles(true);
    }

    /**
     * Builds the tree from the root models of both projects, for the given units.
     *
     * @param localRoot the base project's root
     * @param remoteRoot the reference project's root
     * @param themes the units to show (UiTheme)
     */
    public void buildTree(EntityRoot localRoot, EntityRoot remoteRoot, List themes) {
        this.localRoot = localRoot;
        this.remoteRoot = remoteRoot;
        this.units = new ArrayList(themes);
        rebuild();
    }

    /**
     * Rebuilds the nodes from the models and the options, keeping the expanded and selected
     * elements. The selection listeners are not told, as the selected elements stay the same.
     */
    public void refresh() {
        rebuild();
    }

    public void setShowOnlyConflicts(boolean showOnlyConflicts) {
        this.showOnlyConflicts = showOnlyConflicts;
        rebuild();
    }

    /**
     * @param hide whether units about presentations (diagram layout) count for nothing when only
     *            conflicts are shown
     */
    public void setHideDifferentPresentationAttributes(boolean hide) {
        this.hideDifferentPresentationAttributes = hide;
        rebuild();
    }

    /**
     * @param onlyConflicts whether only units where both sides hold the element are mapped
     * @return each element of either side to the list of units about it (the units of a
     *         presentation are mapped to its diagram)
     */
    public Map getConflictMap(boolean onlyConflicts) {
        Map map = new HashMap();
        for (Iterator i = units.iterator(); i.hasNext();) {
            UiTheme unit = (UiTheme) i.next();
            if (onlyConflicts && !unit.hasConflict()) {
                continue;
            }
            addUnit(map, UiTheme.modelOf(unit.baseElement), unit);
            addUnit(map, UiTheme.modelOf(unit.referenceElement), unit);
        }
        return map;
    }

    private static void addUnit(Map map, UModelElement element, UiTheme unit) {
        if (element == null) {
            return;
        }
        List list = (List) map.get(element);
        if (list == null) {
            list = new ArrayList();
            map.put(element, list);
        }
        if (!list.contains(unit)) {
            list.add(unit);
        }
    }

    /**
     * @return every element of either side shown in the tree, to its node
     */
    public Map getElementMap() {
        return elementMap;
    }

    /**
     * @return each element to the merge method chosen for it
     */
    public Map getMethodMap() {
        return methodMap;
    }

    /**
     * Records the merge method chosen for the element; a null element is ignored.
     */
    public void setMergeMethod(UModelElement element, String method) {
        if (element != null) {
            methodMap.put(element, method);
        }
    }

    /**
     * @return the selected nodes (JomtTreeNode), in selection order
     */
    public List getSelectedNodes() {
        List nodes = new ArrayList();
        TreePath[] paths = getSelectionPaths();
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                nodes.add(paths[i].getLastPathComponent());
            }
        }
        return nodes;
    }

    /**
     * @return the model elements of the selected nodes, in selection order
     */
    public List getSelectedElements() {
        List elements = new ArrayList();
        for (Iterator i = getSelectedNodes().iterator(); i.hasNext();) {
            Object element = elementOf(i.next());
            if (element instanceof UModelElement) {
                elements.add(element);
            }
        }
        return elements;
    }

    /**
     * @return the model elements of the nodes below the element's node, or an empty list when the
     *         tree does not show the element
     */
    public List getDescendants(UModelElement element) {
        List results = new ArrayList();
        JomtTreeNode node = (JomtTreeNode) elementMap.get(element);
        if (node == null) {
            return results;
        }
        for (Enumeration e = node.breadthFirstEnumeration(); e.hasMoreElements();) {
            Object child = e.nextElement();
            Object childElement = elementOf(child);
            if (child != node && childElement instanceof UModelElement) {
                results.add(childElement);
            }
        }
        return results;
    }

    /**
     * Lists the units about the given elements (and, when recursive, about the elements below
     * them), and fires them as the new value of {@link #TABLE_ITEMS_PROPERTY} for the conflict
     * table.
     *
     * @param elements model elements of the tree
     * @param recursive whether the units of the elements below are listed too
     */
    public void showInTable(List elements, boolean recursive) {
        Set targets = new LinkedHashSet(elements);
        if (recursive) {
            for (Iterator i = elements.iterator(); i.hasNext();) {
                targets.addAll(getDescendants((UModelElement) i.next()));
            }
        }
        Map conflictMap = getConflictMap(false);
        Set items = new LinkedHashSet();
        for (Iterator i = targets.iterator(); i.hasNext();) {
            Object element = i.next();
            addUnits(items, conflictMap, element);
            JomtTreeNode node = (JomtTreeNode) elementMap.get(element);
            // An element shown once for both sides: the units of its counterpart too.
            for (Iterator j = elementMap.entrySet().iterator(); j.hasNext();) {
                Map.Entry entry = (Map.Entry) j.next();
                if (entry.getValue() == node && entry.getKey() != element) {
                    addUnits(items, conflictMap, entry.getKey());
                }
            }
        }
        List old = tableItems;
        tableItems = new ArrayList(items);
        firePropertyChange(TABLE_ITEMS_PROPERTY, old, tableItems);
    }

    private static void addUnits(Set items, Map conflictMap, Object element) {
        Collection list = (Collection) conflictMap.get(element);
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        Object element = elementOf(value);
        if (element instanceof UModelElement) {
            return ((UModelElement) element).getNameString();
        }
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }

    private static Object elementOf(Object node) {
        if (node instanceof JomtTreeNode
                && ((JomtTreeNode) node).getUserObject() instanceof PresentationHolder holder) {
            return holder.getElement();
        }
        return null;
    }

    private void rebuild() {
        Set expanded = new HashSet();
        Enumeration e = getModel().getRoot() != null ? getExpandedDescendants(new TreePath(getModel().getRoot())) : null;
        while (e != null && e.hasMoreElements()) {
            expanded.add(idOf(((TreePath) e.nextElement()).getLastPathComponent()));
        }
        Set selected = new HashSet();
        for (Iterator i = getSelectedNodes().iterator(); i.hasNext();) {
            selected.add(idOf(i.next()));
        }

        elementMap.clear();
        Set marked = markedElements();
        JomtTreeNode root = addNode(rootModel(localRoot), rootModel(remoteRoot), marked, true);

        TreeSelectionListener[] listeners = getTreeSelectionListeners();
        for (int i = 0; i < listeners.length; i++) {
            removeTreeSelectionListener(listeners[i]);
        }
        try {
            setModel(new DefaultTreeModel(root));
            if (root != null) {
                List paths = new ArrayList();
                for (Enumeration n = root.breadthFirstEnumeration(); n.hasMoreElements();) {
                    JomtTreeNode node = (JomtTreeNode) n.nextElement();
                    TreePath path = new TreePath(node.getPath());
                    if (node == root || expanded.contains(idOf(node))) {
                        expandPath(path);
                    }
                    if (selected.contains(idOf(node))) {
                        paths.add(path);
                    }
                }
                setSelectionPaths((TreePath[]) paths.toArray(new TreePath[paths.size()]));
            }
        } finally {
            for (int i = 0; i < listeners.length; i++) {
                addTreeSelectionListener(listeners[i]);
            }
        }
    }

    private static Object idOf(Object node) {
        Object element = elementOf(node);
        return element instanceof UModelElement ? ((UModelElement) element).getId() : null;
    }

    private static UModelElement rootModel(EntityRoot root) {
        Object model = root != null ? root.getRoot(JomtEntityStore.PROJECT_MODEL) : null;
        return model instanceof UModelElement ? (UModelElement) model : null;
    }

    /**
     * @return the ids of the elements that show-only-conflicts keeps, with their units
     */
    private Set markedElements() {
        Set ids = new HashSet();
        for (Iterator i = units.iterator(); i.hasNext();) {
            UiTheme unit = (UiTheme) i.next();
            if (!unit.hasConflict()) {
                continue;
            }
            if (hideDifferentPresentationAttributes
                    && !(unit.baseElement instanceof UModelElement || unit.referenceElement instanceof UModelElement)) {
                continue;
            }
            UModelElement element = UiTheme.modelOf(unit.baseElement);
            if (element == null) {
                element = UiTheme.modelOf(unit.referenceElement);
            }
            if (element != null) {
                ids.add(element.getId());
            }
        }
        return ids;
    }

    /**
     * Makes the node of an element of the base and its counterpart of the reference (either may
     * be null) with the nodes of their owned elements, matched by id.
     *
     * @return the node, or null when show-only-conflicts leaves it out
     */
    private JomtTreeNode addNode(UModelElement local, UModelElement remote, Set marked, boolean isRoot) {
        UModelElement element = local != null ? local : remote;
        if (element == null) {
            return null;
        }
        JomtTreeNode node = new JomtTreeNode(new PresentationHolder(element));
        Map remoteChildren = new LinkedHashMap();
        if (remote instanceof UNamespace) {
            for (Iterator i = ((UNamespace) remote).getAllOwnedElements().iterator(); i.hasNext();) {
                UModelElement child = (UModelElement) i.next();
                remoteChildren.put(child.getId(), child);
            }
        }
        if (local instanceof UNamespace) {
            for (Iterator i = ((UNamespace) local).getAllOwnedElements().iterator(); i.hasNext();) {
                UModelElement child = (UModelElement) i.next();
                addChild(node, addNode(child, (UModelElement) remoteChildren.remove(child.getId()), marked, false));
            }
        }
        for (Iterator i = remoteChildren.values().iterator(); i.hasNext();) {
            addChild(node, addNode(null, (UModelElement) i.next(), marked, false));
        }
        if (showOnlyConflicts && !isRoot && node.getChildCount() == 0 && !marked.contains(element.getId())) {
            return null;
        }
        if (local != null) {
            elementMap.put(local, node);
        }
        if (remote != null) {
            elementMap.put(remote, node);
        }
        return node;
    }

    private static void addChild(JomtTreeNode parent, JomtTreeNode child) {
        if (child != null) {
            parent.add(child);
        }
    }
}

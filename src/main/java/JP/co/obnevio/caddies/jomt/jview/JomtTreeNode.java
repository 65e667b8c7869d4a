package JP.co.obnevio.caddies.jomt.jview;

import java.util.Objects;

import javax.swing.tree.DefaultMutableTreeNode;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * A node of the model trees. Its user object is a {@link PresentationHolder} for the element or
 * presentation it shows; its node type ("class", "package", "topic", a diagram type...) groups
 * siblings and picks the icon.
 */
public class JomtTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    private static final String TOPIC = "topic";

    private String nodeType;

    public JomtTreeNode(PresentationHolder holder) {
        super(holder);
    }

    /**
     * @return the node type, or null when the node has none (such a node is not inserted)
     */
    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * @return true when this node has the given node type
     */
    public boolean isSameKind(String kind) {
        return Objects.equals(nodeType, kind);
    }

    /**
     * @return the child showing the given presentation, or null
     */
    public JomtTreeNode findChildByPresentation(IUPresentation presentation) {
        for (int i = 0; i < getChildCount(); i++) {
            JomtTreeNode child = (JomtTreeNode) getChildAt(i);
            PresentationHolder holder = child.getHolder();
            if (holder != null && holder.getPresentation() == presentation) {
                return child;
            }
        }
        return null;
    }

    /**
     * @return the child showing the given model element, or null
     */
    public JomtTreeNode findChildByModel(UModelElement element) {
        for (int i = 0; i < getChildCount(); i++) {
            JomtTreeNode child = (JomtTreeNode) getChildAt(i);
            PresentationHolder holder = child.getHolder();
            if (holder != null && holder.getElement() == element) {
                return child;
            }
        }
        return null;
    }

    /**
     * Where a new child of the given type goes. Children of one type stay together; a type not yet
     * among the children starts a new group at the end. Inside a group, elements are in name
     * order (ignoring case), except attributes, operations, association ends and nodes without a
     * model element, which keep the order they were added in and go to the end of their group.
     *
     * @param element the model element of the new child, or null
     * @param kind the node type of the new child
     * @return the index to insert the new child at
     */
    public int getSortedIndex(UModelElement element, String kind) {
        int groupEnd = -1;
        for (int i = 0; i < getChildCount(); i++) {
            JomtTreeNode child = (JomtTreeNode) getChildAt(i);
            if (!child.isSameKind(kind)) {
                continue;
            }
            if (isSorted(element)
                    && child.getNameString().compareToIgnoreCase(element.getNameString()) > 0) {
                return i;
            }
            groupEnd = i;
        }
        return groupEnd < 0 ? getChildCount() : groupEnd + 1;
    }

    /**
     * Topics come first among a node's children, in the order they were added.
     *
     * @return the index just after the last topic child
     */
    public int getTopicInsertIndex() {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (((JomtTreeNode) getChildAt(i)).isSameKind(TOPIC)) {
                index = i + 1;
            }
        }
        return index;
    }

    private static boolean isSorted(UModelElement element) {
        return element != null
                && !(element instanceof UAttribute)
                && !(element instanceof UOperation)
                && !(element instanceof UAssociationEnd);
    }

    private PresentationHolder getHolder() {
        Object userObject = getUserObject();
        return userObject instanceof PresentationHolder ? (PresentationHolder) userObject : null;
    }

    private String getNameString() {
        PresentationHolder holder = getHolder();
        UElement element = holder == null ? null : holder.getElement();
        if (element instanceof UModelElement) {
            return ((UModelElement) element).getNameString();
        }
        return String.valueOf(getUserObject());
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.Icon;
import javax.swing.UIManager;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * The icons shown for model elements in menus (e.g. the hyperlink items of a popup menu). No
 * image files ship with the program, so these are the look and feel's own icons: a folder for an
 * element that contains others, a file for a diagram or a web address, a leaf for any other
 * element. Each may be null when the look and feel has no such icon.
 */
public class ModelIcons {

    private ModelIcons() {
    }

    /**
     * @return the icon of a link to a web address
     */
    public static Icon getUrlIcon() {
        return UIManager.getIcon("FileView.fileIcon");
    }

    /**
     * @return the icon of a mind map topic
     */
    public static Icon getTopicIcon() {
        return UIManager.getIcon("Tree.leafIcon");
    }

    /**
     * @return the icon of an object of a communication diagram
     */
    public static Icon getCollaborationObjectIcon() {
        return UIManager.getIcon("Tree.leafIcon");
    }

    /**
     * @return the icon of an object (lifeline) of a timing diagram
     */
    public static Icon getTimingObjectIcon() {
        return UIManager.getIcon("Tree.leafIcon");
    }

    /**
     * @return the icon of an object of any other diagram
     */
    public static Icon getObjectIcon() {
        return UIManager.getIcon("Tree.leafIcon");
    }

    /**
     * @param element a model element, or null
     * @return its icon: a file for a diagram, a folder for a namespace (package, classifier),
     *         a leaf otherwise; null for no element
     */
    public static Icon getIcon(UModelElement element) {
        if (element == null) {
            return null;
        }
        if (element instanceof UDiagram) {
            return UIManager.getIcon("FileView.fileIcon");
        }
        if (element instanceof UNamespace) {
            return UIManager.getIcon("Tree.closedIcon");
        }
        return UIManager.getIcon("Tree.leafIcon");
    }
}

package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.File;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

import JP.co.obnevio.caddies.jomt.jview.ModelIcons;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * A link from an element or a presentation (its owner) to something else: another element or
 * presentation of the project ("model": the name is the target's id), a file ("file": the name in
 * the folder path) or a web address ("url": the name). A model element keeps its links as
 * "jude.hyperlink" tagged values whose value is the link's text,
 * "type=TYPE,name=NAME,path=PATH,comment=COMMENT"; a presentation keeps the links themselves.
 */
public class Hyperlink implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TYPE = "type=";
    private static final String NAME = "name=";
    private static final String PATH = "path=";
    private static final String COMMENT = "comment=";

    /** Type of the links to an element or a presentation of the project. */
    private static final String MODEL = "model";

    private String type = "";
    private String name = "";
    private String path = "";
    private String comment = "";
    private IExObservable owner;

    public Hyperlink() {
    }

    /**
     * Reads a link from its text. The comment is the last part and may itself hold commas.
     *
     * @param taggedValueString "type=TYPE,name=NAME,path=PATH,comment=COMMENT"
     */
    public Hyperlink(String taggedValueString) {
        String[] parts = taggedValueString.split(",", -1);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part.startsWith(TYPE)) {
                type = part.substring(TYPE.length());
            } else if (part.startsWith(NAME)) {
                name = part.substring(NAME.length());
            } else if (part.startsWith(PATH)) {
                path = part.substring(PATH.length());
            } else if (part.startsWith(COMMENT)) {
                int start = taggedValueString.indexOf("," + COMMENT) + 1 + COMMENT.length();
                comment = taggedValueString.substring(start);
                break;
            }
        }
    }

    /**
     * @return "model", "file" or "url"
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the target's id for a model link, the file name for a file link, the address for a
     *         web link
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the folder of a linked file, "" for other links
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the comment, "" when there is none
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return the element or presentation the link belongs to, or null
     */
    public IExObservable getOwner() {
        return owner;
    }

    /**
     * @param owner the element or presentation the link belongs to
     */
    public void setOwner(IExObservable owner) {
        this.owner = owner;
    }

    /**
     * @return the icon shown beside the link: the file's system icon while the file can be read,
     *         the web icon for an address, the linked topic's or element's icon for a model link
     */
    public Icon getDisplayIcon() {
        if ("file".equals(type)) {
            File file = new File(path, name);
            return file.canRead() ? FileSystemView.getFileSystemView().getSystemIcon(file) : null;
        }
        if ("url".equals(type)) {
            return ModelIcons.getUrlIcon();
        }
        IExObservable target = getExObservable();
        if (target instanceof IMMTopicPresentation) {
            return ModelIcons.getTopicIcon();
        }
        if (target instanceof IUPresentation) {
            return ModelIcons.getIcon(((IUPresentation) target).getModel());
        }
        return target instanceof UModelElement ? ModelIcons.getIcon((UModelElement) target) : null;
    }

    /**
     * @return the element or presentation of the current project a model link points to (the one
     *         whose id is the link's name), or null for other links and for a target that no
     *         longer exists
     */
    public IExObservable getExObservable() {
        Project project = ModelManager.currentProject();
        if (!MODEL.equals(type) || project == null) {
            return null;
        }
        return DefaultNamespaceProvider.findById(project.doc.getRoot(), name);
    }

    /**
     * @return the name of what the link points to: for a model link the name of the target
     *         element, or of the element a target presentation shows; else the link's name
     */
    public String getHyperlinkName() {
        IExObservable target = getExObservable();
        UModelElement element = null;
        if (target instanceof IUPresentation) {
            element = ((IUPresentation) target).getModel();
        } else if (target instanceof UModelElement) {
            element = (UModelElement) target;
        }
        return element == null ? name : element.getNameString();
    }

    /**
     * Takes over the type, name, path and comment of the other link.
     */
    public void setValue(Hyperlink hyperlink) {
        this.type = hyperlink.type;
        this.name = hyperlink.name;
        this.path = hyperlink.path;
        this.comment = hyperlink.comment;
    }

    /**
     * @return the link as the value of its "jude.hyperlink" tagged value
     */
    public String getTaggedValueString() {
        return TYPE + type + "," + NAME + name + "," + PATH + path + "," + COMMENT + comment;
    }
}

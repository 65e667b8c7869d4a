package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.UUID;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;

import unnamed.ColorValue;

/**
 * The base of the program's presentations: an entity of the store that places one model element
 * on one diagram.
 * <p>
 * It keeps its servers (the presentations it depends on) in an indexed list and its clients (the
 * presentations that depend on it) in a list; the clients observe it, so a change it reports
 * reaches them through {@link #update(Observable, Object)}. Its state is in plain instance fields,
 * stored and put back by {@link ExObservable}; every mutator records the state before it changes
 * (so an aborted transaction or an undo puts it back) and marks the presentation changed.
 */
public class JomtPresentation extends ExObservable implements IJomtPresentation, UPresentation {

    private static final long serialVersionUID = 1L;

    /** The style key of the font color of the name. */
    public static final String FONT_COLOR = "font.color";

    /** The style key prefix of the font color of one sub-item; the item's id follows. */
    public static final String SUB_ITEM_FONT_COLOR = "font.color.subitem.";

    protected String id = UUID.generate();

    protected String uid = null;

    protected UModelElement model = null;

    protected UDiagram diagram = null;

    /** The servers, by slot; a slot may be null. */
    protected List servers = new ArrayList();

    protected List clients = new ArrayList();

    protected Map styleMap = new LinkedHashMap();

    protected Map extensionProperties = new LinkedHashMap();

    protected List miniIcons = new ArrayList();

    protected List hyperlinks = new ArrayList();

    /** The rectangle this presentation is placed in (a package, a node, ...), or null. */
    protected IRectPresentation container = null;

    /** The presentation that owns this one as a part (a line owning its name label), or null. */
    protected IUPresentation compositeParent = null;

    /** The top-left corner, or the anchor point of a presentation without extent. */
    protected Pnt2d location = new Pnt2d();

    /** The drawing order: a smaller depth is drawn over a greater one. */
    protected int depth = 0;

    /** 0: normal notation, 1: the stereotype's icon, 2: a custom icon. */
    protected int notationType = 0;

    /** The id of the custom icon, or null. */
    protected String iconID = null;

    protected boolean visibility = true;

    protected boolean stereotypeVisibility = true;

    protected boolean constraintVisibility = true;

    /** Set while the presentation must not lay out its parts again. */
    protected transient boolean suppressUpdate = false;

    /**
     * @return whether the presentation must not lay out its parts again now
     */
    protected boolean isSuppressUpdate() {
        return suppressUpdate;
    }

    /**
     * Records the state before a change, for undo and abort.
     */
    protected void modified() {
        EntityStore.markModified(this);
    }

    /**
     * Marks the presentation changed for its observers. Presentations call this before they change
     * a field, so the state before the change is recorded here too, for undo and abort.
     */
    @Override
    public synchronized void setChanged() {
        modified();
        super.setChanged();
    }

    // ------------------------------------------------------------------ identity

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        modified();
        setChanged();
        this.id = id;
    }

    @Override
    public void setUid(String uid) {
        modified();
        this.uid = uid;
    }

    // ------------------------------------------------------------------ model and diagram

    @Override
    public UModelElement getModel() {
        return model;
    }

    /**
     * Shows the element; the old element drops this presentation and the new one keeps it.
     *
     * @throws IllegalModelTypeException when {@link #isValidModel(UModelElement)} rejects the
     *         element
     */
    @Override
    public void setModel(UModelElement newModel) throws IllegalModelTypeException {
        // A copy (clone) keeps the model reference without being among its presentations yet.
        if (newModel == model && (model == null || model.getPresentations().contains(this))) {
            return;
        }
        if (newModel != null && !isValidModel(newModel)) {
            throw new IllegalModelTypeException();
        }
        modified();
        setChanged();
        UModelElement old = model;
        model = newModel;
        if (old != null && old != newModel) {
            old.removePresentation(this);
        }
        if (newModel != null) {
            newModel.addPresentation(this);
        }
    }

    /**
     * @return whether this kind of presentation can show the element; subclasses narrow it to
     *         the kinds of element they draw
     */
    public boolean isValidModel(UModelElement element) {
        return element != null;
    }

    @Override
    public UDiagram getDiagram() {
        return diagram;
    }

    @Override
    public void setDiagram(UDiagram newDiagram) {
        // A copy (clone) keeps the diagram reference without being on the diagram yet.
        if (newDiagram == diagram
                && (diagram == null || diagram.getPresentations().contains(this))) {
            return;
        }
        modified();
        setChanged();
        UDiagram old = diagram;
        diagram = newDiagram;
        if (old != null && old != newDiagram) {
            old.removePresentation(this);
        }
        if (newDiagram != null) {
            newDiagram.addPresentation(this);
        }
    }

    // ------------------------------------------------------------------ servers and clients

    @Override
    public List getClients() {
        return clients;
    }

    @Override
    public void addClient(IUPresentation client) {
        if (!clients.contains(client)) {
            modified();
            setChanged();
            clients.add(client);
            addObserver(client);
        }
        if (!client.getServers().contains(this)) {
            client.addServer(this);
        }
    }

    @Override
    public void removeClient(IUPresentation client) {
        if (clients.contains(client)) {
            modified();
            setChanged();
            clients.remove(client);
            deleteObserver(client);
        }
        if (client != null && client.getServers().contains(this)) {
            client.removeServer(this);
        }
    }

    @Override
    public boolean hasClient() {
        return !clients.isEmpty();
    }

    @Override
    public void removeAllClients() {
        for (Object client : clients.toArray()) {
            removeClient((IUPresentation) client);
        }
    }

    @Override
    public List getServers() {
        return servers;
    }

    @Override
    public IUPresentation getServer(int index) {
        if (index < 0 || index >= servers.size()) {
            return null;
        }
        return (IUPresentation) servers.get(index);
    }

    @Override
    public int getServerNum() {
        return servers.size();
    }

    @Override
    public boolean hasServer() {
        for (Object server : servers) {
            if (server != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addServer(IUPresentation server) {
        if (!servers.contains(server)) {
            modified();
            setChanged();
            int free = servers.indexOf(null);
            if (free < 0) {
                servers.add(server);
            } else {
                servers.set(free, server);
            }
        }
        if (!server.getClients().contains(this)) {
            server.addClient(this);
        }
    }

    @Override
    public void addServer(IUPresentation server, int index) {
        IUPresentation old = getServer(index);
        if (old != server) {
            modified();
            setChanged();
            while (servers.size() <= index) {
                servers.add(null);
            }
            servers.set(index, server);
            trimServers();
            if (old != null && !servers.contains(old) && old.getClients().contains(this)) {
                old.removeClient(this);
            }
        }
        if (server != null && !server.getClients().contains(this)) {
            server.addClient(this);
        }
    }

    @Override
    public void removeServer(IUPresentation server) {
        if (server != null && servers.contains(server)) {
            modified();
            setChanged();
            for (int i = 0; i < servers.size(); i++) {
                if (servers.get(i) == server) {
                    servers.set(i, null);
                }
            }
            trimServers();
        }
        if (server != null && server.getClients().contains(this)) {
            server.removeClient(this);
        }
    }

    /** Drops the empty slots at the end of the server list. */
    private void trimServers() {
        while (!servers.isEmpty() && servers.get(servers.size() - 1) == null) {
            servers.remove(servers.size() - 1);
        }
    }

    /**
     * Puts the new presentation in place of the old one in this presentation's own references
     * only: the other side makes its own replacement when it is asked in turn.
     */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        modified();
        for (int i = 0; i < servers.size(); i++) {
            if (servers.get(i) == oldPresentation) {
                servers.set(i, newPresentation);
            }
        }
        for (int i = 0; i < clients.size(); i++) {
            if (clients.get(i) == oldPresentation) {
                clients.set(i, newPresentation);
                deleteObserver(oldPresentation);
                addObserver(newPresentation);
            }
        }
        if (container == oldPresentation && newPresentation instanceof IRectPresentation) {
            container = (IRectPresentation) newPresentation;
        }
        if (compositeParent == oldPresentation) {
            compositeParent = newPresentation;
        }
    }

    /**
     * A server reported a change: this presentation is marked changed, so that its next
     * notification reaches its own observers. Presentations whose shape follows their servers
     * (lines) lay themselves out again here.
     */
    @Override
    public void update(Observable observable, Object arg) {
        setChanged();
    }

    @Override
    public boolean isValid() {
        return (model == null || isValidModel(model)) && isValidPReference();
    }

    /**
     * @return whether the presentations this one needs are there; a presentation that needs no
     *         server is always complete, relations and groups check their ends and members
     */
    public boolean isValidPReference() {
        return true;
    }

    @Override
    public void isolate() {
        for (Object server : servers.toArray()) {
            if (server != null) {
                removeServer((IUPresentation) server);
            }
        }
        for (Object client : clients.toArray()) {
            removeClient((IUPresentation) client);
        }
    }

    @Override
    public void remove() {
        isolate();
        modified();
        setChanged();
        UModelElement oldModel = model;
        UDiagram oldDiagram = diagram;
        model = null;
        diagram = null;
        if (oldModel != null) {
            oldModel.removePresentation(this);
        }
        if (oldDiagram != null) {
            oldDiagram.removePresentation(this);
        }
    }

    /**
     * Takes the presentation out of its container.
     */
    public static void clearRelationWithContainer(IUPresentation presentation) {
        if (presentation instanceof IJomtPresentation
                && ((IJomtPresentation) presentation).getContainer() != null) {
            ((IJomtPresentation) presentation).setContainer(null);
        }
    }

    /**
     * Drops the references to entities the store does not hold: servers, clients, the container
     * and the owning presentation.
     */
    public void validate(JomtEntityStore validator) {
        for (Object server : servers.toArray()) {
            if (server != null && !validator.contains(server)) {
                removeServer((IUPresentation) server);
            }
        }
        for (Object client : clients.toArray()) {
            if (!validator.contains(client)) {
                removeClient((IUPresentation) client);
            }
        }
        if (container != null && !validator.contains(container)) {
            setContainer(null);
        }
        if (compositeParent != null && !validator.contains(compositeParent)) {
            setCompositeParent(null);
        }
    }

    // ------------------------------------------------------------------ container and parts

    @Override
    public IRectPresentation getContainer() {
        return container;
    }

    @Override
    public void setContainer(IRectPresentation container) {
        if (this.container == container) {
            return;
        }
        modified();
        setChanged();
        this.container = container;
    }

    /**
     * @return whether the presentation may be placed in the rectangle: one that shows a
     *         namespace (a package, a classifier, ...)
     */
    public boolean isLegalParent(IJomtPresentation parent) {
        return parent instanceof IRectPresentation && parent != this
                && parent.getModel() instanceof UNamespace;
    }

    @Override
    public IUPresentation getCompositeParent() {
        return compositeParent;
    }

    @Override
    public void setCompositeParent(IUPresentation parent) {
        if (compositeParent == parent) {
            return;
        }
        modified();
        setChanged();
        compositeParent = parent;
    }

    // ------------------------------------------------------------------ place

    @Override
    public Pnt2d getLocation() {
        return new Pnt2d(location);
    }

    /**
     * Places the presentation; the clients are told.
     */
    @Override
    public void setLocation(Pnt2d location) {
        if (this.location.getX() == location.getX() && this.location.getY() == location.getY()) {
            return;
        }
        modified();
        setChanged();
        this.location = new Pnt2d(location);
        notifyObservers(null);
    }

    @Override
    public void move(Vec2d movement) {
        setLocation(new Pnt2d(location.x + movement.x, location.y + movement.y));
    }

    /**
     * @return the area the presentation covers; a presentation without extent covers its anchor
     *         point only
     */
    @Override
    public Rectangle2d getBoundsRect() {
        return new Rectangle2d(location.x, location.y, 0, 0);
    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public void setDepth(int depth) {
        if (this.depth == depth) {
            return;
        }
        modified();
        setChanged();
        this.depth = depth;
    }

    /**
     * @return the smallest depth of this presentation and its clients: anything to be drawn over
     *         all of them takes a smaller one
     */
    public int getMinClientDepth() {
        int min = depth;
        for (Object client : clients) {
            if (client instanceof IJomtPresentation) {
                min = Math.min(min, ((IJomtPresentation) client).getDepth());
            }
        }
        return min;
    }

    // ------------------------------------------------------------------ notation

    @Override
    public int getNotationType() {
        return notationType;
    }

    @Override
    public void setNotationType(int notationType) {
        if (this.notationType == notationType) {
            return;
        }
        modified();
        setChanged();
        this.notationType = notationType;
    }

    @Override
    public String getIconID() {
        return iconID;
    }

    /**
     * @return the name of the model's first stereotype, or null
     */
    @Override
    public String getStereotype() {
        if (model == null) {
            return null;
        }
        UStereotype stereotype = model.getStereotype();
        return stereotype == null ? null : stereotype.getNameString();
    }

    @Override
    public boolean getStereotypeVisibility() {
        return stereotypeVisibility;
    }

    /**
     * Shows or hides the stereotypes.
     *
     * @param visibility "true" to show them, as style maps and preferences keep it
     */
    @Override
    public void setStereotypeVisibility(String visibility) {
        boolean shown = Boolean.parseBoolean(visibility);
        if (stereotypeVisibility == shown) {
            return;
        }
        modified();
        setChanged();
        stereotypeVisibility = shown;
    }

    @Override
    public boolean getConstraintVisibility() {
        return constraintVisibility;
    }

    /**
     * Shows or hides the constraints.
     *
     * @param visibility "true" to show them, as style maps and preferences keep it
     */
    @Override
    public void setConstraintVisibility(String visibility) {
        boolean shown = Boolean.parseBoolean(visibility);
        if (constraintVisibility == shown) {
            return;
        }
        modified();
        setChanged();
        constraintVisibility = shown;
    }

    /**
     * @return true when the definition note of the presentation's element is shown on it
     */
    @Override
    public boolean getDefinitionNoteVisibility() {
        return getDefinitionNoteVisibility(getModel());
    }

    @Override
    public boolean getVisibility() {
        return visibility;
    }

    /**
     * Shows or hides the presentation.
     */
    public void setVisibility(boolean visibility) {
        if (this.visibility == visibility) {
            return;
        }
        setChanged();
        this.visibility = visibility;
    }

    /**
     * @return the name of the model, or "" without one
     */
    @Override
    public String getName() {
        return model == null ? "" : model.getNameString();
    }

    @Override
    public List getMiniIcons() {
        return miniIcons;
    }

    @Override
    public String getExtensionProperty(String key) {
        Object value = extensionProperties.get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public boolean shouldBeTail() {
        return diagram instanceof UMatrixDiagram || diagram instanceof UModelElementTable;
    }

    // ------------------------------------------------------------------ styles

    @Override
    public Map getStyleMap() {
        return styleMap;
    }

    /**
     * Makes the styles those of the map.
     */
    public void setStyles(Map styles) {
        modified();
        setChanged();
        styleMap.clear();
        if (styles != null) {
            styleMap.putAll(styles);
        }
    }

    @Override
    public void addStyleMap(String key, String value) {
        if (Objects.equals(styleMap.get(key), value) && styleMap.containsKey(key)) {
            return;
        }
        modified();
        setChanged();
        styleMap.put(key, value);
    }

    @Override
    public void removeStyleMap(String key) {
        if (!styleMap.containsKey(key)) {
            return;
        }
        modified();
        setChanged();
        styleMap.remove(key);
    }

    @Override
    public String getStyleMapFromKey(String key) {
        Object value = styleMap.get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public String getValueStringWithAuto(String key) {
        return StyleSupport.getValueStringWithAuto(this, key);
    }

    @Override
    public String getDefaultStyleFromDiagram(String key) {
        return diagram == null ? null : diagram.getStyleMapFromKey(key);
    }

    /**
     * Every presentation takes a font and a font color; its kinds add their own styles.
     */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return "font".equals(key) || FONT_COLOR.equals(key);
    }

    @Override
    public void replaceSubItemFontColorId(UElement oldItem, UElement newItem) {
        String oldKey = SUB_ITEM_FONT_COLOR + oldItem.getId();
        if (!styleMap.containsKey(oldKey)) {
            return;
        }
        Object color = styleMap.get(oldKey);
        modified();
        setChanged();
        styleMap.remove(oldKey);
        styleMap.put(SUB_ITEM_FONT_COLOR + newItem.getId(), color);
    }

    @Override
    public void removeSubItemFontColorId(UElement item) {
        removeStyleMap(SUB_ITEM_FONT_COLOR + item.getId());
    }

    // ------------------------------------------------------------------ colors

    /**
     * Drops the presentation's own font colors, of the name and of the sub-items.
     */
    @Override
    public void setDefaultColor() {
        removeStyleMap(FONT_COLOR);
        for (Object key : styleMap.keySet().toArray()) {
            if (key.toString().startsWith(SUB_ITEM_FONT_COLOR)) {
                removeStyleMap(key.toString());
            }
        }
    }

    @Override
    public void setNameFontColor(ColorValue color) {
        if (color == null) {
            removeStyleMap(FONT_COLOR);
        } else {
            addStyleMap(FONT_COLOR, color.toString());
        }
    }

    /**
     * Sets the color of the sub-items that have one of their own: a plain presentation shows no
     * sub-items, the kinds that show some set each of theirs. The color is kept for the
     * presentation's sub-items too (under the key without an item), which rows shown later take.
     */
    @Override
    public void setSubItemFontColor(ColorValue color) {
        if (color != null) {
            addStyleMap(SUB_ITEM_FONT_COLOR, color.toString());
        }
        for (Object key : styleMap.keySet().toArray()) {
            if (key.toString().startsWith(SUB_ITEM_FONT_COLOR)) {
                if (color == null) {
                    removeStyleMap(key.toString());
                } else {
                    addStyleMap(key.toString(), color.toString());
                }
            }
        }
    }

    @Override
    public void setSubItemFontColor(UElement item, ColorValue color) {
        if (color == null) {
            removeSubItemFontColorId(item);
        } else {
            addStyleMap(SUB_ITEM_FONT_COLOR + item.getId(), color.toString());
        }
    }

    // ------------------------------------------------------------------ hyperlinks

    @Override
    public List getHyperlinks() {
        return hyperlinks;
    }

    @Override
    public void addHyperlink(Hyperlink hyperlink) {
        if (hyperlinks.contains(hyperlink)) {
            return;
        }
        modified();
        setChanged();
        hyperlinks.add(hyperlink);
    }

    @Override
    public void removeHyperlink(Hyperlink hyperlink) {
        if (!hyperlinks.contains(hyperlink)) {
            return;
        }
        modified();
        setChanged();
        hyperlinks.remove(hyperlink);
    }

    // ------------------------------------------------------------------ display attributes

    /**
     * Compares the styles, the notation and what is shown.
     */
    @Override
    public boolean attributesEqual(UPresentation presentation) {
        if (!(presentation instanceof JomtPresentation)) {
            return false;
        }
        JomtPresentation other = (JomtPresentation) presentation;
        return styleMap.equals(other.styleMap) && notationType == other.notationType
                && Objects.equals(iconID, other.iconID) && visibility == other.visibility
                && stereotypeVisibility == other.stereotypeVisibility
                && constraintVisibility == other.constraintVisibility;
    }

    /**
     * Takes the styles, the notation and what is shown of the other presentation.
     */
    @Override
    public void attributesCopy(UPresentation presentation) {
        if (!(presentation instanceof JomtPresentation)) {
            return;
        }
        JomtPresentation other = (JomtPresentation) presentation;
        modified();
        setChanged();
        styleMap.clear();
        styleMap.putAll(other.styleMap);
        notationType = other.notationType;
        iconID = other.iconID;
        visibility = other.visibility;
        stereotypeVisibility = other.stereotypeVisibility;
        constraintVisibility = other.constraintVisibility;
    }

    // ------------------------------------------------------------------ copies

    /**
     * A copy with a new id that refers to the same presentations as this one (callers put the
     * copies of those in their place with {@link #resetPReference}); its lists and maps are its
     * own, and no presentation refers to it yet.
     */
    @Override
    public Object clone() {
        JomtPresentation copy = (JomtPresentation) super.clone();
        copy.id = UUID.generate();
        copy.uid = null;
        copy.servers = new ArrayList(servers);
        copy.clients = new ArrayList(clients);
        copy.styleMap = new LinkedHashMap(styleMap);
        copy.extensionProperties = new LinkedHashMap(extensionProperties);
        copy.miniIcons = new ArrayList(miniIcons);
        copy.hyperlinks = new ArrayList(hyperlinks);
        copy.location = new Pnt2d(location);
        return copy;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", model="
                + (model == null ? "null" : model.getNameString()) + "]";
    }
}

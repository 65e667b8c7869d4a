package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import unnamed.ColorValue;

/**
 * A presentation: an entity of the store that places one model element on one diagram.
 * <p>
 * A presentation depends on "servers" (a line's source and target, a port's owner, ...) kept in an
 * indexed list, and each server keeps its dependants in its "clients" list; the one call that adds
 * or removes either side keeps both lists in step. A server tells its clients of its changes
 * through {@link Observer#update}.
 */
public interface IUPresentation extends IExObservable, StateEditable, Observer {

    String getId();

    void setId(String id);

    /**
     * The id a presentation keeps across copies between projects; null when it has none.
     */
    void setUid(String uid);

    /**
     * @return the model element shown, or null
     */
    UModelElement getModel();

    /**
     * Shows the element; the element keeps this presentation in its presentations.
     *
     * @throws IllegalModelTypeException when this kind of presentation cannot show the element
     */
    void setModel(UModelElement model) throws IllegalModelTypeException;

    /**
     * @return the diagram this presentation is drawn on, or null
     */
    UDiagram getDiagram();

    /**
     * Puts this presentation on the diagram (null takes it off); the diagram keeps it in its
     * presentations.
     */
    void setDiagram(UDiagram diagram);

    /**
     * @return the live list of the presentations that depend on this one
     */
    List getClients();

    /**
     * Makes the presentation depend on this one: it becomes a client here and this one becomes
     * its next server.
     */
    void addClient(IUPresentation client);

    /**
     * Ends the dependency of the client on this one, on both sides.
     */
    void removeClient(IUPresentation client);

    boolean hasClient();

    /**
     * Ends the dependency of every client on this one.
     */
    void removeAllClients();

    /**
     * @return the live, indexed list of the presentations this one depends on; a slot may be null
     */
    List getServers();

    /**
     * @return the server in the slot, or null when the slot is empty or beyond the list
     */
    IUPresentation getServer(int index);

    /**
     * @return the number of server slots
     */
    int getServerNum();

    boolean hasServer();

    /**
     * Adds the server in the first free slot; this presentation becomes its client.
     */
    void addServer(IUPresentation server);

    /**
     * Puts the server in the slot, replacing the one there; this presentation becomes its client.
     */
    void addServer(IUPresentation server, int index);

    /**
     * Empties the slot of the server; this presentation stops being its client.
     */
    void removeServer(IUPresentation server);

    /**
     * Puts the new presentation in place of the old one wherever this one refers to it (servers,
     * clients, owner): used after copying a group of presentations.
     */
    void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation);

    /**
     * @return whether the presentation can be shown: its model suits it and the presentations it
     *         refers to are there
     */
    boolean isValid();

    /**
     * @return whether the presentation is shown
     */
    boolean getVisibility();

    /**
     * Cuts this presentation off every other presentation: its servers and clients.
     */
    void isolate();

    /**
     * Takes the presentation away: it is isolated and taken off its model and diagram.
     */
    void remove();

    /**
     * @return the live map of style keys to values
     */
    Map getStyleMap();

    void addStyleMap(String key, String value);

    void removeStyleMap(String key);

    /**
     * @return the presentation's own value of the style, or null
     */
    String getStyleMapFromKey(String key);

    /**
     * @return the value of the style: the presentation's own, else the diagram's, else the
     *         preferences' default; null when none has one
     */
    String getValueStringWithAuto(String key);

    /**
     * @return the diagram's value of the style, or null
     */
    String getDefaultStyleFromDiagram(String key);

    /**
     * @return whether the style can be set on this kind of presentation
     */
    boolean isSupportedStyleKey(String key);

    /**
     * Moves the font color set for one sub-item (an attribute, an operation, ...) to another one.
     */
    void replaceSubItemFontColorId(UElement oldItem, UElement newItem);

    /**
     * Drops the font color set for the sub-item.
     */
    void removeSubItemFontColorId(UElement item);

    /**
     * Gives the presentation the default colors: its own colors are dropped, so those of its
     * diagram and of the program apply.
     */
    void setDefaultColor();

    /**
     * Sets the font color of the name; null drops it, so the default applies.
     */
    void setNameFontColor(ColorValue color);

    /**
     * Sets the font color of every sub-item the presentation shows (attributes, operations,
     * stereotypes, ...); null drops them.
     */
    void setSubItemFontColor(ColorValue color);

    /**
     * Sets the font color of one sub-item (an attribute, an operation, a tagged value, ...); null
     * drops it.
     */
    void setSubItemFontColor(UElement item, ColorValue color);

    /**
     * @return whether the presentation belongs after the drawn presentations in its model's list
     */
    boolean shouldBeTail();

    /**
     * @return the name shown, or "" when the presentation shows none
     */
    String getName();

    /**
     * @return the value of an extension property of the presentation, or null
     */
    String getExtensionProperty(String key);

    /**
     * @return the live list of the paths of the mini icons shown with the presentation
     */
    List getMiniIcons();

    /**
     * @return the live list of the presentation's own hyperlinks
     */
    List getHyperlinks();

    void setChanged();

    void notifyObservers(Object arg);
}

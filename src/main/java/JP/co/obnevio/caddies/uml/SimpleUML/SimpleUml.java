package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The base of every wrapper: one element of one entity store, edited so that each change is
 * whole (the element and the store stay in step).
 */
public class SimpleUml {

    private static final Logger logger = LoggerFactory.getLogger(SimpleUml.class);

    /** The key of the name in {@link #getParameters()}. */
    protected static final String NAME_KEY = "n0";

    /** The key of the visibility in {@link #getParameters()}. */
    protected static final String VISIBILITY_KEY = "v1";

    // モデルリポジトリ
    protected EntityStore entityStore;

    // 保持する要素
    private UElement element;

    public SimpleUml() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleUml(EntityStore entityStore) {
        this.entityStore = entityStore;
    }

    /**
     * 保持する要素をセットします。Subclasses keep their own typed field and call this.
     *
     * @param element 保持する要素、null で解除
     */
    protected void setElement(UElement element) {
        this.element = element;
    }

    /**
     * @return 保持している要素
     */
    public UElement getElement() {
        return element;
    }

    /**
     * Renames the element. When the new name breaks a rule of its namespace (see
     * {@link UModelElement#ensureWellFormed()}), the old name is put back and the exception is
     * thrown on.
     *
     * @param name 新しい名前
     * @throws UMLSemanticsException when the name is not allowed
     */
    public void setName(String name) {
        UModelElement model = (UModelElement) element;
        String oldName = model.getNameString();
        EntityStore.markModified(model);
        model.setNameString(name);
        try {
            model.ensureWellFormed();
        } catch (UMLSemanticsException e) {
            model.setNameString(oldName);
            throw e;
        }
    }

    /**
     * @return the element's plain name
     */
    public String getName() {
        return ((UModelElement) element).getNameString();
    }

    /**
     * The diagrams that belong to the element: those of the state machines and activities it is
     * the context of. Subclasses add owned diagrams, and those of owned elements when recursive.
     *
     * @param recursive whether diagrams of contained elements are included
     * @return a new list of diagrams
     */
    public List getDiagrams(boolean recursive) {
        List diagrams = new ArrayList();
        if (element instanceof UModelElement) {
            for (Object behavior : ((UModelElement) element).getBehavior()) {
                UStateMachine stateMachine = (UStateMachine) behavior;
                if (stateMachine.getDiagram() != null
                        && !diagrams.contains(stateMachine.getDiagram())) {
                    diagrams.add(stateMachine.getDiagram());
                }
            }
        }
        return diagrams;
    }

    /**
     * The element's own diagrams, without those of contained elements.
     */
    public List getDiagrams() {
        return getDiagrams(false);
    }

    /**
     * The wrapper's properties as a map (used by copies and property views); the base holds the
     * name under "n0" and the visibility under "v1". Subclasses add their keys.
     *
     * @return a new map
     */
    public Map getParameters() {
        Map parameters = new HashMap();
        if (element instanceof UModelElement) {
            parameters.put(NAME_KEY, ((UModelElement) element).getNameString());
            parameters.put(VISIBILITY_KEY, ((UModelElement) element).getVisibility());
        }
        return parameters;
    }

    /**
     * Applies the properties of the map; a key that is absent leaves its property as it is.
     *
     * @param parameters the properties, as {@link #getParameters()} gives them
     * @throws UMLSemanticsException when the name is not allowed
     */
    public void setParameters(Map parameters) {
        String name = (String) parameters.get(NAME_KEY);
        if (name != null && element instanceof UModelElement
                && !name.equals(((UModelElement) element).getNameString())) {
            setName(name);
        }
        UVisibilityKind visibility = (UVisibilityKind) parameters.get(VISIBILITY_KEY);
        if (visibility != null && element instanceof UModelElement) {
            EntityStore.markModified(element);
            ((UModelElement) element).setVisibility(visibility);
        }
    }

    /**
     * Takes the element out of the store. Subclasses first remove what hangs on the element, then
     * call this.
     */
    public void remove() {
        EntityStore.markModified(element);
        entityStore.removeEntity(element);
    }

    /**
     * Takes the element out of the store without detaching it from anything.
     */
    public void removeElementFromEntityStore() {
        entityStore.removeEntity(element);
    }

    /**
     * 参照しているモデルをリポジトリに登録し直す。
     */
    public void validReferenceModel() {
        entityStore.add(element);
    }

    /**
     * Checks the element against the store and logs each inconsistency found. Subclasses check
     * their own references, then call this.
     */
    public void validate() {
        if (!entityStore.contains(element)) {
            entityStoreErrorMsg(element, "self");
        }
    }

    /**
     * Logs that a referenced entity is missing from the store.
     *
     * @param entity the entity not found in the store
     * @param role what the entity is to the element
     */
    protected void entityStoreErrorMsg(Object entity, String role) {
        logger.error("{} of {} is not in the entity store: {}", role, element, entity);
    }

    /**
     * Logs that a reference is not matched by the reference back from the other end.
     *
     * @param entity the other end
     * @param role what the other end is to the element
     */
    protected void inverseErrorMsg(Object entity, String role) {
        logger.error("{} of {} does not refer back to it: {}", role, element, entity);
    }

    /**
     * Logs that a required reference is null.
     *
     * @param entity the element whose reference is null
     * @param role the reference
     */
    protected void nullErrorMsg(Object entity, String role) {
        logger.error("{} of {} is null", role, entity);
    }

    /**
     * Logs another inconsistency of the element.
     *
     * @param entity the entity concerned
     * @param message what is wrong
     */
    protected void errorMsg(Object entity, String message) {
        logger.error("{}: {} (in {})", message, entity, element);
    }
}

package JP.co.obnevio.caddies.uml.Foundation.Core;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * An element of the model: an entity of a store, with an id.
 */
public interface UElement extends IExObservable, StateEditable {

    String getId();

    void setId(String id);

    /**
     * The id an element keeps across copies between projects; null when it has none.
     */
    void setUid(String uid);

    boolean isReadOnly();

    /**
     * Whether the other element stands for the same element: the same kind, and the same uid, or
     * the same id when either has no uid.
     */
    boolean equivalent(UElement other);

    /**
     * Whether the other element is of the same kind and has the same id.
     */
    boolean equivalentByID(UElement other);
}

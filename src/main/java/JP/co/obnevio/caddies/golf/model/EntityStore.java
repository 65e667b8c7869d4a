package JP.co.obnevio.caddies.golf.model;

import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

/**
 * Holds the entities of one project and the transactions that change them.
 * <p>
 * Every change is made between {@link #beginTransaction()} and {@link #commitTransaction()}: an
 * entity is put in with {@link #add(StateEditable)}, taken out with
 * {@link #removeEntity(StateEditable)}, and {@link #markModified(StateEditable)} is called on it
 * before any of its state changes. {@link #abortTransaction()} puts back everything changed since
 * the begin. A committed transaction can be undone and redone as a whole, and its changes are
 * reported to the observers added with {@link #addEntityListener(Observer)} as one array of
 * {@link ModelChangeEvent}.
 */
public class EntityStore extends Observable {

    /** The store whose transaction is open; the static recorders write into it. */
    private static EntityStore openStore = null;

    private static boolean modelChanged = false;

    private static boolean idChanged = false;

    private final Set<StateEditable> entities = new LinkedHashSet<>();

    private final EntityRoot root = new EntityRoot(this);

    /** Committed transactions, the last one first. */
    private final Deque<Transaction> undoable = new ArrayDeque<>();

    /** Undone transactions, the last undone first. */
    private final Deque<Transaction> redoable = new ArrayDeque<>();

    private Transaction transaction = null;

    private boolean modified = false;

    private boolean notifyEnabled = true;

    private String fileName = null;

    /**
     * Opens a transaction. Transactions do not nest.
     *
     * @throws BadTransactionException when a transaction of any store is already open
     */
    public void beginTransaction() throws BadTransactionException {
        if (openStore != null) {
            throw new BadTransactionException("a transaction is already open");
        }
        transaction = new Transaction();
        openStore = this;
    }

    /**
     * Ends the open transaction and keeps its changes: they become one undoable step and are
     * reported to the observers.
     *
     * @throws BadTransactionException when no transaction of this store is open
     */
    public void commitTransaction() throws BadTransactionException {
        if (transaction == null) {
            throw new BadTransactionException("no transaction is open");
        }
        Transaction done = transaction;
        close();
        done.end();
        if (done.isEmpty()) {
            return;
        }
        undoable.push(done);
        redoable.clear();
        modified = true;
        fireChanges(done.events(false));
    }

    /**
     * Ends the open transaction and puts back every change made since it began. Does nothing when
     * no transaction is open.
     */
    public void abortTransaction() {
        if (transaction == null) {
            return;
        }
        Transaction done = transaction;
        close();
        done.end();
        done.undo();
    }

    private void close() {
        transaction = null;
        if (openStore == this) {
            openStore = null;
        }
    }

    /**
     * @return whether a transaction of this store is open
     */
    public boolean isInTransaction() {
        return transaction != null;
    }

    /**
     * Forgets every committed and undone transaction: nothing can be undone or redone afterwards.
     * The open transaction, if any, is kept.
     */
    public void discardAllEdits() {
        undoable.clear();
        redoable.clear();
    }

    /**
     * Undoes the last committed transaction that is not undone yet.
     */
    public void undo() {
        if (transaction != null || undoable.isEmpty()) {
            return;
        }
        Transaction last = undoable.pop();
        last.undo();
        redoable.push(last);
        modified = true;
        fireChanges(last.events(true));
    }

    /**
     * Redoes the last undone transaction.
     */
    public void redo() {
        if (transaction != null || redoable.isEmpty()) {
            return;
        }
        Transaction next = redoable.pop();
        next.redo();
        undoable.push(next);
        modified = true;
        fireChanges(next.events(false));
    }

    /**
     * Puts an entity in the store. Inside a transaction the addition is undone by an abort.
     */
    public void add(StateEditable entity) {
        if (entity == null) {
            throw new BadEntityException("a null entity cannot be stored");
        }
        if (!entities.add(entity)) {
            return;
        }
        if (transaction != null) {
            transaction.addEdit(new MembershipEdit(entity, true));
        }
    }

    /**
     * Takes an entity out of the store. Inside a transaction the removal is undone by an abort.
     */
    public void removeEntity(StateEditable entity) {
        if (!entities.remove(entity)) {
            return;
        }
        if (transaction != null) {
            transaction.addEdit(new MembershipEdit(entity, false));
        }
    }

    public boolean contains(Object entity) {
        return entities.contains(entity);
    }

    /**
     * @return the stored entities, in the order they were added
     */
    public Collection<StateEditable> getAllEntities() {
        return Collections.unmodifiableCollection(new ArrayList<>(entities));
    }

    /**
     * @return an iterator over the stored entities as they are now; changing the store while
     *         iterating does not disturb it
     */
    public Iterator<StateEditable> entityIterator() {
        return getAllEntities().iterator();
    }

    public EntityRoot getRoot() {
        return root;
    }

    /**
     * @return whether a change was committed, or is recorded in the open transaction, since the
     *         store was created or last saved
     */
    public boolean isModified() {
        return modified || (transaction != null && !transaction.isEmpty());
    }

    /**
     * Sets whether the store counts as changed since it was created or last saved.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * While notification is off, committed changes are not reported to the observers.
     */
    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void addEntityListener(Observer listener) {
        addObserver(listener);
    }

    public void removeEntityListener(Observer listener) {
        deleteObserver(listener);
    }

    private void fireChanges(ModelChangeEvent[] events) {
        if (!notifyEnabled || events.length == 0) {
            return;
        }
        setChanged();
        notifyObservers(events);
    }

    /**
     * Records the state of an entity before it changes, so that an abort or an undo of the open
     * transaction can put it back. Only the first call for an entity in a transaction records;
     * outside a transaction nothing is recorded.
     */
    public static void markModified(StateEditable entity) {
        if (openStore == null || entity == null) {
            return;
        }
        openStore.transaction.recordState(entity);
    }

    public static void setModelChanged(boolean changed) {
        modelChanged = changed;
    }

    public static void setIdChanged(boolean changed) {
        idChanged = changed;
    }

    /**
     * Stores every instance field of an entity, those of its superclasses in this program included,
     * into a state table:
     * the generic {@link StateEditable#storeState(Hashtable)} of an entity class. Collections and
     * maps are stored as copies, so that later changes to them do not reach the stored state.
     */
    public static void storeFields(Object entity, Hashtable<Object, Object> state) {
        for (Field field : stateFields(entity.getClass())) {
            try {
                Object value = field.get(entity);
                if (value instanceof Collection) {
                    value = new ArrayList<>((Collection<?>) value);
                } else if (value instanceof Map) {
                    value = new LinkedHashMap<>((Map<?, ?>) value);
                } else if (value instanceof Point2D[]) {
                    value = copyPoints((Point2D[]) value);
                }
                state.put(field, value == null ? NULL : value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Puts back the fields stored by {@link #storeFields(Object, Hashtable)}. A collection or map
     * field keeps its own instance and gets the stored contents.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void restoreFields(Object entity, Hashtable<?, ?> state) {
        for (Map.Entry<?, ?> entry : state.entrySet()) {
            if (!(entry.getKey() instanceof Field)) {
                continue;
            }
            Field field = (Field) entry.getKey();
            Object value = entry.getValue() == NULL ? null : entry.getValue();
            try {
                Object current = field.get(entity);
                if (current instanceof Collection && value instanceof Collection) {
                    ((Collection) current).clear();
                    ((Collection) current).addAll((Collection) value);
                } else if (current instanceof Map && value instanceof Map) {
                    ((Map) current).clear();
                    ((Map) current).putAll((Map) value);
                } else if (value instanceof Point2D[]) {
                    field.set(entity, copyPoints((Point2D[]) value));
                } else {
                    field.set(entity, value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Points are changed in place (a line's bend points), so a stored array holds copies of them.
     */
    private static Point2D[] copyPoints(Point2D[] points) {
        Point2D[] copy = points.clone();
        for (int i = 0; i < copy.length; i++) {
            copy[i] = copy[i] == null ? null : (Point2D) copy[i].clone();
        }
        return copy;
    }

    /** Stands for null in a state table, which cannot hold null values. */
    private static final Object NULL = new Object();

    private static final Map<Class<?>, List<Field>> STATE_FIELDS = new ConcurrentHashMap<>();

    private static List<Field> stateFields(Class<?> type) {
        return STATE_FIELDS.computeIfAbsent(type, t -> {
            List<Field> fields = new ArrayList<>();
            // Only the program's own classes are read: the runtime's classes keep their state
            // to themselves.
            for (Class<?> c = t; c != null && !c.getModule().isNamed(); c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || Modifier.isFinal(modifiers) && !Collection.class.isAssignableFrom(field.getType())
                                    && !Map.class.isAssignableFrom(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        });
    }

    /**
     * The changes of one transaction: the states recorded before each entity changed, and the
     * entities put in or taken out, in the order they happened.
     */
    private class Transaction extends CompoundEdit {

        private final Map<StateEditable, StateEdit> states = new IdentityHashMap<>();

        void recordState(StateEditable entity) {
            if (states.containsKey(entity)) {
                return;
            }
            StateEdit edit = new StateEdit(entity);
            states.put(entity, edit);
            addEdit(edit);
        }

        @Override
        public void end() {
            for (StateEdit edit : states.values()) {
                edit.end();
            }
            super.end();
        }

        boolean isEmpty() {
            return edits.isEmpty();
        }

        /**
         * An entity put in and taken out again tells its last membership change; undone, the
         * reverse of its first, which an undo makes last.
         *
         * @param undone whether the events describe this transaction being undone
         */
        ModelChangeEvent[] events(boolean undone) {
            Map<StateEditable, Integer> types = new LinkedHashMap<>();
            for (Object edit : edits) {
                if (edit instanceof MembershipEdit) {
                    MembershipEdit membership = (MembershipEdit) edit;
                    boolean added = membership.added != undone;
                    if (!undone || !types.containsKey(membership.entity)) {
                        types.put(membership.entity,
                                added ? ModelChangeEvent.ADDED : ModelChangeEvent.REMOVED);
                    }
                }
            }
            for (StateEditable entity : states.keySet()) {
                types.putIfAbsent(entity, ModelChangeEvent.MODIFIED);
            }
            List<ModelChangeEvent> events = new ArrayList<>();
            for (Map.Entry<StateEditable, Integer> entry : types.entrySet()) {
                events.add(new ModelChangeEvent(entry.getKey(), entry.getValue()));
            }
            return events.toArray(new ModelChangeEvent[0]);
        }
    }

    /**
     * An entity put in or taken out of the store.
     */
    private class MembershipEdit extends AbstractUndoableEdit {

        private final StateEditable entity;

        private final boolean added;

        MembershipEdit(StateEditable entity, boolean added) {
            this.entity = entity;
            this.added = added;
        }

        @Override
        public void undo() {
            super.undo();
            apply(!added);
        }

        @Override
        public void redo() {
            super.redo();
            apply(added);
        }

        private void apply(boolean in) {
            if (in) {
                entities.add(entity);
            } else {
                entities.remove(entity);
            }
        }
    }
}

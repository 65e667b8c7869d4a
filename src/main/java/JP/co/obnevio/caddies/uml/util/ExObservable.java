package JP.co.obnevio.caddies.uml.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.golf.model.EntityStore;

/**
 * Observable model elements. Holds the propagator that the program installs at start to carry an
 * element's changes on to the elements that depend on it.
 * <p>
 * The observers are kept in a list of the element's own, so that they are part of the element's
 * state (and so of its undo) and can be listed. The state an entity store records for undo is
 * every instance field of the element's class and its superclasses.
 */
public class ExObservable extends Observable
        implements IExObservable, Cloneable, StateEditable, Serializable {

    /** The installed propagator, null until the program sets one. */
    private static ChangesPropagator changesPropagator = null;

    private List observers = new ArrayList();

    /**
     * Installs the propagator used for every observable element from now on.
     *
     * @param propagator the propagator, null to remove it
     */
    public static synchronized void setChangesPropagator(ChangesPropagator propagator) {
        changesPropagator = propagator;
    }

    /**
     * Adds an observer once; adding it again does nothing.
     */
    @Override
    public synchronized void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public synchronized void deleteObservers() {
        observers.clear();
    }

    @Override
    public synchronized int countObservers() {
        return observers.size();
    }

    @Override
    public List getObservers() {
        return observers;
    }

    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }

    /**
     * When the element is marked changed, tells each observer, and clears the mark.
     */
    @Override
    public void notifyObservers(Object arg) {
        Object[] targets;
        synchronized (this) {
            if (!hasChanged()) {
                return;
            }
            clearChanged();
            targets = observers.toArray();
        }
        for (Object target : targets) {
            ((Observer) target).update(this, arg);
        }
    }

    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }

    @Override
    public void storeState(Hashtable<Object, Object> state) {
        EntityStore.storeFields(this, state);
    }

    @Override
    public void restoreState(Hashtable<?, ?> state) {
        EntityStore.restoreFields(this, state);
    }

    /**
     * Observers that cannot be written (views, editors) are left out of the written element.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        List all = observers;
        List kept = new ArrayList();
        for (Object observer : all) {
            if (observer instanceof Serializable) {
                kept.add(observer);
            }
        }
        observers = kept;
        try {
            out.defaultWriteObject();
        } finally {
            observers = all;
        }
    }

    /**
     * A copy with no observers.
     */
    @Override
    public Object clone() {
        try {
            ExObservable copy = (ExObservable) super.clone();
            copy.observers = new ArrayList();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

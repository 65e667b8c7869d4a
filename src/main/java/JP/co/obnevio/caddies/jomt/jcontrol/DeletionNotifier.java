package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Observable;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Tells the program's observers which presentations are about to be removed from their diagram,
 * before anything is changed, so that views still showing them can let go of them. The argument
 * of the observers' update is the array of presentations.
 */
public class DeletionNotifier extends Observable {

    private static final DeletionNotifier INSTANCE = new DeletionNotifier();

    private DeletionNotifier() {
    }

    /**
     * @return the program's deletion notifier
     */
    public static DeletionNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * Tells the observers that the presentations are about to be removed.
     */
    public void notifyDeleting(IUPresentation[] presentations) {
        setChanged();
        notifyObservers(presentations.clone());
    }
}

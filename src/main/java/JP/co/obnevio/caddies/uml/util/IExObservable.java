package JP.co.obnevio.caddies.uml.util;

import java.util.List;
import java.util.Observer;

/**
 * An element of the model or of a diagram that other elements observe.
 */
public interface IExObservable {

    void addObserver(Observer observer);

    void deleteObserver(Observer observer);

    /**
     * @return the observers, in the order they were added
     */
    List getObservers();

    Object clone();
}

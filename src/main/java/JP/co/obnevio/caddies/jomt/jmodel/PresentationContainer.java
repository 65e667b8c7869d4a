package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * A presentation that holds other presentations drawn inside it (e.g. a package, a partition, a
 * frame).
 */
public interface PresentationContainer {

    /**
     * @return the presentations held directly inside this one, in a new list
     */
    List getAllSubElements();
}

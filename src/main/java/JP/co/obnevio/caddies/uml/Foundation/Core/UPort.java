package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A port of a classifier: a feature through which the classifier interacts, typed by the
 * classifier that gives its interfaces.
 */
public interface UPort extends UFeature, UProperty {

    /**
     * Copies the port's own values (multiplicity, initial value, visibility) from the other port;
     * name, type, owner and relations stay.
     */
    void copyAttributes(UPort source);
}

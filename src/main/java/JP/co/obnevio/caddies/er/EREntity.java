package JP.co.obnevio.caddies.er;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * An entity (table) of an ER model: its attributes are its structural features, its indexes are
 * owned elements, its relationships are attached through their ends and its subtype relationships
 * are its generalizations.
 */
public interface EREntity extends UClassifier {

    /**
     * @return the primary key attributes, in the order of the structural features
     */
    List getPrimaryKeys();

    /**
     * @return the attributes that are not primary keys, in the order of the structural features
     */
    List getNonPrimaryKeys();

    /**
     * @return the indexes this entity owns, in the order they were added
     */
    List getERIndexes();
}

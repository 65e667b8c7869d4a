package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * An ER diagram: its notation ("IE" or "IDEF1X"), model type ("Logical Model" or "Physical
 * Model") and the display level of its entities.
 */
public interface UERDiagram extends UDiagram {

    String getNotation();

    void setNotation(String notation);

    String getModelType();

    void setModelType(String modelType);

    /**
     * @return the level of detail entities are shown with ("entity", "primarykey" or
     *         "attribute")
     */
    String getDisplayLevel();

    void setDisplayLevel(String displayLevel);
}

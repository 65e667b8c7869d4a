package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.UERDiagramImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * UERDiagramを扱うためのクラスです。An ER diagram has a notation ("IE" or "IDEF1X"), a model
 * type ("Logical Model" or "Physical Model") and a display level for its entities.
 */
public class SimpleERDiagram extends SimpleDiagram {

    /** The diagram type of an ER diagram. */
    public static final String ER_DIAGRAM = "ER Diagram";

    // 保持するUERDiagram
    protected UERDiagram erDiagram;

    public SimpleERDiagram() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleERDiagram(final EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param diagram 保持するUERDiagram
     */
    public SimpleERDiagram(final EntityStore entityStore, final UERDiagram diagram) {
        super(entityStore);
        setElement(diagram);
    }

    @Override
    public void setElement(final UElement element) {
        if (element instanceof UERDiagram || element == null) {
            erDiagram = (UERDiagram) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an ER diagram, of diagram type "ER Diagram", in the namespace.
     *
     * @param owner the namespace
     * @return the new diagram
     */
    @Override
    public UDiagram createDiagram(final UNamespace owner) {
        UERDiagramImp modelElement = new UERDiagramImp();
        entityStore.add(modelElement);
        setElement(modelElement);
        setNamespace(owner, modelElement);
        modelElement.setDiagramType(ER_DIAGRAM);
        return modelElement;
    }

    /**
     * @param notation "IE" or "IDEF1X"
     */
    public void setNotation(final String notation) {
        EntityStore.markModified(erDiagram);
        erDiagram.setNotation(notation);
    }

    /**
     * @param modelType "Logical Model" or "Physical Model"
     */
    public void setModelType(final String modelType) {
        EntityStore.markModified(erDiagram);
        erDiagram.setModelType(modelType);
    }

    /**
     * @param displayLevel "entity", "primarykey" or "attribute"
     */
    public void setDisplayLevel(final String displayLevel) {
        EntityStore.markModified(erDiagram);
        erDiagram.setDisplayLevel(displayLevel);
    }
}

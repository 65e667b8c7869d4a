package JP.co.obnevio.caddies.matrix.simpleMatrix;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * UMatrixDiagramを扱うためのクラスです。A matrix (CRUD) diagram, of diagram type "Matrix".
 */
public class SimpleMatrixDiagram extends SimpleDiagram {

    /** The diagram type of a matrix diagram. */
    public static final String MATRIX = "Matrix";

    // 保持するUMatrixDiagram
    protected UMatrixDiagram matrixDiagram;

    public SimpleMatrixDiagram() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleMatrixDiagram(final EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param diagram 保持するUMatrixDiagram
     */
    public SimpleMatrixDiagram(final EntityStore entityStore, final UMatrixDiagram diagram) {
        super(entityStore);
        setElement(diagram);
    }

    @Override
    public void setElement(final UElement element) {
        if (element instanceof UMatrixDiagram || element == null) {
            matrixDiagram = (UMatrixDiagram) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an empty matrix diagram, of diagram type "Matrix", in the namespace.
     *
     * @param owner the namespace
     * @return the new diagram
     */
    @Override
    public UDiagram createDiagram(final UNamespace owner) {
        UMatrixDiagramImp modelElement = new UMatrixDiagramImp();
        entityStore.add(modelElement);
        setElement(modelElement);
        setNamespace(owner, modelElement);
        modelElement.setDiagramType(MATRIX);
        return modelElement;
    }
}

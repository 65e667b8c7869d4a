package JP.co.obnevio.caddies.table.simpleTable;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.UModelElementTableImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * UModelElementTableを扱うためのクラスです。A table of model elements (requirement table), kept
 * in the model like a diagram, of diagram type "Requirement Table".
 */
public class SimpleUModelElementTable extends SimpleDiagram {

    /** The diagram type of a model element table. */
    public static final String REQUIREMENT_TABLE = "Requirement Table";

    // 保持するUModelElementTable
    protected UModelElementTable table;

    public SimpleUModelElementTable() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleUModelElementTable(final EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param table 保持するUModelElementTable
     */
    public SimpleUModelElementTable(final EntityStore entityStore, final UModelElementTable table) {
        super(entityStore);
        setElement(table);
    }

    @Override
    public void setElement(final UElement element) {
        if (element instanceof UModelElementTable || element == null) {
            table = (UModelElementTable) element;
        }
        super.setElement(element);
    }

    /**
     * A table shows rows, not a frame.
     */
    @Override
    public boolean isNeedFrame() {
        return false;
    }

    /**
     * Creates an empty table, of diagram type "Requirement Table", in the namespace.
     *
     * @param owner the namespace
     * @return the new table
     */
    public UModelElementTable createTable(final UNamespace owner) {
        UModelElementTableImp modelElement = new UModelElementTableImp();
        entityStore.add(modelElement);
        setElement(modelElement);
        setNamespace(owner, modelElement);
        modelElement.setDiagramType(REQUIREMENT_TABLE);
        return modelElement;
    }
}

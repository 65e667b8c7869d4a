package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import unnamed.AbstractCommand;

/**
 * Creates a requirement table from the project in the selected package (else the root model):
 * one row for each requirement the package holds, at any depth. The table opens in a tab.
 */
public class CreateRequirementTableFromPrjCommand extends CreateDiagramFromPrjCommand {

    /**
     * A package or model holds a table; anything else is replaced by the root model.
     */
    @Override
    protected boolean isSupportedElement(Object elem) {
        return super.isSupportedElement(elem) && elem instanceof UPackage;
    }

    @Override
    protected UModelElement getTargetElement() {
        return DefaultNamespaceProvider.getDefaultNamespace();
    }

    @Override
    protected UDiagram createERDiagram(EntityStore store, UModelElement parentPkg) {
        UModelElementTable table =
            new SimpleUModelElementTable(store).createTable((UNamespace) parentPkg);
        ModelElementTableUtilities.addRequirementRows(store, table, (UNamespace) parentPkg);
        return table;
    }

    @Override
    protected String generateDiagramName() {
        return AppEdition.getResources().getProperty("uml.requirement_table.label")
            + AppContext.modelManager.getCurrentProject().requirementTableNum++;
    }

    /**
     * @return the command that opens the table in a tab
     */
    @Override
    protected AbstractCommand createEditorCommand(UDiagram diagram) {
        OpenRequirementTableEditorCommand editorCommand = new OpenRequirementTableEditorCommand();
        editorCommand.setTable((UModelElementTable) diagram);
        return editorCommand;
    }
}

/*
 * Creates a matrix diagram labelled with the CRUD diagram label by filling the hooks of
 * CreateDiagramFromPrjCommand. The hooks decide which elements are accepted, the default target
 * namespace, how the diagram is built, how it is named, and which command opens it.
 * createERDiagram asks the user for options in a MatrixOptionsDialog. From those options it builds
 * row and column header presentations with totals and the value cells between them, and assembles
 * them with SimpleMatrixDiagram. It then fills cell values from relations, applies the dialog's
 * style map and colours, and recomputes the automatic cells. Cancelling the dialog aborts the
 * store's transaction and yields null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.MatrixOptionsDialog;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.Frame;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.DiagramComponent;

public class CreateMatrixDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    /**
     * Creates a CreateMatrixDiagramFromPrjCommand.
     */
    public CreateMatrixDiagramFromPrjCommand() {
    }

    /**
     * <p>
     * This command handles elements as follows:
     * </p>
     * <ul>
     * <li>UML:UClassifier such as UClass,UActor,UDataType,UInterface or so</li>
     * <li>UML:UPackage</li>
     * </ul>
     */
    @Override
    protected boolean isSupportedElement(Object elem) {

        // The first test passes anything the superclass accepts, the default namespace, or an ER
        // package. The second test still rejects whatever of those is neither a UClassifier nor a
        // UPackage.
        if (!super.isSupportedElement(elem)
            && elem != DefaultNamespaceProvider.getDefaultNamespace()
            && !SimplePackage.isERPackage(elem)) {
            return false;
        }

        if (!(elem instanceof UClassifier)
            && !(elem instanceof UPackage)) {
            return false;
        }

        return true;
    }

    /**
     * target is package by default
     */
    @Override
    protected UModelElement getTargetElement() {
        // The target is the default namespace whatever is selected.
        return DefaultNamespaceProvider.getDefaultNamespace();
    }

    /**
     * Creates a new diagram.
     */
    @Override
    protected UDiagram createERDiagram(
        EntityStore store,
        UModelElement parentPkg) {

        Frame frame = ((DiagramComponent)AppContext.viewManager.getMainFrame().getComponent()).getFrame();
        MatrixOptionsDialog dialog = new MatrixOptionsDialog(frame);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);

        // Any result other than 1 counts as cancel. This method aborts the store's transaction
        // itself before returning null.
        if (dialog.getResult() != 1) {
            store.abortTransaction();
            return null;
        }

        // Headers are built from the elements and total options picked in the dialog. The same
        // call is repeated for the columns below.
        List rowPresentaions = MatrixUtilities.setTotalPresentation(
            store,
            null,
            dialog.getRowElements(),
            dialog.getRowTotalOption());

        List colPresentaions = MatrixUtilities.setTotalPresentation(
            store,
            null,
            dialog.getColumnElements(),
            dialog.getColumnTotalOption());

        // The raw Lists are turned into typed arrays because the cell and diagram factories take
        // arrays.
        IUPresentation[] rowPresentaionsArray = (IUPresentation[])rowPresentaions.toArray(
            new IUPresentation[rowPresentaions.size()]);

        IUPresentation[] colPresentaionsArray = (IUPresentation[])colPresentaions.toArray(
            new IUPresentation[colPresentaions.size()]);

        IUPresentation[] valueCPresentaionsArray =
            MatrixUtilities.createValueCellPresentations(
                store,
                rowPresentaionsArray,
                colPresentaionsArray);

        SimpleMatrixDiagram smatrixDiagram = new SimpleMatrixDiagram(store);

        // Columns are passed before rows. Keep this order if the argument lists change.
        UDiagram diagram = smatrixDiagram.createDiagram(
            (UNamespace)parentPkg,
            colPresentaionsArray,
            rowPresentaionsArray,
            valueCPresentaionsArray);
        // The cells take the dependencies between the elements of their row and column.
        MatrixUtilities.setRelationValues((UMatrixDiagram) diagram, valueCPresentaionsArray);
        // set style map.
        smatrixDiagram.addStyleMap(dialog.getStyleMap());

        // Each dialog colour is stored on the diagram under its own style key, five in all.
        StyleSupport.setValueCColor(
            diagram,
            dialog.getModelHeaderColor(),
            "matrix.model_header.color");
        StyleSupport.setValueCColor(
            diagram,
            dialog.getFunctionHeaderColor(),
            "matrix.function_header.color");
        StyleSupport.setValueCColor(
            diagram,
            dialog.getModelTotalHeaderColor(),
            "matrix.model_total_header.color");
        StyleSupport.setValueCColor(
            diagram,
            dialog.getFunctionTotalHeaderColor(),
            "matrix.function_total_header.color");
        StyleSupport.setValueCColor(
            diagram,
            dialog.getAutomaticCellColor(),
            "matrix.automatic_cell.color");

        // 再度各セルの代数演算を行う。
        smatrixDiagram.updateAllAutoCellValues();

        return diagram;
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand
     *      #generateDiagramName()
     */
    @Override
    protected String generateDiagramName() {
        // Post-increment uses the project counter, then advances it. If matrixDiagramNum is 3, the
        // name ends in "3" and the counter becomes 4.
        return
            AppEdition.getResources()
            .getProperty("uml.crud_diagram.label")
            + AppContext.modelManager.getCurrentProject().matrixDiagramNum++;
    }

    /**
     * Creates an editor open command.
     *
     * @param diagram the created diagram
     * @return command
     */
    @Override
    protected AbstractCommand createEditorCommand(
            UDiagram diagram) {
        OpenMatrixEditorCommand editorCommand =
            new OpenMatrixEditorCommand();
        // The cast relies on the diagram being a UMatrixDiagram, as the one built by
        // createERDiagram is.
        editorCommand.setDiagram((UMatrixDiagram)diagram);
        return editorCommand;
    }

}

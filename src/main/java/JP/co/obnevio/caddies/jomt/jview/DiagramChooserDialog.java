package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Frame;
import java.util.Iterator;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A dialog that lets the user pick diagrams of the current project (for example to export them
 * as images), and use cases for their descriptions when those are offered.
 */
public class DiagramChooserDialog extends ElementChooserDialog {

    /**
     * @param owner the frame that owns the dialog
     * @param modal true to block the owner while the dialog is shown
     * @param describable true to offer the use cases too (for their descriptions)
     * @param withTables true to offer the tables of model elements too; matrices are diagrams
     *        and always offered
     */
    public DiagramChooserDialog(Frame owner, boolean modal, boolean describable, boolean withTables) {
        super(owner, modal);
        Project project = AppContext.modelManager.getCurrentProject();
        if (project == null || project.doc == null) {
            return;
        }
        for (Iterator<?> it = project.doc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UModelElementTable) {
                if (withTables) {
                    addCandidate((UModelElementTable) entity);
                }
            } else if (entity instanceof UDiagram) {
                addCandidate((UDiagram) entity);
            } else if (describable && entity instanceof UUseCase) {
                addCandidate((UUseCase) entity);
            }
        }
    }
}

package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ExportView;

/**
 * The action of a "show in structure tree" menu item. The item's action command is
 * "ShowInStructTree%" followed by the id of the element or presentation to show; the action shows
 * its node in the structure view.
 */
public class ShowInStructTreeAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** The view whose menu holds the item. */
    private final transient ExportView view;

    /**
     * @param view the view whose menu holds the item
     */
    public ShowInStructTreeAction(ExportView view) {
        this.view = view;
    }

    /**
     * @return the view whose menu holds the item
     */
    public ExportView getView() {
        return view;
    }

    /**
     * Finds the element or presentation whose id follows "%" in the item's action command in the
     * current project and shows its node in the structure view. An id that is not found shows
     * nothing.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        int separator = command == null ? -1 : command.indexOf('%');
        if (separator < 0) {
            return;
        }
        Object target = DefaultNamespaceProvider.findById(
                AppContext.modelManager.getCurrentProject().doc.getRoot(),
                command.substring(separator + 1));
        if (target != null) {
            JomtUtilities.showTreeNodeInStructureView(target, true);
        }
    }
}

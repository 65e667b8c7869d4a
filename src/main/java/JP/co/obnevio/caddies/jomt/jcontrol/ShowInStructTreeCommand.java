package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.AbstractCommand;

/**
 * Shows the element of the presentation selected in the diagram view in front in the structure
 * view (the item of the "show in structure tree" and "jump to represents in tree" submenus of a
 * presentation's menu; a topic's submenu holds an item of its own): for a swimlane the element its
 * partition represents. Without a selected presentation or an element nothing is shown.
 */
public class ShowInStructTreeCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        UPresentation[] selected = view == null ? new UPresentation[0] : view.getSelectedPresentations();
        if (selected.length == 0) {
            return;
        }
        UPartition partition = selected[0] instanceof ISwimlanePresentation
                ? ((ISwimlanePresentation) selected[0]).getPartition() : null;
        Object target = selected[0] instanceof ISwimlanePresentation
                ? (partition == null ? null : partition.getRepresents())
                : selected[0].getModel();
        if (target != null) {
            JomtUtilities.showTreeNodeInStructureView(target, true);
        }
    }
}

package com.change_vision.judebiz.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import java.util.List;

import unnamed.AbstractCommand;

/**
 * Takes a risk from the selected simple state (the items of the state's risk submenu,
 * "DeleteRiskFromSimpleState%risk" and the risk's index among the state's risks, see
 * {@link SimpleRisk#getRisksFromSimpleState(USimpleState)}): the state's dependencies on the risk
 * are removed with their presentations, while the risk stays in the model, in one step that undo
 * takes back.
 */
public class DeleteRiskFromSimpleStateCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || argumentString == null) {
            return;
        }
        int index = Integer.parseInt(argumentString.substring("risk".length()));
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (!(presentation.getModel() instanceof USimpleState)) {
                continue;
            }
            USimpleState state = (USimpleState) presentation.getModel();
            List risks = SimpleRisk.getRisksFromSimpleState(state);
            if (index >= risks.size()) {
                continue;
            }
            for (Object dependency : state.getClientDependencys().toArray()) {
                if (((UDependency) dependency).getSupplier().contains(risks.get(index))) {
                    new SimpleDependency(store, (UDependency) dependency).remove();
                }
            }
        }
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateLinePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateInvariant;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.AbstractCommand;

/**
 * Makes a new lifeline right above the lifeline selected in the timing diagram of the current
 * diagram view. The new lifeline shows a new classifier role of the diagram's collaboration (made
 * by {@link CreateClassifierRoleCommand}), is as wide as the selected one, takes its place in the
 * chain of lifelines, and the lifelines below it move down by its height. As a lifeline made
 * from a mind map, it gets one state condition; it gets a state line in that state at each time
 * unit of the diagram. The lifeline tool names the lifeline to go beside instead of the selected
 * one, or, on a diagram with no lifeline yet, the place of the first one.
 */
public class CreateBrotherLifelineCommand extends AbstractCommand {

    /** The lifeline the new one goes beside, or null for the selected one. */
    private ILifelinePresentation lifeline;

    /** Where the new lifeline goes when there is none to go beside, or null. */
    private Pnt2d location;

    public void setLifeline(ILifelinePresentation lifeline) {
        this.lifeline = lifeline;
    }

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        UTimingDiagram diagram = (UTimingDiagram) view.getDiagram();
        ILifelinePresentation selected = lifeline;
        if (selected == null && location == null) {
            selected = (ILifelinePresentation) view.getSelectedPresentations()[0];
        }
        double y = selected != null ? getNewLifelineY(selected) : location.y;
        // The lifelines right above and right below the place, found before the new one is there.
        ILifelinePresentation previous = null;
        ILifelinePresentation following = null;
        for (Object presentation : diagram.getPresentations()) {
            if (!(presentation instanceof ILifelinePresentation)) {
                continue;
            }
            ILifelinePresentation lifeline = (ILifelinePresentation) presentation;
            if (lifeline.getMinY() < y) {
                if (previous == null || lifeline.getMinY() > previous.getMinY()) {
                    previous = lifeline;
                }
            } else if (following == null || lifeline.getMinY() < following.getMinY()) {
                following = lifeline;
            }
        }

        ILifelinePresentation newLifeline = new LifelinePresentation();
        newLifeline.setDefaultColor();
        if (selected != null) {
            newLifeline.setDepth(selected.getDepth());
            newLifeline.setWidth(selected.getWidth());
            newLifeline.setLocation(new Pnt2d(selected.getMinX(), y));
        } else {
            newLifeline.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
            newLifeline.setLocation(new Pnt2d(location.x, y));
        }
        CreateClassifierRoleCommand roleCommand = new CreateClassifierRoleCommand();
        roleCommand.setPresentation(newLifeline);
        roleCommand.setDiagram(diagram);
        executeCommand(roleCommand);

        // Into the chain: the lifeline before the place is followed by the new one, which is
        // followed by the one that followed it; that one and those after it move down.
        if (previous != null) {
            previous.insertNext(newLifeline);
        } else if (following != null) {
            newLifeline.insertNext(following);
        }
        if (following != null) {
            following.move(new Vec2d(0, newLifeline.getHeight()));
        }

        CreateStateConditionCommand stateCommand = new CreateStateConditionCommand();
        stateCommand.setLifeline(newLifeline);
        executeCommand(stateCommand);
        addStateLines(store, diagram, newLifeline);
    }

    /**
     * Where the new lifeline goes: the top of the selected lifeline, so that it comes right above
     * it.
     *
     * @param selected the selected lifeline
     * @return the y of the new lifeline
     */
    protected double getNewLifelineY(ILifelinePresentation selected) {
        return selected.getMinY();
    }

    /**
     * Gives the lifeline a state line at each time unit of the diagram, in the lifeline's first
     * state, as {@link CreateTimeUnitCommand} does for a new unit.
     */
    private void addStateLines(EntityStore store, UTimingDiagram diagram,
            ILifelinePresentation lifeline) throws Exception {
        UClassifierRole role = (UClassifierRole) lifeline.getModel();
        UConstraint state = lifeline.getConstraintModel(0);
        UInteraction interaction =
                (UInteraction) diagram.getCollaboration().getInteractions().get(0);
        SimpleUmlUtil.setEntityStore(store);
        SimpleDiagram sDia = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        SimpleStateInvariant invariantBuilder = new SimpleStateInvariant(store);
        for (Object unit : diagram.getTimeUnitPresentations()) {
            IStateLinePresentation stateLine = new StateLinePresentation();
            stateLine.setDefaultColor();
            stateLine.setDepth(lifeline.getDepth() - 1);
            store.add(stateLine);
            sDia.addPresentation(stateLine, invariantBuilder.createStateInvariant(interaction, role));
            invariantBuilder.setInvariant(state);
            stateLine.addServer((ITimeUnitPresentation) unit);
        }
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;

/**
 * The drag and drop mode of activity diagrams: a classifier dropped from the model tree becomes
 * the activity element it stands for (an object node, a process action, a data-flow element)
 * through {@link CreateActivityDiagramElementDndCommand}.
 */
public class ActivityDiagramDnDMode extends DiagramDnDMode {

    @Override
    protected CreateModelPresentationCommand createModelPresentationCommand() {
        return new CreateActivityDiagramElementDndCommand();
    }
}

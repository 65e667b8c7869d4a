package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

/**
 * Opens the diagram nested in the selected element (a submachine state's state machine, an
 * interaction use's interaction).
 */
public class OpenNestedDiagramCommand extends AbstractCommand {
}

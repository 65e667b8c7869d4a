package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

public class ShowTraceabilityViewCommand extends AbstractCommand {
}

package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.dnd.DropTargetDropEvent;

public class DropEventWrapper extends DropTargetDropEvent {
}

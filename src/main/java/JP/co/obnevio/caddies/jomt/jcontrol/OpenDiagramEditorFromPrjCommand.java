package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

public class OpenDiagramEditorFromPrjCommand extends AbstractCommand {
}

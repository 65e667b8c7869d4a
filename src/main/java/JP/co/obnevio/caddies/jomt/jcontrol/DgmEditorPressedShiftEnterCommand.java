package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

/**
 * Run when Shift+Enter is released in a diagram editor.
 */
public class DgmEditorPressedShiftEnterCommand extends AbstractCommand {
}

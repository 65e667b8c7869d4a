package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AbstractCommand;

public class RemoveLanguageProfileCommand extends AbstractCommand {
}

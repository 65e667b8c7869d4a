package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateTraceDependencyCommand extends CreateRelationCommand {
}

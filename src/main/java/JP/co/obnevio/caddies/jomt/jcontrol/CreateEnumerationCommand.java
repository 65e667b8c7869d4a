package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateEnumerationCommand extends CreateClassifierCommand {
}

package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateInstanceCommand extends CreateComponentInstanceCommand {
}

package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateEntryPointCommand extends CreatePseudoStateCommand {
}

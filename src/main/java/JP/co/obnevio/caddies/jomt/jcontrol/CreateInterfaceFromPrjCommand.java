package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateInterfaceFromPrjCommand extends CreateClassifierFromPrjCommand {
}

package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateNodeFromPrjCommand extends CreateClassifierFromPrjCommand {
}

package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateNextTimeUnitCommand extends CreateBrotherTimeUnitCommand {
}

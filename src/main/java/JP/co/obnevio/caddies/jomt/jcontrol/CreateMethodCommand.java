package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateMethodCommand extends CreateFeatureCommand {
}

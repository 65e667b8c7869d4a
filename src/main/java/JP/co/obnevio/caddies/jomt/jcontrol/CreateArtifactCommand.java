package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateArtifactCommand extends CreateClassifierCommand {
}

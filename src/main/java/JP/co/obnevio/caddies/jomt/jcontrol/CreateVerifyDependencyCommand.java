package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a dependency with the stereotype "verify" from the source (the client) to the target (the
 * supplier).
 */
public class CreateVerifyDependencyCommand extends CreateDependencyCommand {

    @Override
    protected String getStereotype() {
        return "verify";
    }
}

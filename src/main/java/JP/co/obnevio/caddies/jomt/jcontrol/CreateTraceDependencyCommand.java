package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a dependency with the stereotype "trace" from the source (the client) to the target (the
 * supplier).
 */
public class CreateTraceDependencyCommand extends CreateDependencyCommand {

    @Override
    protected String getStereotype() {
        return "trace";
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a dependency with the stereotype "refine" from the source (the client) to the target (the
 * supplier).
 */
public class CreateRefineDependencyCommand extends CreateDependencyCommand {

    @Override
    protected String getStereotype() {
        return "refine";
    }
}

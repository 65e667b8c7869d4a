package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a dependency with the stereotype "satisfy" from the source (the client) to the
 * target (the supplier).
 */
public class CreateSatisfyDependencyCommand extends CreateDependencyCommand {

    @Override
    protected String getStereotype() {
        return "satisfy";
    }
}

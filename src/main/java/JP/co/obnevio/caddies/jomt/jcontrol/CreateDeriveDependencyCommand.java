package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a dependency with the stereotype "deriveReqt" from the source (the client) to the
 * target (the supplier).
 */
public class CreateDeriveDependencyCommand extends CreateDependencyCommand {

    @Override
    protected String getStereotype() {
        return "deriveReqt";
    }
}

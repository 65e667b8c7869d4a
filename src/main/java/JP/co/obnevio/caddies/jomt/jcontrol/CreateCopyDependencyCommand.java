package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a dependency with the stereotype "copy" from the source (the client) to the target (the
 * supplier).
 */
public class CreateCopyDependencyCommand extends CreateDependencyCommand {

    @Override
    protected String getStereotype() {
        return "copy";
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The options a model command is given as its argument string, each with the string that names
 * it (for example the automatic diagram commands take Recursive, Detailed or RecursiveDetailed).
 */
public class ModelCommand {

    /** Take the owned elements of the chosen element too. */
    public static final ModelCommand Recursive = new ModelCommand("Recursive");

    /** Show the attributes and operations. */
    public static final ModelCommand Detailed = new ModelCommand("Detailed");

    /** Both Recursive and Detailed. */
    public static final ModelCommand RecursiveDetailed = new ModelCommand("RecursiveDetailed");

    /** The argument string that names the option. */
    public final String argument;

    private ModelCommand(String argument) {
        this.argument = argument;
    }
}

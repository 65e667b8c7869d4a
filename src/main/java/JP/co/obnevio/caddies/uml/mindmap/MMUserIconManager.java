package JP.co.obnevio.caddies.uml.mindmap;

/**
 * Keeps the user icons that mind map topics can show. One instance serves the program.
 */
public class MMUserIconManager {

    private static final MMUserIconManager INSTANCE = new MMUserIconManager();

    private MMUserIconManager() {
    }

    public static MMUserIconManager instance() {
        return INSTANCE;
    }
}

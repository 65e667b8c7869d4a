package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The program's context object. The program's globals themselves are held by {@link AppContext}.
 */
public class SystemContext {

    private static final SystemContext instance = new SystemContext();

    private SystemContext() {
    }

    public static SystemContext getInstance() {
        return instance;
    }
}

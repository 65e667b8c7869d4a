package JP.co.obnevio.caddies.jomt.server;

public class ServerSession {

    /** The connection to the server, or null while the session is not connected. */
    public Object connection = null;

    /** The project service of the server, or null while the session is not connected. */
    public ProjectService projectService = null;
}

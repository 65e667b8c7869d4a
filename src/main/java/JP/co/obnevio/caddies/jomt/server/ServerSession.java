package JP.co.obnevio.caddies.jomt.server;

public class ServerSession {
}

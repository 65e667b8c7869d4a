package JP.co.obnevio.caddies.jomt.jutil;

public class ExitHandler {
}

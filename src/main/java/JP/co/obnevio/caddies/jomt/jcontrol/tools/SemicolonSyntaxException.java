package JP.co.obnevio.caddies.jomt.jcontrol.tools;

public class SemicolonSyntaxException extends Exception {
}

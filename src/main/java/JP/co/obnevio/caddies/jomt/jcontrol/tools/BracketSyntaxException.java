package JP.co.obnevio.caddies.jomt.jcontrol.tools;

public class BracketSyntaxException extends Exception {
}

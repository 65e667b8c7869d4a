package JP.co.obnevio.caddies.jomt.jmodel;

public class PresentationException extends Exception {
}

package JP.co.obnevio.caddies.er.exception;

public class ERException extends Exception {
}

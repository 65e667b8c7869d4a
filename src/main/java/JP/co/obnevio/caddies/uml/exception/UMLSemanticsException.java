package JP.co.obnevio.caddies.uml.exception;

public class UMLSemanticsException extends Exception {
}

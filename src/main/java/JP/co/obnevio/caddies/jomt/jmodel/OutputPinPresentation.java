package JP.co.obnevio.caddies.jomt.jmodel;

public class OutputPinPresentation implements IPinPresentation {
}

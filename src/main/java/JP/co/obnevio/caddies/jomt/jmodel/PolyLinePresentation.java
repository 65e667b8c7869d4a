package JP.co.obnevio.caddies.jomt.jmodel;

public class PolyLinePresentation implements IPolyLinePresentation {
}

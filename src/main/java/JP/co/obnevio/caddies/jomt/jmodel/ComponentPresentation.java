package JP.co.obnevio.caddies.jomt.jmodel;

public class ComponentPresentation implements ILabelPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;


public class CompositeStatePresentation extends LabelPresentation implements ICompositeStatePresentation {
}

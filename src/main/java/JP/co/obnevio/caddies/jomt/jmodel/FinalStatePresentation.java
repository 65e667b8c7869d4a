package JP.co.obnevio.caddies.jomt.jmodel;

public class FinalStatePresentation extends LabelPresentation implements IFinalStatePresentation {
}

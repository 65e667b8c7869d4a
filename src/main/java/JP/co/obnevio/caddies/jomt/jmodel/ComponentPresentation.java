package JP.co.obnevio.caddies.jomt.jmodel;


public class ComponentPresentation extends LabelPresentation implements ILabelPresentation {
}

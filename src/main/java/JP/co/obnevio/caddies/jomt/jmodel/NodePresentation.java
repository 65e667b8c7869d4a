package JP.co.obnevio.caddies.jomt.jmodel;


public class NodePresentation extends LabelPresentation implements ILabelPresentation {
}

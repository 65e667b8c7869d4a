package JP.co.obnevio.caddies.jomt.jmodel;


public class ComponentInstancePresentation extends LabelPresentation implements IComponentInstancePresentation, ILabelPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public class ComponentInstancePresentation implements IComponentInstancePresentation, ILabelPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public interface ISubactivityStatePresentation extends ILabelPresentation, IStatePresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public class StateLinePresentation implements IStateLinePresentation {
}

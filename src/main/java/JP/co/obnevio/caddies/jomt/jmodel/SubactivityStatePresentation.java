package JP.co.obnevio.caddies.jomt.jmodel;

public class SubactivityStatePresentation extends LabelPresentation implements ISubactivityStatePresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public class PartPresentation extends LabelPresentation implements IPartPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public interface ICombinedFragmentPresentation extends ILabelPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;


public class CombinedFragmentPresentation extends LabelPresentation implements ICombinedFragmentPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public class ClassifierPresentation implements IClassifierPresentation {
}

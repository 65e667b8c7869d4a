package JP.co.obnevio.caddies.jomt.jmodel;


public class ClassifierPresentation extends LabelPresentation implements IClassifierPresentation {
}

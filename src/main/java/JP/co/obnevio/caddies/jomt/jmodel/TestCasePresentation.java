package JP.co.obnevio.caddies.jomt.jmodel;

public class TestCasePresentation extends ClassifierPresentation {
}

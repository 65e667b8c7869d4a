package JP.co.obnevio.caddies.jomt.jmodel;

public class FinalStatePresentation extends JomtPresentation implements IFinalStatePresentation {
}

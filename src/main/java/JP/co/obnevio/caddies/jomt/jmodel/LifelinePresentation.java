package JP.co.obnevio.caddies.jomt.jmodel;


public class LifelinePresentation extends RectPresentation implements ILifelinePresentation {
}

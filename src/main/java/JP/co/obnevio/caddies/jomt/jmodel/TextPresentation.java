package JP.co.obnevio.caddies.jomt.jmodel;


public class TextPresentation extends JomtPresentation implements ITextPresentation {
}

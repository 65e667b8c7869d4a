package JP.co.obnevio.caddies.jomt.jmodel;

public interface ITextPresentation extends IJomtPresentation {
}

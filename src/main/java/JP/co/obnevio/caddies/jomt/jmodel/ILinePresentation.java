package JP.co.obnevio.caddies.jomt.jmodel;

public interface ILinePresentation extends IJomtPresentation {
}

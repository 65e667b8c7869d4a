package JP.co.obnevio.caddies.jomt.jmodel;

public interface IRectPresentation extends IJomtPresentation {
}

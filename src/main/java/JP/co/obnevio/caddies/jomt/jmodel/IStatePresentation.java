package JP.co.obnevio.caddies.jomt.jmodel;

public interface IStatePresentation extends IJomtPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public class ModelPresentation implements IJomtPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;


public class ModelPresentation extends JomtPresentation implements IJomtPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public class EREntityPresentation extends JomtPresentation {
}

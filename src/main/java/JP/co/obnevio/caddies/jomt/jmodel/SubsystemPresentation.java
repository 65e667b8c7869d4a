package JP.co.obnevio.caddies.jomt.jmodel;


public class SubsystemPresentation extends JomtPresentation implements IJomtPresentation {
}

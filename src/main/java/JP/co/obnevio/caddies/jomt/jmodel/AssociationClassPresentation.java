package JP.co.obnevio.caddies.jomt.jmodel;


public class AssociationClassPresentation extends JomtPresentation implements IJomtPresentation {
}

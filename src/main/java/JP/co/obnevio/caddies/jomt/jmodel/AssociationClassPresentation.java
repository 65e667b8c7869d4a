package JP.co.obnevio.caddies.jomt.jmodel;

public class AssociationClassPresentation implements IJomtPresentation {
}

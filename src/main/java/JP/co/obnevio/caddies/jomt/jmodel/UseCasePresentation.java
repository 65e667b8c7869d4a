package JP.co.obnevio.caddies.jomt.jmodel;


public class UseCasePresentation extends JomtPresentation implements IJomtPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public class UseCasePresentation implements IJomtPresentation {
}

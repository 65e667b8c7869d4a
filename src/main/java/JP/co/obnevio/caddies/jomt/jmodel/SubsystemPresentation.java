package JP.co.obnevio.caddies.jomt.jmodel;

public class SubsystemPresentation implements IJomtPresentation {
}

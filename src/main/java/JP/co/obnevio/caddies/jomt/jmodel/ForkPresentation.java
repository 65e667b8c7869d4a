package JP.co.obnevio.caddies.jomt.jmodel;

public class ForkPresentation implements IPseudoStatePresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that gathers other presentations, its clients, into one group (paths drawn as
 * one bundle).
 */
public interface ICompositeJomtPresentation extends IJomtPresentation {
}

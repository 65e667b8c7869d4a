package JP.co.obnevio.caddies.jomt.jmodel;

public class MMTopicPresentation extends IMMTopicPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public class TimingMessagePresentation extends BinaryRelationPresentation implements ITimingMessagePresentation {
}

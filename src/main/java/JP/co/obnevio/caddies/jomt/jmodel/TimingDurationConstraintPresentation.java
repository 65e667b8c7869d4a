package JP.co.obnevio.caddies.jomt.jmodel;

public class TimingDurationConstraintPresentation implements ITimingDurationConstraintPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public interface IFramePresentation extends ILabelPresentation {
}

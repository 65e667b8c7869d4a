package JP.co.obnevio.caddies.jomt.jmodel;

public interface IPortPresentation extends ILabelPresentation {
}

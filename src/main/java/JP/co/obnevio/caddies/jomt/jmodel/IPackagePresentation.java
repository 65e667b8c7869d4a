package JP.co.obnevio.caddies.jomt.jmodel;

public interface IPackagePresentation extends ILabelPresentation, IRectPresentation {
}

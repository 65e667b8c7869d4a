package JP.co.obnevio.caddies.jomt.jmodel;

public interface IClassifierRolePresentation extends ILabelPresentation, IRectPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The box of the qualifiers of an association end, drawn on the side of its classifier.
 */
public interface IQualifierBoxPresentation extends ILabelPresentation {
}

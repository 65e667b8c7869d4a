package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A relationship of ER entities, drawn like an association with role names and multiplicities.
 */
public interface IERRelationshipPresentation extends IAssociationPresentation {
}

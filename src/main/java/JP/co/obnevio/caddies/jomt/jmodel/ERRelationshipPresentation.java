package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The line of a relationship of ER entities, drawn like an association's, with its role names and
 * multiplicities.
 */
public class ERRelationshipPresentation extends AssociationPresentation
        implements IERRelationshipPresentation {

    private static final long serialVersionUID = 1L;
}

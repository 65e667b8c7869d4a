package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A subtype relationship of ER entities: a generalization whose shared line goes through the box
 * of its discriminator.
 */
public interface IERSubtypeRelationshipPresentation extends IGeneralizationPresentation {

    /**
     * @return the box of the discriminator the lines meet at
     */
    IRectPresentation getRect();

    /**
     * Moves the box of the discriminator back onto the line from the super entity to the sub
     * entities, after the entities have moved.
     */
    void moveRectOnLine();
}

package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.MouseEvent;

/**
 * Base mode for drawing a relationship between two ER entities: both ends must be entities, and
 * once they are picked the subclass's command creates the relationship of its kind.
 */
public abstract class CreateERRelationshipMode extends CreateRelationMode {

    @Override
    public boolean getAncestorContainers(IJomtPresentation p) {
        return p instanceof IEREntityPresentation;
    }

    @Override
    public boolean canBeTarget(IJomtPresentation p) {
        return p instanceof IEREntityPresentation;
    }

    /**
     * Both ends must be entities; an identifying relationship may not join an entity to itself,
     * since the child takes the parent's primary key into its own.
     */
    @Override
    protected boolean isValidSelection() {
        if (!(endpoints[0] instanceof IEREntityPresentation)
                || !(endpoints[1] instanceof IEREntityPresentation)) {
            return false;
        }
        return !(isIdentifying() && isSameEndpoint());
    }

    /**
     * Lets the subclass create the relationship between the picked entities; a pair that cannot
     * be joined is dropped and drawing starts over.
     *
     * @param e the mouse event that finished the drawing
     */
    @Override
    public void onClick(MouseEvent e) {
        if (!isValidSelection()) {
            return;
        }
        // The line drawn, with its bends, below the diagram's other presentations, as the other
        // relation modes make theirs.
        ERRelationshipPresentation presentation = new ERRelationshipPresentation();
        applyPoints(presentation);
        presentation.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);
        diagramView.clearSelection();
        createRelationship((IRectPresentation) endpoints[0], (IRectPresentation) endpoints[1],
                presentation, e);
        e.consume();
    }

    /**
     * Creates the relationship of the subclass's kind and posts its command.
     *
     * @param ent1 the parent entity's presentation
     * @param ent2 the child entity's presentation
     * @param relationPres the relationship's line
     * @param e the mouse event that finished the drawing
     */
    protected abstract void createRelationship(IRectPresentation ent1, IRectPresentation ent2,
            IERRelationshipPresentation relationPres, MouseEvent e);

    /**
     * @return true when this mode draws identifying relationships
     */
    protected abstract boolean isIdentifying();
}

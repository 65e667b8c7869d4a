package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;

/**
 * A presentation drawn on the program's diagrams: it has a place, a drawing depth, a notation,
 * may sit in a container rectangle and may be a part of another presentation.
 */
public interface IJomtPresentation extends IUPresentation, IStyleMapOwner {

    /**
     * @return the area the presentation covers on the diagram
     */
    Rectangle2d getBoundsRect();

    /**
     * @return a copy of the presentation's place (the top-left corner of a rectangle)
     */
    Pnt2d getLocation();

    void setLocation(Pnt2d location);

    /**
     * Moves the presentation by the vector.
     */
    void move(Vec2d movement);

    /**
     * @return the presentation this one is a part of (a line owning its name label), or null
     */
    IUPresentation getCompositeParent();

    void setCompositeParent(IUPresentation parent);

    /**
     * @return the rectangle this presentation is placed in, or null
     */
    IRectPresentation getContainer();

    void setContainer(IRectPresentation container);

    /**
     * @return the drawing order: a smaller depth is drawn over a greater one
     */
    int getDepth();

    void setDepth(int depth);

    /**
     * @return 0 for the normal notation, 1 for the stereotype's icon, 2 for a custom icon
     */
    int getNotationType();

    void setNotationType(int notationType);

    /**
     * @return the id of the custom icon, or null
     */
    String getIconID();

    /**
     * @return the name of the model's first stereotype, or null
     */
    String getStereotype();

    boolean getStereotypeVisibility();

    /**
     * @param visibility "true" to show the stereotypes
     */
    void setStereotypeVisibility(String visibility);

    boolean getConstraintVisibility();

    /**
     * @param visibility "true" to show the constraints
     */
    void setConstraintVisibility(String visibility);

    boolean getDefinitionNoteVisibility();

    /**
     * @param element an element shown in the presentation, e.g. a feature of its classifier
     * @return true when a visible note anchored to the presentation is the definition note of the
     *         element
     */
    default boolean getDefinitionNoteVisibility(UModelElement element) {
        for (Object client : getClients()) {
            if (!(client instanceof INoteAnchorPresentation)) {
                continue;
            }
            IUPresentation note = ((INoteAnchorPresentation) client).getNotePresentation();
            if (note instanceof INotePresentation && note.getModel() instanceof UComment
                    && SimpleComment.getDefinitionModel((UComment) note.getModel()) == element) {
                return note.getVisibility();
            }
        }
        return false;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Knows the model elements being dragged inside the program (from the structure tree or a
 * diagram), so a drop target can look at them while the drag goes on.
 */
public class DragSelectionManager {

    private static final DragSelectionManager INSTANCE = new DragSelectionManager();

    private final Set draggedElements = new HashSet();

    private DragSelectionManager() {
    }

    /**
     * @return the program's drag selection manager
     */
    public static DragSelectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return a copy of the elements being dragged; empty when nothing is dragged
     */
    public synchronized Set getDraggedElements() {
        return new HashSet(draggedElements);
    }

    /**
     * Makes the elements the ones being dragged; an empty set ends the drag.
     */
    public synchronized void setDraggedElements(Collection elements) {
        draggedElements.clear();
        draggedElements.addAll(elements);
    }
}

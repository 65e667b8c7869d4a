package JP.co.obnevio.caddies.jomt.jviewElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.DiagramContext;

/**
 * A node holding text items in a user-defined order (the attributes or operations of a
 * compartment); the items are its in-place editable children, in the order they were added.
 */
public class SortableTextNode extends DiagramContext {

    /**
     * @return the item just before the given one, or null when it is the first or not an item
     */
    public ActiveViewElement getPrevious(ActiveViewElement item) {
        List<ActiveViewElement> items = getItems();
        int index = items.indexOf(item);
        return index > 0 ? items.get(index - 1) : null;
    }

    /**
     * @return the item just after the given one, or null when it is the last or not an item
     */
    public ActiveViewElement getNext(ActiveViewElement item) {
        List<ActiveViewElement> items = getItems();
        int index = items.indexOf(item);
        return index >= 0 && index < items.size() - 1 ? items.get(index + 1) : null;
    }

    private List<ActiveViewElement> getItems() {
        List<ActiveViewElement> items = new ArrayList<>();
        for (DiagramContext child : getChildren()) {
            if (child instanceof ActiveViewElement) {
                items.add((ActiveViewElement) child);
            }
        }
        return items;
    }
}

package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

/**
 * Keeps the user icons that mind map topics can show. One instance serves the program.
 */
public class MMUserIconManager {

    private static final MMUserIconManager INSTANCE = new MMUserIconManager();

    /** The paths of the user icons of the current project, each once. */
    private final List userIcons = new ArrayList();

    private MMUserIconManager() {
    }

    public static MMUserIconManager instance() {
        return INSTANCE;
    }

    /**
     * Takes the user icons of the store's project as the current ones: the icons its topics
     * show, each once, in the order they are met.
     */
    public void initializeMMUserIconInfo(EntityStore store) {
        userIcons.clear();
        for (Iterator<StateEditable> i = store.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if (entity instanceof IMMTopicPresentation) {
                for (Object icon : ((IMMTopicPresentation) entity).getIcons()) {
                    if (!userIcons.contains(icon)) {
                        userIcons.add(icon);
                    }
                }
            }
        }
    }

    /**
     * @return the paths of the user icons of the current project
     */
    public List getUserIcons() {
        return userIcons;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

import unnamed.AbstractCommand;

/**
 * Removes icons from the selected presentations (the items of the "remove icon" and "remove mini
 * icon" submenus): from a mind-map topic the icons shown in it, from any other presentation its
 * mini icons. "RemoveMMIcon%i" removes the icon at index i of the list, "RemoveMMIcon" all of
 * them, in one step that undo takes back.
 */
public class RemoveMMIconCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        int index = argumentString == null ? -1 : Integer.parseInt(argumentString);
        for (IUPresentation presentation
                : SetPresentationFlagCommand.getSelectedPresentations(selection)) {
            List icons = presentation instanceof IMMTopicPresentation
                    ? ((IMMTopicPresentation) presentation).getIcons() : presentation.getMiniIcons();
            if (icons == null || icons.isEmpty() || index >= icons.size()) {
                continue;
            }
            presentation.setChanged();
            if (index < 0) {
                icons.clear();
            } else {
                icons.remove(index);
            }
        }
    }
}

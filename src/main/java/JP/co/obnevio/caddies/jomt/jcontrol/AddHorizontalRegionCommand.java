package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Arrays;

import unnamed.AbstractCommand;

/**
 * Adds a region below the last one of the selected composite state (the item
 * "AddHorizontalRegion" of the state's popup). A state not yet orthogonal becomes so, what it
 * holds going into its first region. The state grows by the extent of its last region, which the
 * new region takes, so the vertices keep their places and their regions.
 */
public class AddHorizontalRegionCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        for (IUPresentation presentation
                : SetPresentationFlagCommand.getSelectedPresentations(selection)) {
            if (presentation instanceof CompositeStatePresentation
                    && presentation.getModel() instanceof UCompositeState) {
                addRegion(store, (CompositeStatePresentation) presentation);
                return;
            }
        }
    }

    /**
     * @return true when the regions are stacked from top to bottom, false when they are laid
     *         from left to right
     */
    protected boolean isHorizontal() {
        return true;
    }

    private void addRegion(EntityStore store, CompositeStatePresentation presentation) {
        boolean horizontal = isHorizontal();
        double[] offsets = horizontal ? presentation.getHorizontalRegionOffsets()
                : presentation.getVerticalRegionOffsets();
        double extent = horizontal ? presentation.getHeight() : presentation.getWidth();
        double last = offsets.length == 0 ? 0 : offsets[offsets.length - 1];
        UCompositeState state = presentation.getCompositeState();
        SimpleUmlUtil.setEntityStore(store);
        if (!state.isOrthogonal()) {
            SimpleCompositeState first = new SimpleCompositeState(store);
            UCompositeState region = first.createCompositeState(state);
            for (Object vertex : state.getSubvertexes().toArray()) {
                if (vertex != region) {
                    first.addSubvertex((UStateVertex) vertex);
                }
            }
            state.setOrthogonal(true);
        }
        new SimpleCompositeState(store).createCompositeState(state);
        double[] added = Arrays.copyOf(offsets, offsets.length + 1);
        added[offsets.length] = extent;
        if (horizontal) {
            presentation.setHeight(extent + extent - last);
            presentation.setRegionOffsets(added, new double[0]);
        } else {
            presentation.setWidth(extent + extent - last);
            presentation.setRegionOffsets(new double[0], added);
        }
    }
}

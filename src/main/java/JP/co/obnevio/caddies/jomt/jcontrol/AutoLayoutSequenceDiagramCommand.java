package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.extension.layout.JomtLayout;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * The automatic layout of a sequence diagram, run by AutoLayoutDiagramCommand with its diagram,
 * view, presentations and layout type. The messages take no part in the layout, so the lifelines
 * are not layered by them but laid out side by side; the messages follow their lifelines.
 */
public class AutoLayoutSequenceDiagramCommand extends AbstractCommand {

    protected UDiagram diagram;

    protected DiagramView view;

    /** The diagram's presentations taking part in layout. */
    protected List presentations;

    /** The layout type handed to JomtLayout. */
    protected String layoutType;

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        List lifelines = new ArrayList();
        for (Object p : presentations) {
            if (!PresentationUtil.isMessagePresentation(p)) {
                lifelines.add(p);
            }
        }
        new JomtLayout().layout(layoutType, diagram, null, lifelines);
    }
}

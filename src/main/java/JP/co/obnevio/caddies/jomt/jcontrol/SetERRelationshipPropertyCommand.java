package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.HashMap;
import java.util.Map;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.AbstractCommand;

/**
 * Sets the kind, or the multiplicity at the child's end, of the selected ER relationships (the
 * popup items "SetERRelationshipProperty%" and "Identifying", "NonIdentifying", "0orMore",
 * "1orMore", "0or1" or "1"), in one step that undo takes back. A many-to-many relationship is
 * left as it is.
 */
public class SetERRelationshipPropertyCommand extends AbstractCommand {

    /** The multiplicities of the child's end, by the argument that names them. */
    private static final Map<String, String> RANGES = new HashMap<String, String>();

    static {
        RANGES.put("0orMore", "0..*");
        RANGES.put("1orMore", "1..*");
        RANGES.put("0or1", "0..1");
        RANGES.put("1", "1");
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || argumentString == null) {
            return;
        }
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (!(presentation instanceof IERRelationshipPresentation)) {
                continue;
            }
            ERRelationship relationship = (ERRelationship) presentation.getModel();
            if (relationship.isMultiToMulti()) {
                continue;
            }
            if ("Identifying".equals(argumentString) || "NonIdentifying".equals(argumentString)) {
                relationship.setIdentifying("Identifying".equals(argumentString));
            } else if (RANGES.containsKey(argumentString)) {
                new SimpleERRelationshipEnd(store, (ERRelationshipEnd) relationship.getConnection(1))
                        .setMultiplicity(RANGES.get(argumentString));
            }
        }
    }
}

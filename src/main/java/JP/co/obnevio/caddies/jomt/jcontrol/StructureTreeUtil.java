package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * Which model elements the structure tree shows, and where association ends go in it.
 */
public class StructureTreeUtil {

    /**
     * @return true for the kinds of element the structure tree has nodes for (packages,
     *         classifiers, their attributes, operations and association ends, diagrams, composite
     *         and action states, pseudostates and objects), unless the element is one the user
     *         never sees
     */
    public static boolean canShow(UModelElement element) {
        if (element == null || ClassifierUtil2.isHiddenElement(element)) {
            return false;
        }
        return element instanceof UPackage || element instanceof UClassifier
                || element instanceof UAttribute || element instanceof UOperation
                || element instanceof UAssociationEnd || element instanceof UDiagram
                || element instanceof UCompositeState || element instanceof UActionState
                || element instanceof UPseudostate || element instanceof UObject;
    }

    /**
     * An association end is shown under the classifier at the other end; with the preference
     * "basic.only_show_navigatable_associationend_on_the_tree" on, only a navigable end is.
     */
    public boolean isShownAssociationEnd(UAssociationEnd end) {
        return !AppContext.preferences.getBoolean(
                "basic.only_show_navigatable_associationend_on_the_tree")
                || "navigable".equals(end.getNavigableType());
    }

    /**
     * @return the element whose node holds the association end: the type of the other end
     */
    public UModelElement getEndOwner(UAssociationEnd end) {
        UAssociationEnd opposite = SimpleAssociationEnd.getOppositeAssociationEnd(end);
        return opposite == null ? null : opposite.getType();
    }
}

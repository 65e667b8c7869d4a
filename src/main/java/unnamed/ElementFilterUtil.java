package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * Tells which elements of a package are left out when a class diagram is made from it.
 */
public class ElementFilterUtil {

    private ElementFilterUtil() {
    }

    /**
     * Elements of the model types that have no symbol of their own on a class diagram or reach
     * it another way: diagrams, behaviours (state machines and activities, collaborations,
     * interactions) and relationships, which are drawn afterwards between the symbols that are
     * on the diagram.
     *
     * @param element an owned element of the package
     * @return true when the element's type is left out
     */
    public static boolean isExcludedType(UModelElement element) {
        return element instanceof UDiagram || element instanceof UStateMachine
                || element instanceof UCollaboration || element instanceof UInteraction
                || element instanceof URelationship;
    }

    /**
     * Elements whose kind the model marks as belonging to another notation: the elements of the
     * ER models (ER models, their domains and data types and everything in them) and the items
     * carried by flows (classifiers in state).
     *
     * @param element an owned element of the package
     * @return true when the element's kind is left out
     */
    public static boolean isExcludedKind(UModelElement element) {
        return SimpleModelElement.isERModelElement(element)
                || element instanceof UClassifier
                        && ClassifierUtil2.isFlowItemModel((UClassifier) element);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

/**
 * Creates an operation in a classifier from the project tree and keeps it for
 * {@link #getCreatedFeature()}. Like an operation made in the property view, it starts with a
 * void return parameter, and it is abstract in a classifier with the "interface" stereotype.
 */
public class CreateMethodFromPrjCommand extends CreateAttributeFromPrjCommand {

    /**
     * Run as a command: creates the operation in the owner set, else in the selected classifier
     * (nothing when none is selected), with the name set, else the default name.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        UClassifier target = owner;
        if (target == null) {
            UModelElement selected = AppContext.controller.getSelectedElement();
            if (!(selected instanceof UClassifier)) {
                return;
            }
            target = (UClassifier) selected;
        }
        String operationName = name;
        if (operationName == null) {
            // The method label plus the project counter, as for an operation made in the
            // property view.
            operationName = AppEdition.getResources().getProperty("uml.method.label")
                    + AppContext.modelManager.getCurrentProject().methodNum++;
        }
        createdFeature = createFeature(store, target, operationName);
        fitPresentations(target);
    }

    @Override
    protected UFeature createFeature(EntityStore doc, UClassifier classifier, String operationName) {
        SimpleOperation simpleOperation = new SimpleOperation(doc);
        UOperation operation = simpleOperation.createOperation(classifier, operationName);
        if (SimpleModelElement.containsSpecifiedStereotype(classifier, "interface")) {
            simpleOperation.setAbstract(true);
        }
        JSimpleParameter returnParameter = new JSimpleParameter(doc);
        returnParameter.createParameter(operation, JUPrimitive.VOID);
        returnParameter.setDirection(UParameterDirectionKind.RETURN);
        return operation;
    }
}

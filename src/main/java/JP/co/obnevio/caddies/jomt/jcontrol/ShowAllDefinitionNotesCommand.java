package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the definition notes of the selected classes and of all their features, or hides them
 * all when the first class shows every one already (the popup item "ShowAllDefinitionNotes%all").
 */
public class ShowAllDefinitionNotesCommand extends ShowDefinitionNoteCommand {

    @Override
    public void setArgumentString(String value) {
        // "all": the classes and their features, in one direction
        argumentSet = true;
    }

    @Override
    protected void process() {
        for (Object presentation : getSelectedPresentations()) {
            if (presentation instanceof IClassifierPresentation
                    && ((IClassifierPresentation) presentation).getModel() instanceof UClassifier) {
                defaultVisible = !isAllShown((IClassifierPresentation) presentation);
                break;
            }
        }
        super.process();
    }

    /**
     * @return whether the class's definition note and those of all its features are shown
     */
    private static boolean isAllShown(IClassifierPresentation presentation) {
        UClassifier model = (UClassifier) presentation.getModel();
        List features = new ArrayList(model.getStructuralFeatures());
        features.addAll(model.getBehavioralFeatures());
        if (!presentation.getDefinitionNoteVisibility(model)) {
            return false;
        }
        for (Object feature : features) {
            if (!presentation.getDefinitionNoteVisibility((UFeature) feature)) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Toggles the definition note of one feature, chosen by id, of the classifier shown by the first
 * selected presentation. The argument is taken as the feature id, so argumentSet stays false and
 * the inherited updateNoteVisibility flips the note's current visibility.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ShowDefinitionNoteOfFeatureCommand extends ShowDefinitionNoteCommand {
    String featureId = "";
    @Override
    public void setArgumentString(String value) {
        this.featureId = value;
    }
    @Override
    protected void process() {
        // At least one presentation must be selected; only the first is used.
        IUPresentation presentation = AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations()[0];
        UModelElement modelElement = presentation.getModel();
        List<Object> featureList = new ArrayList<>();
        if (modelElement instanceof UClassifier) {
            UClassifier uml2Classifier = (UClassifier) modelElement;
            featureList.addAll(uml2Classifier.getStructuralFeatures());
            featureList.addAll(uml2Classifier.getBehavioralFeatures());
        }
        // Finds the first feature whose id equals featureId, using null-tolerant equality; a
        // non-classifier model yields an empty list and so no match.
        Optional<UModelElement> featureOptional = featureList.stream().filter(UModelElement.class::isInstance).map(UModelElement.class::cast).filter(uml2Feature -> Objects.equal(uml2Feature.getId(), this.featureId)).findFirst();
        // When nothing matches, null is passed and updateNoteVisibility returns without changing
        // anything.
        updateNoteVisibility(presentation, featureOptional.orElse(null));
    }
}

/*
 * Repairs a loaded model in one pass over every entity in the store. Use cases that carry
 * description tags but no "create_description" tag get a description created. Usages from models
 * without version info, or with a version below 23, get a "realize" stereotype moved to the front.
 * ER diagrams with a non-empty third alias have that alias set to null. All changes go through the
 * SimpleUML wrappers, which are bound to the store first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.List;

public class CorrectExtentionElementsCommand extends CorrectModelCommand {
    
    @Override
    protected void correctModel() throws IllegalModelTypeException {
        // Without a context, nothing is changed.
        if (context == null) {
            return;
        }
        JomtEntityStore doc = context.doc;
        // The store must be set before any getSimpleUml call in the loop.
        SimpleUmlUtil.setEntityStore(doc);
        // The loop iterates a snapshot array, so entities that the corrections add or remove do
        // not change which entities the loop visits.
        Object[] objs = doc.getAllEntities().toArray();
        for (int i = 0; i < objs.length; i++) {
            Object o = objs[i];
            if (o instanceof UUseCase) {
                UUseCase uc = (UUseCase) o;
                SimpleUseCase sUC = (SimpleUseCase) SimpleUmlUtil.getSimpleUml(uc);
                // ユースケース記述を追加
                if (hasDescriptionTags(uc) && !hasCreateDescription(uc)) {
                    sUC.createDescription();
                }
            } else if (o instanceof UUsage) {
                UUsage usage = (UUsage) o;
                List stereotypes;
                // Missing model info counts as an old model, so the usage still gets the
                // stereotype.
                if (doc.getModelManageInfo() == null || 
                    (doc.getModelManageInfo() != null &&
                    doc.getModelManageInfo().getCurrentModelVersion() < 23)) {
                    SimpleModelElement sUsage = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(usage);
                    // ステレオタイプ「realize」を追加
                    sUsage.addStereotype("realize");
                    stereotypes = usage.getStereotypes();
                    if (stereotypes.size() > 1) {
                        // Moves the last stereotype to index 0. For example, [a, b, realize]
                        // becomes [realize, a, b]. A list of one is left alone.
                        stereotypes.add(0, stereotypes.remove(stereotypes.size() - 1));
                    }
                }
            } else if (o instanceof UERDiagram) {
                UERDiagram er = (UERDiagram) o;
                SimpleModelElement se = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(er);
                // Only a non-empty third alias is cleared. An empty alias stays as it is.
                if(!se.getAlias3().equals("")) {
                    se.setAlias3(null);
                }
            }
        }
    }

    private boolean hasDescriptionTags(UUseCase uc) {
        // Returns true as soon as any one of the eleven description tags exists on the use case.
        // It returns false only when all of them are missing.
        if (findTaggedValue(uc, "uc.description.branch_sequence") == null &&
            findTaggedValue(uc, "uc.description.level") == null &&
            findTaggedValue(uc, "uc.description.basicinsurance") == null &&
            findTaggedValue(uc, "uc.description.note") == null &&
            findTaggedValue(uc, "uc.description.precondition") == null &&
            findTaggedValue(uc, "uc.description.benefit") == null &&
            findTaggedValue(uc, "uc.description.successinsurance") == null &&
            findTaggedValue(uc, "uc.description.base_sequence") == null &&
            findTaggedValue(uc, "uc.description.trigger") == null &&
            findTaggedValue(uc, "uc.description.scope") == null &&
            findTaggedValue(uc, "uc.description.context") == null) {
            return false;
        }
        return true;
    }

    private UTaggedValue findTaggedValue(UUseCase uc, String tagName) {
        return SimpleModelElement.getTaggedValue(uc, tagName);
    }
    
    private boolean hasCreateDescription(UUseCase uc) {
        return findTaggedValue(uc, "create_description") != null;
    }
}

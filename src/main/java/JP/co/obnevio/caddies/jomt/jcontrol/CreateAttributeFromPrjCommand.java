package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

import unnamed.AbstractCommand;

/**
 * Creates an attribute of the name set in the owner set, inside the transaction its caller has
 * opened, and keeps it for {@link #getCreatedFeature()}. Subclasses choose the kind of feature in
 * {@link #createFeature(EntityStore, UClassifier, String)}.
 */
public class CreateAttributeFromPrjCommand extends AbstractCommand {

    /** The name of the feature to create. */
    protected String name;

    /** The classifier that is to own the feature. */
    protected UClassifier owner;

    /** The feature made by the last {@link #create}, or null before. */
    protected UFeature createdFeature;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param owner the classifier that is to own the feature
     */
    public void setOwner(UClassifier owner) {
        this.owner = owner;
    }

    /**
     * Creates the feature, in the transaction the caller holds open on the store.
     *
     * @throws BadTransactionException when no transaction is open on the store
     */
    public void create(EntityStore doc) throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        createdFeature = createFeature(doc, owner, name);
    }

    /**
     * Run as a command (the project tree's item): creates the attribute in the owner set, else in
     * the selected classifier (nothing when none is selected), with the name set, else the
     * kind's default name followed by the first number no feature of the owner has.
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
        String attributeName = name;
        if (attributeName == null) {
            String label = AppEdition.getResources().getProperty(getNameKey());
            Set<String> names = new HashSet<String>();
            for (Object feature : target.getFeatures()) {
                names.add(((UFeature) feature).getNameString());
            }
            int number = 0;
            while (names.contains(label + number)) {
                number++;
            }
            attributeName = label + number;
        }
        createdFeature = createFeature(store, target, attributeName);
        fitPresentations(target);
    }

    /**
     * Fits the boxes of the element to what they show now, a classifier's new feature's row too,
     * and the boxes of the data stores and external entities a classifier stands for, of its
     * instances and of the parts it types. A sequence lifeline's head keeps its size, which its
     * line and activations hang from.
     */
    protected static void fitPresentations(UModelElement element) {
        List boxes = new ArrayList(PresentationUtil.getAllRelatedPresentations(element));
        if (element instanceof UClassifier) {
            List shown = new ArrayList(((UClassifier) element).getClassifierInv());
            shown.addAll(((UClassifier) element).getAssociationEnds());
            for (Object each : shown) {
                boxes.addAll(((UModelElement) each).getPresentations());
            }
        }
        for (Object presentation : boxes) {
            if (presentation instanceof ILabelPresentation
                    && !(presentation instanceof ClassifierRolePresentation)) {
                ((ILabelPresentation) presentation).resize();
            }
        }
    }

    /**
     * @return the key of the kind's default name in the application resources
     */
    protected String getNameKey() {
        return "uml.attribute.label";
    }

    /**
     * Creates the feature; the base creates an attribute at the end of the owner's features, of
     * the default type the settings give (none where there are no settings, as for a doclet run
     * on its own, whose editor types the attribute itself).
     */
    protected UFeature createFeature(EntityStore doc, UClassifier owner, String name) {
        return new SimpleAttribute(doc).createAttribute(owner,
                AppContext.preferences == null ? null : JomtUtilities.getAttrDefType(), name);
    }

    /**
     * @return the feature made by the last creation, or null before
     */
    public UFeature getCreatedFeature() {
        return createdFeature;
    }
}

/*
 * Creates a UML state invariant on a lifeline of an interaction diagram and shows it as a label
 * standing on that lifeline. execute takes the role from the first of the inherited presentations
 * and refuses when isBelowTermination reports true. It then creates the invariant in the
 * collaboration's first interaction in one transaction, registers and sizes the label, and
 * notifies the controls after the commit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateInvariant;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

public class CreateStateInvariantCommand extends CreateInteractionFragmentCommand {

    /**
     * Kept here as well as in the superclass, since setLabel passes the label on and also stores
     * it.
     */
    protected ILabelPresentation label;

    @Override
    public void setLabel(ILabelPresentation label) {
        super.setLabel(label);
        this.label = label;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        // Requires at least one presentation, the first being an IClassifierRolePresentation; this
        // cast runs before the null checks below.
        UClassifierRole role = (UClassifierRole)
            ((IClassifierRolePresentation)presentations.get(0)).getModel();
        if (label == null
            || doc == null
            || diagram == null
            || role == null) return;

        if (isBelowTermination()) {
            MessageDialogs.showMessage("uml", "stateinvariant_cannot_below_termination.message");
            return;
        }
        try {

            // The busy flag is set inside the try, so the finally clears it on every path past the
            // checks.
            DiagramView.setBusy(true);

            if (useTransaction) {
                doc.beginTransaction();
            }
            SimpleUmlUtil.setEntityStore(doc);

            SimpleStateInvariant simple = new SimpleStateInvariant(doc);
            // Only the first interaction of the diagram's collaboration receives the invariant.
            UInteraction interaction = (UInteraction)
                ((UInteractionDiagram)diagram).getCollaboration().getInteractions().get(0);
            UStateInvariant invariant = simple.createStateInvariant(interaction, role);

            SimpleDiagram simpleDiagram = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);
            doc.add(label);
            simpleDiagram.addPresentation(label, invariant);
            // The label stands on its lifeline, which keeps it on its line.
            label.addServer((IClassifierRolePresentation)presentations.get(0));
            label.setDefaultColor();

            ModelRefresher.refresh(invariant);

            // An image size fixes the label's size; otherwise it is resized once and auto-resize
            // ends off in both branches.
            ImageSizeHelper sizeHelper = new ImageSizeHelper(label);
            if (sizeHelper.hasImageSize()) {
                label.setAutoResize(false);
                label.setWidth(sizeHelper.getWidth());
                label.setHeight(sizeHelper.getHeight());
            } else {
                label.setAutoResize(true);
                label.resize();
                label.setAutoResize(false);
            }

            if (useTransaction) {
                doc.commitTransaction();
            }
            // Controls are notified only after a commit, never after an abort.
            if (AppContext.controlManager != null) {
                AppContext.controlManager.notifyControls(updateView);
            }
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            if (useTransaction) {
                doc.abortTransaction();
            }
        } catch (IllegalModelTypeException e) {
            MessageDialogs.showException(e);
            if (useTransaction) {
                doc.abortTransaction();
            }
        } catch (Exception e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        } finally {
            DiagramView.setBusy(false);
        }
    }
}

/*
 * Toggles a block below the name of requirement and test-case presentations. getTargets narrows
 * the classifier presentations from the base class to those two kinds. getFlag and setFlag then
 * branch on the kind, treating every non-requirement as a test case.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows or hides the compartment below the name of the selected requirements (their id and text
 * together) and test cases (their details) (see {@link SetPresentationFlagCommand}).
 */
public class SetVisibleForRequirementTestcaseCompartmentCommand
        extends SetPresentationFlagCommand<IClassifierPresentation> {

    public SetVisibleForRequirementTestcaseCompartmentCommand() {
        super(IClassifierPresentation.class);
    }

    @Override
    protected List<IClassifierPresentation> getTargets() {
        List<IClassifierPresentation> targets = new ArrayList<>();
        // Keeps the base list's order and drops every other classifier, such as a plain class; the
        // ITestCasePresentation casts below depend on this filter.
        for (IClassifierPresentation presentation : super.getTargets()) {
            if (presentation instanceof IRequirementPresentation
                    || presentation instanceof ITestCasePresentation) {
                targets.add(presentation);
            }
        }
        return targets;
    }

    @Override
    protected boolean getFlag(IClassifierPresentation presentation) {
        if (presentation instanceof IRequirementPresentation) {
            return ((IRequirementPresentation) presentation).isRequirementTextIDBlockVisible();
        }
        // Anything that is not a requirement is cast to a test case; a presentation outside the
        // filtered list would throw ClassCastException here.
        return ((ITestCasePresentation) presentation).isTestcaseDetailBlockVisible();
    }

    @Override
    protected void setFlag(EntityStore store, IClassifierPresentation presentation,
            boolean flag) {
        // A presentation implementing both interfaces takes the requirement branch, as in getFlag,
        // so the block read and the block written are the same one.
        if (presentation instanceof IRequirementPresentation) {
            ((IRequirementPresentation) presentation).setRequirementTextIDBlockVisible(flag);
        } else {
            ((ITestCasePresentation) presentation).setTestcaseDetailBlockVisible(flag);
        }
    }
}

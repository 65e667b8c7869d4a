/*
 * Adds a new time unit to a timing diagram. A constraint tagged as a time unit is created in the
 * diagram's first interaction, and a time-unit presentation for it is placed after the existing
 * units and attached to the diagram frame. Each lifeline then gets a state line on the new unit,
 * backed by a new state invariant. That invariant's constraint is copied from the lifeline's state
 * line on the neighbouring unit, or else taken from the lifeline's role. Everything runs inside
 * one transaction when useTransaction is set; failures abort it and are shown in dialogs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateInvariant;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTimeConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.AbstractCommand;

/**
 * 時間単位を生成するコマンドです。
 *
 */
public class CreateTimeUnitCommand extends AbstractCommand {

    /**
     * 時間単位の親図です。
     *
     */
    protected UTimingDiagram timingDiagram;

    /**
     * 時間単位の名前です。
     *
     */
    protected String unitName;

    /**
     * When no diagram was set, the current view's diagram is used if it is a timing diagram, and
     * it is kept in the field. Without a store or a timing diagram, the command returns with
     * nothing changed.
     */
    @Override
    public void execute() {
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;
        if (store == null) {
            return;
        }
        if (timingDiagram == null) {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            if (view != null && view.getDiagram() instanceof UTimingDiagram) {
                timingDiagram = (UTimingDiagram) view.getDiagram();
            }
        }
        if (timingDiagram == null) {
            return;
        }
        // With the entity store disabled and on the event dispatch thread, any editing in the
        // current view is stopped before the model changes.
        if (!AppContext.isEntityStoreEnabled() && SwingUtilities.isEventDispatchThread()) {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            if (view != null) {
                view.stopEditing();
            }
        }

        try {
            if (useTransaction) {
                store.beginTransaction();
            }
            // The store is registered with SimpleUmlUtil before getSimpleUml looks up the
            // diagram's wrapper.
            SimpleUmlUtil.setEntityStore(store);
            SimpleTimeConstraint builder = new SimpleTimeConstraint(store);
            // Only the first interaction of the diagram's collaboration is used. An empty list
            // throws, which ends in the generic handler that aborts and shows the error.
            UInteraction interaction =
                    (UInteraction) timingDiagram.getCollaboration()
                        .getInteractions().get(0);
            UConstraint con = builder.createConstraint(interaction);
            // A null or empty name leaves the constraint with whatever name createConstraint gave
            // it.
            if (!Strings.isNullOrEmpty(unitName)) {
                builder.setName(unitName);
            }
            builder.setTaggedValue("jude.uml.time_unit", "true");
            SimpleDiagram sDia = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(timingDiagram);
            ITimeUnitPresentation newUnit = new TimeUnitPresentation();
            newUnit.setDefaultColor();
            // Unit visibility is copied from the diagram.
            newUnit.setUnitVisible(timingDiagram.isUnitVisible());
            store.add(newUnit);
            sDia.addPresentation(newUnit, con);
            // Placement runs after the presentation has been added to the diagram.
            placeTimeUnit(newUnit);

            SimpleStateInvariant invariantBuilder = new SimpleStateInvariant(store);
            // Roles are taken from all elements owned by the interaction's context. A role gets no
            // state line if it has no lifeline presentation or if no constraint can be found for
            // it.
            for (UClassifierRole role : Iterables.filter(
                    interaction.getContext().getAllOwnedElements(), UClassifierRole.class)) {
                ILifelinePresentation lifeline =
                        (ILifelinePresentation) JomtUtilities.getFirst(ILifelinePresentation.class,
                            role.getPresentations());
                if (lifeline == null) {
                    continue;
                }
                UConstraint invariant = findInvariantConstraint(newUnit, lifeline);
                if (invariant == null) {
                    continue;
                }
                IStateLinePresentation stateLine = new StateLinePresentation();
                stateLine.setDefaultColor();
                // The state line's depth is one less than its lifeline's depth.
                stateLine.setDepth(lifeline.getDepth() - 1);
                store.add(stateLine);
                // The new invariant belongs to the interaction and the role. setInvariant applies
                // to the invariant the same builder has just created.
                sDia.addPresentation(stateLine, invariantBuilder.createStateInvariant(interaction, role));
                invariantBuilder.setInvariant(invariant);
                stateLine.addServer(newUnit);
                // The continuity check runs after the state line is attached to the unit. The line
                // is marked continuous only when both neighbours exist and both are continuous.
                if (stateLine.getPrevious() != null && stateLine.getNext() != null) {
                    if (stateLine.getPrevious().isContinuous() && stateLine.getNext().isContinuous()) {
                        invariantBuilder.setContinuous(true);
                    }
                }
            }
            if (useTransaction) {
                store.commitTransaction();
            }

        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            if (useTransaction) {
                store.abortTransaction();
            }
            return;
        } catch (Exception e) {
            if (useTransaction) {
                store.abortTransaction();
            }
            MessageDialogs.showException(e);
            return;
        } finally {
            // Busy is only cleared here; execute never raises it.
            DiagramView.setBusy(false);
        }
    }

    /**
     * The neighbour to copy from is the next unit when the new one has index 0, and the previous
     * unit otherwise. Its clients are searched for the state line with the same lifeline
     * presentation, matched by identity, and the constraint of that line's state invariant is
     * returned. With no neighbour or no match, the role's constraint is used instead.
     */
    private UConstraint findInvariantConstraint(ITimeUnitPresentation timeUnit,
            ILifelinePresentation lifelinePresentation) {
        ITimeUnitPresentation oldTimeUnit = timeUnit.getIndex() == 0 ?
                timeUnit.getNext() : timeUnit.getPrevious();
        if (oldTimeUnit != null) {
            for (IStateLinePresentation stateLine : Iterables.filter(oldTimeUnit.getClients(),
                    IStateLinePresentation.class)) {
                if (stateLine.getLifelinePresentation() == lifelinePresentation) {
                    UStateInvariant invariant = (UStateInvariant) stateLine.getModel();
                    return invariant.getInvariant();
                }
            }
        }
        return findRoleConstraint(lifelinePresentation.getClassifierRole());
    }

    /**
     * 時間単位を置く位置を制御します。
     *
     * @param unitPresentation 配置する時間単位のプレゼンテーション
     */
    protected void placeTimeUnit(ITimeUnitPresentation unitPresentation) {
        // The location is computed from the time units among the frame's clients before addServer
        // attaches the new unit to the frame. The index equals the number of time-unit
        // presentations the diagram reports at this point.
        IFramePresentation framePresentation =
                SimpleDiagram.getFramePresentation(timingDiagram);
        unitPresentation.setLocation(computeUnitLocation(JomtUtilities.cast(ITimeUnitPresentation.class,
            framePresentation.getClients())));
        unitPresentation.setIndex(timingDiagram.getTimeUnitPresentations().size());
        unitPresentation.addServer(framePresentation);
    }

    /**
     * Returns whatever getFirst picks from the role's constraints, filtered to UConstraint.
     */
    private UConstraint findRoleConstraint(UClassifierRole role) {
        return (UConstraint) JomtUtilities.getFirst(UConstraint.class, role.getConstraints());
    }

    /**
     * The first unit sits at the diagram's base x, with y equal to the frame's maximum y minus 10;
     * with maxY 400 it is placed at y 390. A later unit starts at the right edge and top of the
     * last unit in the list: a last unit spanning x 100 to 160 with minY 50 puts the new one at
     * (160, 50).
     */
    private Pnt2d computeUnitLocation(List<ITimeUnitPresentation> oldTimeUnits) {
        IFramePresentation framePresentation = SimpleDiagram.getFramePresentation(timingDiagram);
        if (oldTimeUnits.isEmpty()) {
            return new Pnt2d(timingDiagram.getTimeUnitBaseX(), framePresentation.getMaxY() - 10);
        } else {
            ITimeUnitPresentation last = oldTimeUnits.get(oldTimeUnits.size() - 1);
            return new Pnt2d(last.getMaxX(), last.getMinY());
        }
    }

    /**
     * 時間単位の親図をセットします。
     *
     * @param newTimingDiagram 時間単位の親図
     */
    public void setTimingDiagram(UTimingDiagram newTimingDiagram) {
        // A diagram set here takes precedence over the current-view lookup in execute.
        timingDiagram = newTimingDiagram;
    }

    /**
     * 時間単位の名前をセットします。
     *
     * @param newUnitName 時間単位の名前
     */
    public void setUnitName(String newUnitName) {
        unitName = newUnitName;
    }
}

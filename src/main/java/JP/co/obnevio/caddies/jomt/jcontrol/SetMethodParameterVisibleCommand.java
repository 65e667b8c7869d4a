/*
 * Shows or hides one part of the parameter text of operations and messages on five kinds of
 * presentation: classifier boxes, subsystems, and sequence, timing and collaboration messages. The
 * constructor takes one reading predicate per kind, setters only for classifiers and subsystems,
 * and one style key for the three message kinds. That lets the same logic serve the whole
 * parameter list (the default constructor) and the type and direction subclasses. isTarget picks
 * the presentations to act on, getFlag reads the current state through the matching predicate, and
 * setFlag writes it through a setter or, for messages, through the style.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the parameters of the operations or messages of the selected classifier boxes,
 * subsystems and messages (the popup item "SetMethodParameterVisible"). The items that show or
 * hide a part of the parameters (their types, their directions) work the same way on that part's
 * switch.
 */
public class SetMethodParameterVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    /**
     * Reads the switch of a classifier box; the matching writer is setClassifierFlag.
     */
    private final Predicate<IClassifierPresentation> classifierFlag;

    /**
     * Writes the switch of a classifier box. Classifiers and subsystems are the only kinds with a
     * setter; messages are written through messageStyle instead.
     */
    private final BiConsumer<IClassifierPresentation, Boolean> setClassifierFlag;

    /**
     * Reads the switch of a subsystem; getFlag falls back to it when no other kind matched.
     */
    private final Predicate<ISubsystemPresentation> subsystemFlag;

    /**
     * Writes the switch of a subsystem.
     */
    private final BiConsumer<ISubsystemPresentation, Boolean> setSubsystemFlag;

    /**
     * Reads the switch of a sequence message. The three message switches are read through
     * predicates but written only as a style value.
     */
    private final Predicate<IMessagePresentation> messageFlag;

    /**
     * Reads the switch of a timing message.
     */
    private final Predicate<ITimingMessagePresentation> timingMessageFlag;

    /**
     * Reads the switch of a collaboration message.
     */
    private final Predicate<IMessageCLPresentation> collaborationMessageFlag;

    /** The style key messages keep the switch under. */
    private final String messageStyle;

    /**
     * Binds the whole-parameter switch: the plain parameter visibility getters and setters, and
     * the parameter visibility style key.
     */
    public SetMethodParameterVisibleCommand() {
        this(IClassifierPresentation::getParameterVisibility,
                IClassifierPresentation::setParameterVisibility,
                ISubsystemPresentation::getParameterVisibility,
                ISubsystemPresentation::setParameterVisibility,
                IMessagePresentation::getParameterVisibility,
                ITimingMessagePresentation::getParameterVisibility,
                IMessageCLPresentation::getParameterVisibility,
                SequenceDiagramUtil.PARAMETER_VISIBILITY);
    }

    /**
     * A command on the switch of one part of the parameters, read and set through the members
     * given for each kind of presentation.
     */
    protected SetMethodParameterVisibleCommand(Predicate<IClassifierPresentation> classifierFlag,
            BiConsumer<IClassifierPresentation, Boolean> setClassifierFlag,
            Predicate<ISubsystemPresentation> subsystemFlag,
            BiConsumer<ISubsystemPresentation, Boolean> setSubsystemFlag,
            Predicate<IMessagePresentation> messageFlag,
            Predicate<ITimingMessagePresentation> timingMessageFlag,
            Predicate<IMessageCLPresentation> collaborationMessageFlag, String messageStyle) {
        // Typed on IUPresentation so one command can take all five unrelated presentation kinds;
        // isTarget does the narrowing.
        super(IUPresentation.class);
        this.classifierFlag = classifierFlag;
        this.setClassifierFlag = setClassifierFlag;
        this.subsystemFlag = subsystemFlag;
        this.setSubsystemFlag = setSubsystemFlag;
        this.messageFlag = messageFlag;
        this.timingMessageFlag = timingMessageFlag;
        this.collaborationMessageFlag = collaborationMessageFlag;
        this.messageStyle = messageStyle;
    }

    /**
     * True for any of the five kinds that has a predicate. getFlag and setFlag cast without
     * further checks, so they rely on only these presentations passing.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation
                || presentation instanceof ISubsystemPresentation
                || presentation instanceof IMessagePresentation
                || presentation instanceof ITimingMessagePresentation
                || presentation instanceof IMessageCLPresentation;
    }

    /**
     * Tests the kinds in a fixed order and returns the first match's predicate. A presentation
     * that is both a classifier and another kind is read as a classifier, and setFlag also writes
     * it as one.
     */
    @Override
    protected boolean getFlag(IUPresentation presentation) {
        if (presentation instanceof IClassifierPresentation) {
            return classifierFlag.test((IClassifierPresentation) presentation);
        }
        if (presentation instanceof IMessagePresentation) {
            return messageFlag.test((IMessagePresentation) presentation);
        }
        if (presentation instanceof ITimingMessagePresentation) {
            return timingMessageFlag.test((ITimingMessagePresentation) presentation);
        }
        if (presentation instanceof IMessageCLPresentation) {
            return collaborationMessageFlag.test((IMessageCLPresentation) presentation);
        }
        // Only subsystems should reach this line once isTarget has held; any other presentation
        // would fail this cast with a ClassCastException.
        return subsystemFlag.test((ISubsystemPresentation) presentation);
    }

    /**
     * Classifiers and subsystems are set through their setters; every other target is one of the
     * three message kinds.
     */
    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        // For example, shown = false on a sequence message stores the string "false" (from
        // String.valueOf) under messageStyle; the message must implement IStyleMapOwner or the
        // cast fails.
        if (presentation instanceof IClassifierPresentation) {
            setClassifierFlag.accept((IClassifierPresentation) presentation, shown);
        } else if (presentation instanceof ISubsystemPresentation) {
            setSubsystemFlag.accept((ISubsystemPresentation) presentation, shown);
        } else {
            // Messages keep the switch in their style.
            StyleSupport.setValueWithSetChanged((IStyleMapOwner) presentation, messageStyle,
                    String.valueOf(shown));
        }
    }
}

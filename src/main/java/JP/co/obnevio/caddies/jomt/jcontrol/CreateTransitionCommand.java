/*
 * Creates a state-machine transition between the source and target presentations, and is also used
 * for data-flow arrows. createModel builds the transition in the diagram's state machine and then
 * picks a default label. The default is a numbered data-flow name with tagged values, an event
 * label or a guard label, chosen by data-flow mode, diagram type and the kinds of source and
 * target. Names given through setEventName or setGuardText are applied last and replace any
 * default.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import java.util.ArrayList;
import java.util.List;

/**
 * 遷移を生成する Commandです。
 */

public class CreateTransitionCommand extends CreateRelationCommand {
    /**
     * Explicit event name and guard text; null keeps whatever default createModel chose.
     */
    private String eventName = null;
    private String guardText = null;
    /**
     * Written as a tagged value only on data-flow transitions, and only when not null.
     */
    private String arrowType = null;

    /**
     * Switches createModel to the data-flow branch, which takes precedence over the event and
     * guard defaults.
     */
    private boolean dataFlow = false;

    public CreateTransitionCommand() {
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setGuardText(String guardText) {
        this.guardText = guardText;
    }

    /**
     * 遷移の生成可不可を判定する。
     *
     */
    @Override
    protected boolean canCreate() {
        // Delegates the check to TransitionPresentationUtil, passing only the source presentation.
        return TransitionPresentationUtil.isValidWithAlertMsg(sourcePresentation, null);
    }

    /**
     * 双方から遷移モデル要素を生成する。
     *
     * @param eStore EntityStore
     * @return UMLのUModelElement
     */
    @Override
	protected UModelElement createModel(EntityStore eStore) {
		UStateMachine machine =
            ((UStateChartDiagram) diagram)
        .
            getStateMachine();
		// The models behind both presentations must be state vertices, or the casts throw.
		UStateVertex[] roots =
		{
			(UStateVertex) sourcePresentation.getModel(),
			(UStateVertex) targetPresentation.getModel()
		};
        SimpleTransition simpleTransition = new SimpleTransition(eStore);
        createdModel = simpleTransition.createTransition(machine, roots);

        // DFDの場合 データフロー。
        if (dataFlow) {
            // Data-flow names use the project counter before it is incremented: with the counter
            // at 5 the label ends in 5 and the counter becomes 6. A non-null guardText later
            // replaces this name.
            simpleTransition.setGuard(
                AppEdition.getResources().getProperty("dfd.dataflow.name.label")
                + AppContext.modelManager.getCurrentProject()
                .dfdDataFlowNum++);
            simpleTransition.setTaggedValue("jude.dfd.kind.dataflow",
                                            "true");
            if (arrowType != null) {
                simpleTransition.setTaggedValue("jude.dfd.arrow.type",
                                                arrowType);
            }
        // StateChartの場合 イベント名
        } else if (isEventTransition()) {
            simpleTransition
                .setName(AppEdition.getResources().
                         getProperty("transition.event.label"));
        // StateChartの場合 ガード
        } else if (isGuardTransition()) {
            simpleTransition
                .setGuard(AppEdition.getResources().
                          getProperty("transition.guard.label"));
        }

        // イベント名指定あり
        if (eventName != null) {
            simpleTransition.setName(eventName);
        }
        // ガード名指定あり
        if (guardText != null) {
            simpleTransition.setGuard(guardText);
        }

		return createdModel;
	}

    public void setDataFlow(boolean b) {
       dataFlow = b;
    }

    public void setArrowType(String s) {
        arrowType = s;
    }

    /**
     * 状態図で、複合状態・サブマシン状態からの遷移にイベント名を付けるか判定する。
     *
     * @return bool true イベント名を付ける
     */
    private boolean isEventTransition() {
        // Applies only when the diagram type string is StateChart Diagram and the transition
        // leaves a composite or submachine state; the target must then be one of ten vertex kinds,
        // such as a final state, history, junction, choice, fork, join or stub.
        if (!
                "StateChart Diagram".equals(diagram.
                getDiagramType())) {
            return false;
        } else if ( ! ((sourcePresentation instanceof ICompositeStatePresentation)||
                        (sourcePresentation instanceof ISubmachineStatePresentation)) ) {
            return false;
        } else if (targetPresentation instanceof ICompositeStatePresentation) {
            return true;
        } else if (targetPresentation instanceof IFinalStatePresentation) {
            return true;
        } else if (targetPresentation instanceof IShallowHistoryPresentation) {
            return true;
        } else if (targetPresentation instanceof IDeepHistoryPresentation) {
            return true;
        } else if (targetPresentation instanceof IJunctionPointPresentation) {
            return true;
        } else if (targetPresentation instanceof IChoicePresentation) {
            return true;
        } else if (targetPresentation instanceof ISubmachineStatePresentation) {
            return true;
        } else if (targetPresentation instanceof IJoinPresentation) {
            return true;
        } else if (targetPresentation instanceof IForkPresentation) {
            return true;
        } else if (targetPresentation instanceof IStubStatePresentation) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 状態図で、ジャンクション・選択疑似状態からの遷移にガードを付けるか判定する。
     *
     * @return bool true ガードを付ける
     */
    private boolean isGuardTransition() {
        // Uses the same diagram check and the same ten target kinds, but for transitions leaving a
        // junction or choice; a source with more than one incoming transition gets no default
        // guard.
        if (!
                "StateChart Diagram".equals(diagram.
                getDiagramType())) {
            return false;
        } else if ( ! ((sourcePresentation instanceof IJunctionPointPresentation ) ||
                       (sourcePresentation instanceof IChoicePresentation )) ) {
            return false;
        } else if(getIncomingTransitions().size() > 1) {
            // すでにtransitionが存在した場合
            return false;
        } else if (targetPresentation instanceof ICompositeStatePresentation) {
            return true;
        } else if (targetPresentation instanceof IFinalStatePresentation) {
            return true;
        } else if (targetPresentation instanceof IShallowHistoryPresentation) {
            return true;
        } else if (targetPresentation instanceof IDeepHistoryPresentation) {
            return true;
        } else if (targetPresentation instanceof IJunctionPointPresentation) {
            return true;
        } else if (targetPresentation instanceof IChoicePresentation) {
            return true;
        } else if (targetPresentation instanceof ISubmachineStatePresentation) {
            return true;
        } else if (targetPresentation instanceof IJoinPresentation) {
            return true;
        } else if (targetPresentation instanceof IForkPresentation) {
            return true;
        } else if (targetPresentation instanceof IStubStatePresentation) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects the transition presentations among the source's clients whose target is the source
     * itself, each at most once; a junction with two arrows pointing into it yields a list of size
     * 2.
     */
    private List getIncomingTransitions() {
        List l = new ArrayList();
        for (IUPresentation cp : (List<IUPresentation>) sourcePresentation.getClients()) {
            if (cp instanceof ITransitionPresentation) {
                ITransitionPresentation ctp = (ITransitionPresentation) cp;
                if ((sourcePresentation == ctp.getTargetPresentation()) &&
                        !l.contains(ctp)) {
                    l.add(ctp);
                }
            }
        }
        return l;
    }

}

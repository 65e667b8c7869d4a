/*
 * Creates a new data flow diagram for one process box, meaning a subactivity state, by cloning the
 * diagram holding that box. Every presentation not linked to the box is then removed from the
 * copy. The box comes from the selected row of a matrix view (DiagramView2) when one is current.
 * Otherwise it comes from the first selected presentation in the current diagram view.
 * getTargetElement or createERDiagram caches its model in subactivityState. linkSubmachine then
 * makes the new diagram's state machine that state's submachine, and onDiagramCreated selects the
 * copied box. In the copy, each neighbouring process box joined by a transition is replaced by a
 * final state that keeps the transition's end.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.KeyActionTarget;

/**
 * 新規データフローを作成するコマンドです。<br>
 */
public class CreateNewDataFlowDiagramFromDiagramCommand
    extends CreateDataFlowDiagramFromPrjCommand {

    private static final Logger log = LoggerFactory.getLogger(CreateNewDataFlowDiagramFromDiagramCommand.class);
    /**
     * Model of the chosen process box. It is set by getTargetElement or createERDiagram and read
     * by linkSubmachine and generateDiagramName.
     */
    private USubactivityState subactivityState;
    /**
     * The copy of the process box found in the cloned diagram, set while unrelated presentations
     * are removed.
     */
    private IUPresentation selectedPresentation;

    /**
     * 親要素を返します。<br>
     *
     * @return 親要素
     * @see JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand
     *      #getTargetElement()
     */
    @Override
    protected UModelElement getTargetElement() {
        // Matrix画面からの呼び出しの場合はmatrixからUSubactivityStateを取得する。
        ISubactivityStatePresentation subactivityStatePresentation
            = findSubactivityPresentation();

        // Besides returning the namespace, this caches the state's model, so createERDiagram need
        // not look it up again.
        if (subactivityStatePresentation != null) {
            subactivityState = (USubactivityState)subactivityStatePresentation
                .getModel();
            // The new diagram goes into the same parent as the diagram that holds the process box.
            return ((SimpleDiagram)SimpleUmlUtil.getSimpleUml(
                    subactivityStatePresentation.getDiagram()))
                        .getParent();
        }

        return super.getTargetElement();
    }

    /**
     * サブアクティビティ状態の表現を返します。
     * @return サブアクティビティ状態の表現
     */
    private ISubactivityStatePresentation findSubactivityPresentation() {
        // On a matrix view, the selected row's header model is scanned for its first
        // SubactivityStatePresentation, in whatever diagram it lives. This path does not apply the
        // process-box test. If no match is found, the diagram-view path below runs.
        if (AppContext.viewManager.getCurrentView() instanceof DiagramView2) {
            DiagramView2 view = (DiagramView2)AppContext.viewManager.getCurrentView();
            KeyActionTarget target =
                    view.getEditorPanel().getActionContext().getTarget();
            IUPresentation shRow =
                    view.getDiagram().getShowRowHeader(
                            target.getSelectedRow());
            Iterator i = shRow.getModel().getPresentations().iterator();
            UPresentation presentation = null;
            while (i.hasNext()) {
                presentation = (UPresentation)i.next();
                if (presentation instanceof SubactivityStatePresentation) {
                    return (SubactivityStatePresentation)presentation;
                }
            }
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return null;
        }
        UPresentation[] presentations =
            view.getSelectedPresentations();
        // Only the first selected presentation is considered, and it must pass
        // DataFlowUtil.isProcessBox.
        if ((presentations == null) || (presentations.length == 0)) {
            return null;
        }
        if (!(presentations[0] instanceof ISubactivityStatePresentation)) {
            return null;
        }
        ISubactivityStatePresentation sp =
            (ISubactivityStatePresentation)presentations[0];
        if (DataFlowUtil.isProcessBox(sp)) {
            return sp;
        }
        return null;
    }

    /**
     * 新規に作成されたデータフロー図をサブアクティビティ状態にリンクします。<br>
     *
     * @throws IllegalModelTypeException
     *             サブマシンを設定できない場合
     * @see JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand
     *      #linkSubmachine()
     */
    @Override
    protected void linkSubmachine() throws IllegalModelTypeException {
        // Does nothing when no state was resolved or the created diagram is not an activity
        // diagram.
        if (subactivityState == null || !(getCreatedDiagram()
                                        instanceof UActivityDiagram)) {
            return;
        }
        UActivityDiagram diagram = (UActivityDiagram)getCreatedDiagram();
        SimpleSubactivityState sss =
            (SimpleSubactivityState) SimpleUmlUtil.getSimpleUml(subactivityState);
        sss.setSubmachine(diagram.getStateMachine());
    }

    @Override
    protected void onDiagramCreated(UDiagram newDiagram) {
        // Selects the copied box, if one was found, in whatever diagram view is current.
        if ((selectedPresentation != null) && (AppContext.viewManager.getCurrentDiagramView() != null)){
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(selectedPresentation);
        }
    }

    @Override
    protected UDiagram createERDiagram(EntityStore store, UModelElement dgmNS){

        // Resolves the state here when getTargetElement did not.
        if (subactivityState == null) {
            ISubactivityStatePresentation subactivityStatePresentation
                = findSubactivityPresentation();
            if (subactivityStatePresentation == null) {
                return null;
            }
            subactivityState = (USubactivityState)subactivityStatePresentation
                .getModel();
        }
        // ステートマシンがあるときは実行しない
        if (subactivityState.getSubmachine() != null) {
            // A state that already has a submachine gets a warning and no new diagram.
            MessageDialogs.showWarning("app", "cannot.create_nested_dataflowdiagram.message");
            return null;
        }
        // Looked up again because the presentation itself is needed, for its diagram and its name
        // and location. If it is now null, no diagram is made even when the state is cached.
        ISubactivityStatePresentation subactivityStatePresentation
            = findSubactivityPresentation();
        if (subactivityStatePresentation != null) {
            try {
                // The cloned diagram keeps the source's presentations. The removal below trims it
                // to the box and its neighbours.
                UDiagram newDiagram
                 = cloneDiagram(store, subactivityStatePresentation.getDiagram());
                removeUnrelatedPresentations(newDiagram, subactivityStatePresentation);
                // ダイアグラムオープンコマンドを実行しない。
                setShowDiagram(false);
                return newDiagram;
            } catch (Exception ex) {
                // Any exception from cloning or trimming is logged and turns into null. This
                // includes the RuntimeException that collectConnected throws when rerouting fails,
                // and an IndexOutOfBoundsException from a vertex without presentations.
                log.error(ex.getMessage(), ex);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 関係のない形を削除します。
     * @param newDiagram 対象となる図
     */
    private void removeUnrelatedPresentations(UDiagram newDiagram, ISubactivityStatePresentation subactivityStatePresentation) {
        List presentationDNames = newDiagram.getPresentations();
        // The list is copied to an array before scanning. collectConnected adds final states to
        // the diagram during the scan, and the second loop below re-reads the live list.
        IJomtPresentation[] presentations = (IJomtPresentation[])
            presentationDNames.toArray(
                new IJomtPresentation[presentationDNames.size()]);
        List relatedPresentations = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            IJomtPresentation p = presentations[i];
            // The copy is a different object from the source box, so it is identified by name and
            // location. If several presentations match, each is collected and the last becomes
            // selectedPresentation.
            if (matchesProcessBox(subactivityStatePresentation, p)) {
                selectedPresentation = p;
                collectConnected(newDiagram, p, relatedPresentations);
            }
        }
        List unrelatedPresentations = new ArrayList();
        // Everything not collected, including the replaced neighbour boxes, is queued for
        // deletion.
        for (Iterator i = presentationDNames.iterator(); i.hasNext(); ) {
            UPresentation p = (UPresentation)i.next();
            if (!relatedPresentations.contains(p)) {
                unrelatedPresentations.add(p);
            }
        }
        // 関係のない表現を削除します。
        DeleteFromDgmCommand deleteCommand = new DeleteFromDgmCommand();
        // The delete runs without its own transaction and without confirmation, as one step of the
        // enclosing creation.
        deleteCommand.setTransactionEnabled(false);
        deleteCommand.setSkipConfirm(true);
        deleteCommand.setPresentations((IUPresentation[])
                unrelatedPresentations.toArray(
                        new IUPresentation[unrelatedPresentations.size()]));
        deleteCommand.setDiagram(newDiagram);
        executeCommand(deleteCommand);
    }

    /**
     * 形がマッチするか判定します。
     * @param before 対象形1
     * @param current 対象形2
     * @return マッチするときtrue
     */
    private boolean matchesProcessBox(
            ISubactivityStatePresentation before, IJomtPresentation current) {
        // Coordinates are compared exactly. A box "Order" at (120, 80) matches a copy "Order" at
        // (120, 80) but not one at (121, 80).
        return DataFlowUtil.isProcessBox(current)
            && current.getName().equals(before.getName())
            && before.getLocation().getX() == current.getLocation().getX()
            && before.getLocation().getY() == current.getLocation().getY();

    }

    /**
     * 関係する形を収集します。
     * @param newDiagram 対象となる図
     * @param p 処理
     * @param connectedList 格納するリスト
     */
    private void collectConnected(UDiagram newDiagram, IUPresentation p,
            List connectedList) {
        // The box itself is kept, then the far end and the presentation of each incoming and
        // outgoing transition.
        connectedList.add(p);
        USubactivityState subactivityState = (USubactivityState)p.getModel();
        List outgoings = subactivityState.getOutgoings();
        for (Iterator i = outgoings.iterator(); i.hasNext(); ) {
            UModelElement obj = (UModelElement)i.next();
            if (obj != null) {
                if (obj instanceof UTransition) {
                    UTransition trans = (UTransition)obj;
                    UStateVertex stateVertex = trans.getTarget();
                    // Takes the first presentation of the transition's target. An empty list
                    // throws here.
                    JomtPresentation targetPresentation = (JomtPresentation)
                        stateVertex.getPresentations().get(0);
                    // A neighbouring process box is not kept. A final state is created at its
                    // centre, and the transition's target end is moved onto it at relative point
                    // (0.5, 0.5).
                    if (ClassifierUtil2.isSubactivityState(stateVertex)) {
                        // 終了状態
                        IFinalStatePresentation endPresentation = createFinalState(
                                newDiagram, (ISubactivityStatePresentation)targetPresentation);
                        ModRelationPntsCommand command = new ModRelationPntsCommand();
                        command.setPresentation((ITransitionPresentation)trans.getPresentations().get(0));
                        command.setTargetPresentation(endPresentation);
                        command.setTargetEnd(0.5d, 0.5d);
                        command.setUseTransaction(false);
                        executeCommand(command);
                        // An end state of 1 is treated as failure. The exception is caught in
                        // createERDiagram, which then returns null.
                        if (command.getEndState() == 1) {
                            throw new RuntimeException("ModRelationPntsCommand ended abnormally.");
                        }
                        connectedList.add(endPresentation);
                    } else {
                        // Any other kind of target is kept as it is.
                        connectedList.add(targetPresentation);
                    }
                    // The transition's first presentation is kept so the line survives the
                    // deletion.
                    if (obj.getPresentations().size() > 0) {
                        connectedList.add(obj.getPresentations().get(0));
                    }
                }
            }
        }
        // Mirrors the outgoing loop on the source end of incoming transitions. Unlike that loop,
        // it has no separate null check, since instanceof already rejects null.
        List incomings = subactivityState.getIncomings();
        for (Iterator i = incomings.iterator(); i.hasNext(); ) {
            UModelElement obj = (UModelElement)i.next();
            if (obj instanceof UTransition) {
                UTransition trans = (UTransition)obj;
                UStateVertex stateVertex = trans.getSource();
                JomtPresentation sourcePresentation = (JomtPresentation)
                    stateVertex.getPresentations().get(0);
                if (ClassifierUtil2.isSubactivityState(stateVertex)) {
                    // 終了状態
                    IFinalStatePresentation startPresentation = createFinalState(
                            newDiagram, (ISubactivityStatePresentation)sourcePresentation);
                    ModRelationPntsCommand command = new ModRelationPntsCommand();
                    command.setPresentation((ITransitionPresentation)trans.getPresentations().get(0));
                    command.setSourcePresentation(startPresentation);
                    command.setSourceEnd(0.5d, 0.5d);
                    command.setUseTransaction(false);
                    executeCommand(command);
                    if (command.getEndState() == 1) {
                        throw new RuntimeException("Transition can not be created.");
                    }
                    connectedList.add(startPresentation);
                } else {
                    connectedList.add(sourcePresentation);
                }
                if (obj.getPresentations().size() > 0) {
                    connectedList.add(obj.getPresentations().get(0));
                }
            }
        }
    }

    /**
     * 終了状態を作成します。<br>
     * @param newDiagram 対象となる図
     * @param presentation 元となる処理
     * @return 作成した終了状態
     */
    private IFinalStatePresentation createFinalState(UDiagram newDiagram,
            ISubactivityStatePresentation presentation) {
        IFinalStatePresentation endState = new FinalStatePresentation();
        // Placed at the centre of the process box it replaces, so the rerouted transition ends
        // where the box was.
        endState.setLocation(new Pnt2d(presentation.getCenterX(), presentation.getCenterY()));
        CreateFinalStateCommand command = new CreateFinalStateCommand();
        // Runs without its own transaction and silently, as part of the enclosing creation.
        command.setUseTransaction(false);
        command.setDiagram(newDiagram);
        command.setPresentation(endState);
        command.setSilent(true);
        executeCommand(command);
        return endState;
    }

    private UDiagram cloneDiagram(EntityStore store, UDiagram stateMachineDiagram){
        // Clones the given diagram without its own transaction, with cloneDiagrams set to false.
        // The copy is read back from getCopiedElement.
        CloneModelFromPrjCommand cloner = new CloneModelFromPrjCommand();
        cloner.setUseTransaction(false);
        cloner.setPresetElement(stateMachineDiagram);
        cloner.setCloneDiagrams(false);
        executeCommand(cloner);

        UDiagram newDiagram = (UDiagram)cloner.getCopiedElement();

        return newDiagram;
    }

    /**
     * 生成される図の名前を返します。<br>
     *
     * @return 図の名前
     * @see JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand
     *      #generateDiagramName()
     */
    @Override
    protected String generateDiagramName() {
        // 改行を空白に置換する
        return subactivityState.getFullNameWithoutRoot(".").replaceAll("\n", " ");
    }

    /**
     * @return selectedPresentation
     */
    public IUPresentation getSelectedPresentation() {
        // Null until removeUnrelatedPresentations finds a matching copy of the process box.
        return selectedPresentation;
    }
}

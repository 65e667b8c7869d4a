/*
 * Creates a subactivity state in the current project's model, gives it a presentation on the
 * target diagram and, where the presentation's location falls in swimlanes, adds the state to
 * their partitions. Callers set the presentation and diagram, and optionally a name, before
 * calling execute. When useTransaction is set, every model and presentation change runs inside one
 * transaction on the current project's entity store. After the model element and presentation are
 * linked, execute checks well-formedness, assigns partitions from the location, and sizes the
 * presentation from an image size or from its name. Failures abort the transaction and are
 * reported through MessageDialogs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * サブアクティビティを生成するコマンドです。
 *
 */
public class CreateSubactivityCommand extends AbstractCommand {

    /**
     * サブアクティビティです。
     *
     */
    protected USubactivityState subactivityState;

    /**
     * サブアクティビティの名前です。
     *
     */
    protected String stateName = null;

    /**
     * サブアクティビティを入れるダイアグラムです。
     *
     */
    protected UDiagram diagram;

    /**
     * サブアクティビティのプレゼンテーションです。
     *
     */
    protected ISubactivityStatePresentation presentation;

    /**
     * サブアクティビティを入れるアクティビティのルートです。
     *
     */
    protected UCompositeState parentState = null;

    /**
     * サブアクティビティを返します。
     *
     * @return サブアクティビティ
     */
    public USubactivityState getSubactivityState() {
        // Null until execute reaches createSubactivityState; each run that gets that far
        // overwrites it.
        return subactivityState;
    }

    /**
     * サブアクティビティの名前をセットします。
     *
     * @param stateName サブアクティビティの名前
     */
    public void setStateName(String stateName) {
        // A null name, the default, makes execute generate one from a resource label and the
        // project's counter.
        this.stateName = stateName;
    }

    /**
     * サブアクティビティを置くアクティビティ図をセットします。
     *
     * @param diagram サブアクティビティを置くアクティビティ図
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * サブアクティビティのプレゼンテーションをセットします。
     *
     * @param presentation
     *            サブアクティビティのプレゼンテーション
     */
    public void setPresentation(ISubactivityStatePresentation presentation) {
        this.presentation = presentation;
    }

    /*
     * サブアクティビティの生成／追加を行います。
     */
    @Override
    public void execute() {
        // The project and its store are read before the try, so the handlers below cover only the
        // steps from the busy flag onward.
        Project prj = AppContext.modelManager.getCurrentProject();
        EntityStore store = prj.doc;
        try {
            // Busy is raised before the parameter check, so the finally block also clears it when
            // the command returns early.
            DiagramView.setBusy(true);
            // A missing presentation, store or diagram ends the command silently, before any
            // transaction is opened.
            if (presentation == null || store == null || diagram == null) {
                return;
            }
            try {
                if (useTransaction) {
                    store.beginTransaction();
                }
                presentation.setDefaultColor();

                // Without a preset parent, the state goes under the top state of the diagram's
                // state machine, and the diagram must then be a UStateChartDiagram for the cast.
                // The chosen parent stays in the field for later runs.
                if (parentState == null) {
                    parentState = (UCompositeState) ((UStateChartDiagram) diagram).getStateMachine().getTop();
                }

                SimpleSubactivityState simple = new SimpleSubactivityState(
                        store);
                subactivityState = simple.createSubactivityState(parentState,
                        null);
                // On a data-flow diagram the state is a process, named as one.
                boolean process = DataFlowUtil.isDataFlowDiagram(diagram);
                if (process) {
                    simple.setTaggedValue(DataFlowUtil.PROCESS_BOX_TAG, "true");
                }
                // The counter is post-incremented, and only when no name was given. With
                // subactivityStateNum at 3, the name is the label followed by 3 and the counter
                // becomes 4. The generated name is kept in the field, so a second execute reuses
                // it.
                if (stateName == null) {
                    stateName = AppEdition.getResources().getProperty(
                        process ? "dfd.process.name.label" : "uml.sub.Activity.state.label")
                        + (prj.subactivityStateNum++);
                }
                simple.setName(stateName);

                // The presentation enters the store before SimpleDiagram links it to the state and
                // the diagram.
                store.add(presentation);
                SimpleDiagram sDia = new SimpleDiagram(store, diagram);
                sDia.addPresentation(presentation, subactivityState);

                // Well-formedness is checked only after the state has both its parent and its
                // presentation.
                subactivityState.ensureWellFormed();

                //スイムレーンの境界を超えない位置にあるスイムレーンを調べる
                ISwimlanePresentation curSwimlane = null;
                ISwimlanePresentation nextSwimlane = null;
                UPartition curPartition = null;
                // Both lookups cast the diagram to UActivityDiagram, use the presentation's
                // location and differ only in the boolean flag. Each lookup that finds a swimlane
                // adds the state to that swimlane's partition, so the state can join zero, one or
                // two partitions.
                curSwimlane = PartitionUtil.getReferedSwimlanePsToMoveIn(
                        (UActivityDiagram) diagram, presentation.getLocation(),
                        false);
                if (curSwimlane != null) {
                    curPartition = curSwimlane.getPartition();
                    SimplePartition sPartition = new SimplePartition(store,
                            curPartition);
                    sPartition.addContent(subactivityState);
                }
                nextSwimlane = PartitionUtil.getReferedSwimlanePsToMoveIn(
                        (UActivityDiagram) diagram, presentation.getLocation(),
                        true);
                if (nextSwimlane != null) {
                    curPartition = nextSwimlane.getPartition();
                    SimplePartition sPartition = new SimplePartition(store,
                            curPartition);
                    sPartition.addContent(subactivityState);
                }

                ImageSizeHelper img = new ImageSizeHelper(presentation);
                // An image size takes priority: the presentation is marked modified, auto-resize
                // is switched off, and width and height come from the image.
                if (img.hasImageSize()) {
                    EntityStore.markModified(presentation);
                    presentation.setAutoResize(false);
                    presentation.setWidth(img.getWidth());
                    presentation.setHeight(img.getHeight());
                } else if (presentation.getAutoResize()) {
                    // Without an image, a presentation that sizes itself fits its new name.
                    presentation.resize();
                }

                if (useTransaction) {
                    store.commitTransaction();
                }

            } catch (UMLSemanticsException e) {
                MessageDialogs.showError("uml", e.getMessage());
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    store.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        } finally {
            DiagramView.setBusy(false);
        }
    }
}

/*
 * Creates an object flow state, gives it a new classifier-in-state as its type, and places the
 * given presentation for it on a diagram, all within one document transaction when useTransaction
 * is set. Callers set the presentation, the diagram and optionally the composite state, name and
 * tag flag before calling execute. execute checks those inputs, then builds and links the model
 * elements and registers the presentation. It then validates the affected elements, sizes the
 * shape, refreshes the model and notifies controls. The result is 0 on success and 1 on failure,
 * and subclasses can override the protected create, name and classifier-in-state steps.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.ActivityFlowHelper;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public class CreateObjectFlowStateCommand extends AbstractCommand {

    /**
     * Shape supplied by the caller; execute does nothing when it is null, and its location picks
     * the composite state when none was set.
     */
    protected IObjectFlowStatePresentation presentation;

    /**
     * Null until execute creates the element; each attempt reassigns it, and getObjectFlowState
     * reads it back.
     */
    protected UObjectFlowState objectFlowState;

    protected UDiagram diagram;

    /**
     * Passed to notifyControls after a successful commit.
     */
    private boolean tagsVisible = false;

    /**
     * Owner of the new element; when null, execute looks it up from the presentation's location
     * and keeps the result here, so a later execute reuses it.
     */
    protected UCompositeState compositeState = null;

    /**
     * When still null at execute, ensureName fills it with a generated label, so a retried attempt
     * reuses the same name and does not advance the counter again.
     */
    protected String name = null;
    
    /** Creates a new instance of CreateObjectFlowStateCommand */
    public CreateObjectFlowStateCommand() {
    }

    public UObjectFlowState getObjectFlowState() {
        return objectFlowState;
    }

    public void setName(String givenName) {
        name = givenName;
    }

    public void setPresentation(IObjectFlowStatePresentation value) {
        presentation = value;
    }

    public void setDiagram(UDiagram value) {
        diagram = value;
    }

    public void setTagsVisible(boolean value) {
        tagsVisible = value;
    }

    public void setCompositeState(UCompositeState value) {
        compositeState = value;
    }

    /**
     * オブジェクトフローステートを作成します。
     */
    @Override
    public void execute() {
        
        Project project = 
          AppContext.modelManager.getCurrentProject();

        EntityStore doc = project.doc;

        // The null checks return inside this try, so the finally still clears the busy flag even
        // though it was never set, and no result is recorded.
        try {
//            presentationを保持しているかのチェック
            if (presentation == null) {
                return;
            }

//            docを保持しているかのチェック
            if (doc == null) {
                return;
            }

            if (diagram == null) {
                return;
            }

            if (this.compositeState == null) {
                // The diagram must be castable to UStateChartDiagram here; for any other type the
                // cast throws and the outer handler shows the error with result 1.
                this.compositeState =
                    ModelElementCollector.findCompositeState(
                        (UStateChartDiagram) diagram, null,
                        presentation.getLocation());               
            }
            DiagramView.setBusy(true);
            
            // Runs at most 100 attempts, with i counting down from 99 to 0; only
            // UMLSemanticsException leads to another attempt, and every other outcome returns or
            // rethrows.
            for (int i = 100; i-- > 0; ) {
                try {
                    if(useTransaction){
                    	doc.beginTransaction();
                    }

                    SimpleActivityDiagram diagramUtil =
                        new SimpleActivityDiagram(doc, diagram);
                    SimpleObjectFlowState elementUtil =
                        new SimpleObjectFlowState(doc);
                    objectFlowState = createObjectFlowState(elementUtil);

                    /* ObjectFlowState名が存在しない場合はＵＭＬの既定の名前をつけます。*/
                    ensureName(project);

                    // Partitions are assigned only on activity diagrams; other diagrams skip this
                    // step.
                    if (diagram instanceof UActivityDiagram) {
                        ActivityFlowHelper.assignPartition(
                            doc,
                            (UActivityDiagram)diagram,
                            objectFlowState,
                            presentation);
                    }

                    // Runs after ensureName, so the classifier-in-state is created with the final
                    // name.
                    addClassifierInState(doc);
                    elementUtil.setName(name);
                    // The presentation is added to the store before it is tied to the model
                    // element on the diagram.
                    doc.add(presentation);
                    diagramUtil.addPresentation(presentation, objectFlowState);
                    presentation.setDefaultColor();
                    boolean visibleShowTag =
                        PresentationUtil.isShowTaggedValueOnDiagram();
                    presentation.setShowTaggedValues(visibleShowTag);

                    // Validation happens only after the element has its type, partition and
                    // presentation.
                    objectFlowState.ensureWellFormed();

                    // このオブジェクトフローステートがあるネームスペースのオーナーパッケージを取得
                    UNamespace namespace = objectFlowState.getNamespace();
                    // When the type is a classifier-in-state over a classifier, that classifier is
                    // validated and its namespace replaces the element's own for the namespace
                    // check below.
                    if (ClassifierUtil2.hasClassifierType((UModelElement) objectFlowState)) {
                        UClassifierInState classifierInState =
                            (UClassifierInState) objectFlowState.getType();
                        UClassifier classifier =
                            classifierInState.getType();
                        classifier.ensureWellFormed();
                        namespace = classifier.getNamespace();
                    }

                    if(namespace != null) {
                        namespace.ensureWellFormed();
                    }

                    // Sizing happens after validation; the refresh targets the underlying
                    // classifier when there is one, otherwise the element itself.
                    resizePresentation(presentation);
                    if (ClassifierUtil2.hasClassifierType((UModelElement) objectFlowState)) {
                        ModelRefresher.refresh(
                            ((UClassifierInState) objectFlowState.getType())
                                .getType());
                    } else {
                        ModelRefresher.refresh(objectFlowState);
                    }

                    if(useTransaction){
                    	doc.commitTransaction();
                    }

					// Controls are notified only after a commit, and only when a control manager
					// exists.
					if (AppContext.controlManager != null) {          
                    	AppContext.controlManager.notifyControls(tagsVisible);
                    }
                    setResult(0);

                    return;
                } catch (UMLSemanticsException sex) {
                    if(useTransaction){
                    	doc.abortTransaction();
                    }
                    setResult(1);

                } catch (BadTransactionException trex) {
                    //エラー処理
                    MessageDialogs.showException(trex);
                    if(useTransaction){
                    	doc.abortTransaction();
                    }
                    setResult(1);

                    return;
                } catch (IllegalModelTypeException mex) {
                    MessageDialogs.showException(mex);
                    if(useTransaction){
                    	doc.abortTransaction();
                    }
                    setResult(1);

                    return;
                } catch (Exception ex) {
                    if(useTransaction){
                    	doc.abortTransaction();
                    }
                    throw ex;
                }
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
            setResult(1);
        } finally {
            // Runs on every exit, including the early returns before setBusy(true).
            DiagramView.setBusy(false);            
        }
    }
    
    /**
     * Images keep their own size with auto-resize off. Other shapes take the default width and a
     * height of the label plus margins of 5 and 3, so a label height of 12 gives 20, with
     * auto-resize left on.
     */
    protected void resizePresentation(IObjectFlowStatePresentation presentation) {
        ImageSizeHelper helper = new ImageSizeHelper(presentation);
        if (helper.hasImageSize()) {
            //  イメージの場合
            presentation.setAutoResize(false);
            presentation.setWidth(helper.getWidth());
            presentation.setHeight(helper.getHeight());
        } else {
            //イメージの場合以外
            presentation.setAutoResize(true);
            double width = presentation.getDefaultWidth();
            double labelHeight = presentation.getDefaultLabelHeight();
            double height = 5.0 + labelHeight
                +  3.0;
            presentation.setWidth(width);
            presentation.setHeight(height);
        }
    }

    /**
     * Post-increments the project's counter: with objectFlowStateNum at 3, the name is the
     * resource label followed by 3 and the counter becomes 4. A name that is already set leaves
     * the counter alone.
     */
    protected void ensureName(Project project) {
        
        if (name == null) {

            name = AppEdition.getResources().getProperty("uml.object.node.label")
                + project.objectFlowStateNum++;
        }
    }

    /**
     * Creates the element in compositeState as chosen by execute.
     */
    protected UObjectFlowState createObjectFlowState(SimpleObjectFlowState elementUtil) {
    	return elementUtil.createObjectFlowState(compositeState);
    }
    
    /**
     * Links both sides of the typing: the new classifier-in-state, created with a null first
     * argument and the current name, registers the object flow state through addTypeInv, and the
     * object flow state takes it as its type.
     */
    protected void addClassifierInState(EntityStore doc) {
    	SimpleClassifierInState elementUtil = new SimpleClassifierInState(doc);
    	
	    UClassifierInState cis = elementUtil.createClassifierInState(null, name);
		cis.addTypeInv(objectFlowState);
		objectFlowState.setType(cis);    	
    }
}

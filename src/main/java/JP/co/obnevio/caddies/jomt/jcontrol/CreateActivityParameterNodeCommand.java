/*
 * Creates an activity parameter node, a classifier-in-state that serves as its type, and a
 * presentation attached to an existing label presentation. execute needs a presentation, a
 * document, a diagram and a label. When no parent state was set, it finds one from the
 * presentation location. Inside an optional transaction it creates and names the node, gives it a
 * type with the same name, attaches the presentation, sizes it around its old center and commits,
 * then aligns it in the current view. The protected steps ensureNodeName, createTypeState and
 * showInView run in that order and share the nodeName and parameterNode fields. Failures are shown
 * in a dialog after any open transaction is aborted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationAligner;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityParameterNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * Creates an activity parameter node attached to a label presentation.
 */
public class CreateActivityParameterNodeCommand extends AbstractCommand {

    protected IActivityParameterNodePresentaion presentation;

    protected UDiagram diagram;

    private boolean notifyListeners = false;

    /**
     * Parent state of the new node.
     */
    protected UCompositeState compositeState = null;

    /**
     * Label presentation the node is attached to.
     */
    protected ILabelPresentation labelPresentation = null;

    /**
     * This is set by execute, and createTypeState relies on it already holding the new node.
     */
    protected UActivityParameterNode parameterNode;

    /**
     * When this is null, ensureNodeName fills it with a generated name. The value then stays in
     * the field for later runs.
     */
    protected String nodeName = null;

    public void setNodeName(String aName) {
        nodeName = aName;
    }

    public void setPresentation(IActivityParameterNodePresentaion presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setNotifyListeners(boolean bool) {
        notifyListeners = bool;
    }

    public void setLabelPresentation(ILabelPresentation aLabel) {
        this.labelPresentation = aLabel;
    }

    @Override
    public void execute() {
        Project project = AppContext.modelManager.getCurrentProject();

        EntityStore doc = project.doc;

        // upper bound on creation attempts
        int repeatCount = 100;
        try {
            if (presentation == null) {
                return;
            }
            if (doc == null) {
                return;
            }
            if (diagram == null) {
                return;
            }
            // The label is required because the node's presentation is attached to it as a server.
            if (labelPresentation == null) {
                return;
            }

            DiagramView.setBusy(true);

            if (compositeState == null) {
                // The parent state is looked up with the diagram treated as a UStateChartDiagram,
                // and the result is kept in the field.
                compositeState = ModelElementCollector.findCompositeState(
                        (UStateChartDiagram) diagram, null,
                        presentation.getLocation());
            }

            // A semantic error rolls back the whole creation, is shown, and ends the loop.
            while (repeatCount-- > 0) {
                // A successful run and each recognised exception leave the loop; any other
                // exception is rethrown to the outer handler.
                try {
                    if (useTransaction) {
                        doc.beginTransaction();
                    }
                    SimpleActivityDiagram sDiagram = new SimpleActivityDiagram(doc,diagram);
                    SimpleActivityParameterNode sParameterNode = new SimpleActivityParameterNode(doc);
                    parameterNode = sParameterNode.createActivityParameterNode(compositeState);

                    // The name must be set before createTypeState runs, because the type is
                    // created under nodeName.
                    ensureNodeName(project);
                    createTypeState(doc);
                    sParameterNode.setName(nodeName);
                    doc.add(presentation);
                    sDiagram.addPresentation(
                        presentation,
                        parameterNode);
                    // draw the node just below the label
                    presentation.setDepth(labelPresentation.getMinClientDepth() - 1);
                    // The label becomes the presentation's server at index 0.
                    presentation.addServer(labelPresentation, 0);
                    presentation.setDefaultColor();

                    boolean showTaggedValues = PresentationUtil.isShowTaggedValueOnDiagram();
                    presentation.setShowTaggedValues(showTaggedValues);

                    parameterNode.ensureWellFormed();
                    // The namespace is checked only when the node has one; a null namespace is
                    // skipped.
                    UNamespace namespace = parameterNode.getNamespace();
                    if (namespace != null) {
                        namespace.ensureWellFormed();
                    }

                    Pnt2d pnt;
                    Rectangle2d old;
                    double width;
                    double height;

                    // resize around the old center
                    ImageSizeHelper helper = new ImageSizeHelper(presentation);
                    if (helper.hasImageSize()) {
                        // The old rectangle is captured before resizing so the shift below keeps
                        // the center in place. For example, a width change from 40 to 60 moves x
                        // left by 10.
                        old = presentation.getRect();
                        presentation.setAutoResize(false);
                        presentation.setWidth(helper.getWidth());
                        presentation.setHeight(helper.getHeight());
                        pnt = presentation.getLocation();
                        pnt.x -= (helper.getWidth() - old.width) / 2;
                        pnt.y -= (helper.getHeight() - old.height) / 2;
                    } else {
                        old = presentation.getRect();
                        presentation.setAutoResize(true);
                        width = presentation.getDefaultWidth();
                        // The default height is 5 plus the label height plus 3. For example, a
                        // label height of 12 gives 20.
                        height =
                            (5d + presentation.getDefaultLabelHeight() + 3d);
                        presentation.setWidth(width);
                        presentation.setHeight(height);
                        pnt = presentation.getLocation();
                        pnt.x -= (width - old.width) / 2;
                        pnt.y -= (height - old.height) / 2;
                    }
                    // The center-preserving location is written back only after both width and
                    // height have been set.
                    presentation.setLocation(pnt);

                    ModelRefresher.refresh(parameterNode);

                    if (useTransaction) {
                        doc.commitTransaction();
                    }
                    // The view alignment runs after the commit and only on success.
                    showInView(presentation);
                    if (AppContext.controlManager != null) {
                        AppContext.controlManager.notifyControls(notifyListeners);
                    }
                    // Success ends the loop after the first pass.
                    break;
                } catch (UMLSemanticsException exception) {
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    MessageDialogs.showException(exception);
                    break;
                } catch (BadTransactionException exception) {
                    MessageDialogs.showException(exception);
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    break;
                } catch (Exception ex) {
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    throw ex;
                }
            }

        } catch (Exception exception) {
            MessageDialogs.showException(exception);
        } finally {
            DiagramView.setBusy(false);
        }
    }

    /**
     * Assigns a default node name if none was given.
     */
    protected void ensureNodeName(Project project) {
        // The counter is post-incremented: a counter of 2 yields the label followed by "2" and
        // leaves the counter at 3. The counter does not move when a name was given.
        if (nodeName == null) {
            nodeName =
                AppEdition.getResources().getProperty("uml.activity_parameter_node.label")
                    + project.activityParameterNodeNum++;
        }
    }

    /**
     * Creates the classifier-in-state used as the node's type.
     */
    protected void createTypeState(EntityStore doc) {
        SimpleClassifierInState sClassifierInState = new SimpleClassifierInState(doc);
        // The classifier-in-state is created with a null first argument and is named after the
        // node.
        UClassifierInState classifierInState = sClassifierInState.createClassifierInState(null, nodeName);
        // The link is set from both sides: the type records the node, and the node records the
        // type.
        classifierInState.addTypeInv(parameterNode);
        parameterNode.setType(classifierInState);
    }

    /**
     * Passes the new presentation to the current diagram view.
     */
    protected void showInView(
        IActivityParameterNodePresentaion presentation) {
        // Without a view manager the presentation is not aligned.
        if (AppContext.viewManager == null) {
            return;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (presentation != null && view != null) {
            PresentationAligner aligner = new PresentationAligner(view);
            // The aligner receives a one-element array holding only the new presentation.
            aligner.align(new IUPresentation[] { presentation });
        }
    }
}

/*
 * Pastes what the application clipboard holds into the current view: into a text cell editor in a
 * table view, as CRUD letters into a matrix view, or as elements, text, files or images into a
 * diagram. For a diagram, execute either reads a system-clipboard flavor and hands the content to
 * another command, or runs pasteElements. pasteElements gathers the clipped presentations with
 * their related ones, computes pasteOffset from pasteLocation, and moves and filters them per
 * diagram type. It then either adds clipped features to existing classifiers, or adds the
 * presentations through finishPaste, pasteAndLink and collectPasteTargets, where copyModel clones
 * each model and records source and clone both ways in copiedElements for later relinking. The
 * fields entityStore, clipboard, pasteLocation and pasteOffset are filled during execute and read
 * by most helpers, and callers set a point, a preset selection or a source diagram type before
 * calling execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DepthUtil;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierInStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompareTempRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;
import JP.co.obnevio.caddies.jomt.jutil.VertexMover;
import JP.co.obnevio.caddies.jomt.jview.ConvertTextDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TableView;
import JP.co.obnevio.caddies.jomt.jview.TextCellEditor;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ActionFlowComments;
import unnamed.DefaultViewSettings;
import unnamed.DiagramComponent;
import unnamed.DiagramPanel;
import unnamed.EditorTable;
import unnamed.FrameComponent;
import unnamed.ImageSource;
import unnamed.ProcessModelChecker;
import unnamed.ProcessModelResolver;
import unnamed.ProjectViewState;

/**
 * Command that pastes the clipboard contents into the current view.
 */
public class PasteCommand extends AbstractCommand {

    /**
     * Maps original models to their copies and copies to their originals.
     */
    private Map copiedElements = new HashMap();
    
    /**
     * Point in model coordinates where the paste lands. It comes from setLocation, from parsing
     * argumentString in execute, or from resolvePasteLocation, which may nudge it in place.
     * Compartment, frame-edge and swimlane checks all compare against it.
     */
    protected Pnt2d pasteLocation = null;
    
    /** Property entityStore of the document. */
    private EntityStore entityStore = null;
    
    /** clipboard. */
    private PasteSupport clipboard = null;

    /**
     * Text form "x,y" of the paste point. Besides giving the point, a non-null value makes
     * pasteAndLink move pasted elements into the container under the point. It also makes
     * collectStateChartExtras take the composite state under the point as the paste context
     * instead of the top state.
     */
    private String argumentString = null;
    
    /** 平行移動のベクトル*/
    private Vec2d pasteOffset = null;
    
    /** A flag to indicate if this command is transactional. */
    private boolean transactional = true;
    
    /**
     * When set by a caller, these presentations are pasted in place of the clipboard's. execute
     * then skips the system-clipboard branch, and the pastability checks and the relocation into
     * containers use them as well.
     */
    private IUPresentation[] selectedPresentations;
    
    /**
     * Diagram type the content was copied from, compared with the current diagram's type in
     * canPasteDiagram. A caller may preset it; otherwise canPasteDiagram fills it from the
     * clipboard's paste text the first time it runs and keeps it afterwards.
     */
    private String targetDiagramType;
    
    /**
     * logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(PasteCommand.class);

    /**
     * Keeps the caller's object itself, so snapToLane, which edits points in place, can later
     * change the caller's Pnt2d.
     */
    public void setLocation(Pnt2d p) {
        pasteLocation=p;
    }

    /**
     * Sets the paste location given as "x,y".
     */
    @Override
    public void setArgumentString(String str) {
        // Only stored here; execute parses it before anything else. Text without a comma makes the
        // substring call there throw, and execute's generic exception handler reports it.
        argumentString = str;
    }
    
    /**
     * Every early return is silent: read-only mode, no project document, no diagram view, no
     * clipboard, no diagram, or a read-only or locked diagram. Any Exception, or an
     * OutOfMemoryError, aborts the transaction on entityStore if that field was filled, and is
     * then reported to the user.
     */
    @Override
    public void execute() {
        if (AppContext.readOnlyMode) {
            return;
        }
        try {
        
            // Splits at the first comma. Example: "120.5,80" gives x 120.5 and y 80, while "1,2,3"
            // leaves "2,3" for y, which Double.valueOf rejects.
            if (argumentString != null) {
                double x = Double.valueOf(argumentString.substring(0, argumentString.indexOf(',')));
                double y = Double.valueOf(argumentString.substring(argumentString.indexOf(',') + 1));
                setLocation(new Pnt2d(x, y));
            }
            
            // Table and matrix views are served before the project document is fetched, so those
            // two paths never use entityStore.
            ExportView cView = AppContext.viewManager.getCurrentView();
            if (cView instanceof TableView) {
                pasteIntoEditor((TableView)cView);
                return;
            }
            if (cView instanceof DiagramView2) {
                pasteCrudMatrix((DiagramView2)cView);
                return;
            }
            // From here on entityStore is the current project's document, and the abort calls in
            // the exception handlers depend on this assignment having happened.
            this.entityStore = AppContext.modelManager.getCurrentProject().doc;
            if (entityStore == null) {
                return;
            }
    
            DiagramView dView = AppContext.viewManager.getCurrentDiagramView();
            if (dView == null) {
                return;
            }
            
            clipboard = AppContext.pasteSupport;
            if (clipboard == null) {
                return;
            }
            
            UDiagram diagram = dView.getDiagram();
            if (diagram == null) {
                return;
            }
            
            if(diagram.isReadOnly()){
                return;
            }
            
            if (ClassifierUtil2.isLocked(diagram)) {
                return;
            }
    
            // The system clipboard is read only when no caller supplied presentations. With
            // supplied presentations, or with an internal clipboard, the internal element paste
            // runs.
            if (clipboard.isSystemClipboard() && selectedPresentations == null) {
                Transferable transferable = clipboard.getContents(null);
                if (transferable != null) {
                    // Flavors are tried in a fixed order: the application's own element flavor,
                    // plain text, a file list, then an image. Only the first supported one is
                    // used, so element data wins over a plain-text copy of the same selection.
                    if (transferable.isDataFlavorSupported(JomtUtilities.dataFlavor)) {
                        // Edition "J" refuses element data with an error before reading it.
                        if (AppEdition.getEdition().equals("J")) {
                            MessageDialogs.showError("app", "cannot.paste.element.message");
                            return;
                        }
                        String jomtText = (String)
                        transferable.getTransferData(JomtUtilities.dataFlavor);
                        if (jomtText != null && !jomtText.equals("")) {
                            // The point is fixed before handing off, so the delegated command
                            // pastes where this one would have.
                            if(pasteLocation == null) {
                                pasteLocation = resolvePasteLocation(dView);
                            }
                            // The element text becomes the argument string of a separate command,
                            // which is run through executeCommand. That command, not this one,
                            // changes the model.
                            CopyAstahToAstahCommand casCommand = new CopyAstahToAstahCommand();
                            casCommand.setArgumentString(jomtText);
                            casCommand.setLocation(pasteLocation);
                            executeCommand(casCommand);
                        }
                    } else if (transferable.isDataFlavorSupported(DataFlavor.
                            stringFlavor)) {
                        // The edition rules are checked first, before the point is resolved or the
                        // text is read.
                        if (!isDiagramPastable(diagram)) {
                            MessageDialogs.showError("app", "cannot.paste.element.message");
                            return;
                        }
                        if (pasteLocation == null) {
                            pasteLocation = resolvePasteLocation(dView);
                        }
    
                        // Picks, among the plain classifiers on the whole diagram, the one whose
                        // bounds lie nearest the paste point by getDistance. Any plain classifier
                        // on the diagram, however far away, makes opt non-empty, and the pasted
                        // text then becomes features of that classifier instead of new elements.
                        Optional<IClassifierPresentation> opt = Arrays
                                .asList(dView.getPresentations())
                                .stream()
                                .filter(p -> isPlainClassifier((IUPresentation) p))
                                .map(IClassifierPresentation.class::cast)
                                .min(Comparator.comparing(p->p.getBoundsRect().getDistance(
                                        pasteLocation)));
                        
                        String text = (String) transferable.getTransferData(
                                DataFlavor.stringFlavor);
    
                        // Empty text, or a diagram whose isContentsPastable is false, ends the
                        // paste without a message. The mind-map check comes next, so on a mind
                        // map, text always becomes topics and never classifier features.
                        if ("".equals(text) || !diagram.isContentsPastable()) {
                            return;
                        }
                        
                        if (DiagramTypeChecker.isMindMapDiagram(diagram)) {
                            CreateTopicsCommand command = new CreateTopicsCommand();
                            command.setArgumentString(text);
                            command.setLocation(pasteLocation);
                            executeCommand(command);
                            return;
                        }
    
                        if (opt.isPresent()) {
                            pasteClassifierText(opt.get(), text);
                            return;
                        }
    
                        // The lines are offered in a text conversion dialog; a null topic list
                        // from it ends the paste without converting anything.
                        ConvertTextDialog dlg = showPasteDialog(diagram, text);
                        List list = dlg.getTopics();
                        if (list == null) {
                            return;
                        }
                        convertTextToUml(dView, dlg, list);
                    } else if (transferable.isDataFlavorSupported(DataFlavor.
                            javaFileListFlavor)) {
                        // Only the first file of the list is pasted; the others are ignored.
                        List fileList = (List) transferable.getTransferData(
                                DataFlavor.javaFileListFlavor);
                        File file = (File) fileList.get(0);
                        // The first rectangle presentation in getPresentations order is passed as
                        // the target, or null when the diagram has none.
                        IRectPresentation rp = findFirstRectPresentation(dView);
                        DnDFileCommand command = new DnDFileCommand();
                        command.setTargetPresentation(rp);
                        // The point resolved here is passed to the command but is not stored in
                        // pasteLocation.
                        command.setLocation(resolvePasteLocation(dView));
                        command.setFile(file);
                        command.setImageSource((ImageSource) null);
                        executeCommand(command);
                    } else if (transferable.isDataFlavorSupported(DataFlavor.
                            imageFlavor)) {
                        Image image = (Image) transferable.getTransferData(
                                DataFlavor.imageFlavor);
                        // A null image source from the widget factory is reported with the too-big
                        // message, and nothing is pasted.
                        ImageSource imageSource = AppContext.widgetFactory.createImageSource(image);
                        if (imageSource == null) {
                            MessageDialogs.showMessage("app", "too_big_cannot_paste.message");
                            return;
                        }
                        IRectPresentation rp = findFirstRectPresentation(dView);
                        DnDFileCommand command = new DnDFileCommand();
                        command.setTargetPresentation(rp);
                        command.setLocation(resolvePasteLocation(dView));
                        command.setFile((File) null);
                        command.setImageSource(imageSource);
                        executeCommand(command);
                    }
                }
            } else {
                // Internal path: the clipboard content must suit the current diagram type before
                // any element is touched.
                if (!canPasteDiagram(diagram)) {
                    return;
                }
    
                // The paste flag on PresentationUtil is raised only while pasteElements runs, and
                // the finally clause clears it even when pasting throws.
                PresentationUtil.setPasteCommand(true);
                try {
                    pasteElements();
                } finally {
                    PresentationUtil.setPasteCommand(false);
                }
                
                clipboard = AppContext.pasteSupport;
                afterPaste();
            }
        } catch (OutOfMemoryError e) {
            if (entityStore != null) {
                entityStore.abortTransaction();
            }
            int i = MessageDialogs.showConfirm("app", "out_of_memory.message");
            logger.error("OutOfMemoryError has occurred.",e);
            logger.info("choose value: {}",i);
        } catch (Exception e) {
            logger.error("error has occurred.",e);
            if (entityStore != null) {
                entityStore.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * Accepts classifier presentations except seven specialised kinds: requirements, classifiers
     * in state, artifacts, components, nodes, test cases and use cases. Only presentations that
     * pass can receive pasted text as features.
     */
    private boolean isPlainClassifier(IUPresentation p) {
        return p instanceof IClassifierPresentation
                && !(p instanceof IRequirementPresentation)
                && !(p instanceof IClassifierInStatePresentation)
                && !(p instanceof IArtifactPresentation)
                && !(p instanceof IComponentPresentation)
                && !(p instanceof INodePresentation)
                && !(p instanceof ITestCasePresentation)
                && !(p instanceof IUseCasePresentation);
        
    }
    
    /**
     * Turns each non-blank line of text into one new feature of p's classifier, choosing the kind
     * from the paste point. ER entities get ER attributes, the literal area gets enumeration
     * literals, the operation compartment gets operations, and everything else gets attributes.
     * The transaction commits only if every line is accepted; the first rejected line aborts it,
     * which also discards the lines created before it. The current diagram view is refreshed in
     * both cases.
     */
    private void pasteClassifierText(IClassifierPresentation p, String text) throws BadTransactionException {
        
        if (useTransaction) {
            entityStore.beginTransaction();
        }
        
        UModelElement me = p.getModel();
        // A presentation whose model is not a classifier gets nothing, and the transaction just
        // opened is aborted.
        if (!(me instanceof UClassifier)) {
            if (useTransaction) {
                entityStore.abortTransaction();
            }
            return;
        }
        
        boolean isUndoable = false;
        if (p instanceof IEREntityPresentation) {
            // The attribute is a primary key when the point lies in the key rectangle or the
            // entity presentation reports key level. The same flag applies to every pasted line.
            boolean pk = isInPrimaryKeyRect(p) || ((IEREntityPresentation)p).isPrimaryKeyLevel();
            isUndoable = pasteErAttributes((UClassifier) me, text, pk);
        } else if (isAtEnumerationLiteralArea(p)) {
            isUndoable = pasteEnumerationLiterals((UClassifier) me, text);
        } else if (isInOperationRect(p)
                || (p.getAllOperationVisibility() && !p.getAllAttributeVisibility())) {
            // Example: a class that shows operations but hides attributes takes operations even
            // when the point lies outside its operation rectangle.
            isUndoable = pasteOperations((UClassifier) me, text);
        } else {
            isUndoable = pasteAttributes((UClassifier) me, text);
        }
        
        if (useTransaction) {
            if (isUndoable) {
                entityStore.commitTransaction();
            } else {
                entityStore.abortTransaction();
            }
        }
        
        DiagramView dgView = AppContext.viewManager.getCurrentDiagramView();
        if (dgView != null) {
            dgView.refresh();
        }
    }
    
    /**
     * True only for an enumeration with a known paste point. With both the attribute and operation
     * compartments hidden, any point counts. Otherwise literals must be visible and the point must
     * lie lower than the literal line: a threshold of 140 with y 150 gives true, and with y 130
     * gives false.
     */
    private boolean isAtEnumerationLiteralArea(IClassifierPresentation cp) {
        
        if (!ClassifierUtil2.isEnumeration((UElement) cp.getModel())
                || pasteLocation == null) {
            return false;
        }
        
        if (!cp.getAllAttributeVisibility()
                && !cp.getAllOperationVisibility()) {
            return true;
        }
        
        double thresholdY = ClassifierPresentationUtil.getEnumerationLiteralLineY(cp);
        if (cp.getAllEnumerationLiteralVisibility()
                && pasteLocation.y > thresholdY) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Each literal is created with an empty name and then renamed to the line, so the rename
     * command parses the text. The first rejected line stops the loop and returns false, leaving
     * the abort to the caller.
     */
    private boolean pasteEnumerationLiterals(UClassifier clazz, String text) {
        
        SimpleAttribute sa = new SimpleAttribute(entityStore);
        List lines = splitLines(text);
        
        for (String line : (List<String>) lines) {
            if (!renameFeature(sa.createEnumerationLiteral(clazz, ""), line)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both rectangle tests return false when there is no paste point.
     */
    private boolean isInPrimaryKeyRect(IUPresentation p) {
        if (p instanceof IEREntityPresentation && pasteLocation != null) {
            return ((IEREntityPresentation) p).getPrimaryKeyRect().contains(pasteLocation);
        }
        return false;
    }
    
    private boolean isInOperationRect(IUPresentation p) {
        if (p instanceof IClassifierPresentation && pasteLocation != null) {
            return ((IClassifierPresentation) p).getOperationRect().contains(pasteLocation);
        }
        return false;
    }
    
    /**
     * Every ER attribute starts with an empty name and the default type from
     * DefaultNamespaceProvider, and the line becomes its name through renameFeature. setPrimaryKey
     * is called on the helper after each accepted line, with the same pk value every time.
     */
    private boolean pasteErAttributes(UClassifier clazz, String text, boolean pk) {
        
        SimpleERAttribute sea = new SimpleERAttribute(entityStore);
        UClassifier type = DefaultNamespaceProvider.getDefaultType();
        List lines = splitLines(text);
        
        for (String line: (List<String>) lines) {
            ERAttribute erAttr = sea.createERAttribute((EREntity) clazz, "", type);
            if (!renameFeature(erAttr, line)) {
                return false;
            }
            sea.setPrimaryKey(pk);
        }
        return true;
    }
    
    /**
     * Attributes start with the default attribute type from JomtUtilities and an empty name; the
     * line is then applied as the name.
     */
    private boolean pasteAttributes(UClassifier clazz, String text) {
        
        SimpleAttribute sa = new SimpleAttribute(entityStore);
        UClassifier type = JomtUtilities.getAttrDefType();
        List lines = splitLines(text);
        
        for (String line: (List<String>) lines) {
            UAttribute attr = sa.createAttribute(clazz, type, "");
            if (!renameFeature(attr, line)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Unlike attributes and literals, an operation is created already named with the line and then
     * renamed with the same line. This lets the rename command still check the text and reject it.
     */
    private boolean pasteOperations(UClassifier clazz, String text) {
        
        SimpleOperation so = new SimpleOperation(entityStore);
        List lines = splitLines(text);
        
        for (String line: (List<String>) lines) {
            UOperation oper = so.createOperation(clazz, line);
            if (!renameFeature(oper, line)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Splits on \n only and drops lines that are blank after trimming, but keeps the other lines
     * untrimmed. Example: "x\n  \ny" gives "x" and "y"; with CRLF text, each kept line still ends
     * in \r.
     */
    private List splitLines(String text) {
        
        List lines = new ArrayList();
        String[] array = text.split("\n");
        
        for (String line: array) {
            if (line.trim().length() > 0) {
                lines.add(line);
            }
        }
        return lines;
    }
    
    /**
     * Runs a name-modification command directly with execute rather than executeCommand. Message
     * dialogs are suppressed meanwhile, so the command's own errors stay hidden, and a single
     * message then names the line that failed. A false result makes every paste helper stop.
     */
    private boolean renameFeature(UFeature oper, String line) {
        
        MessageDialogs.setSuppressed(true);
        
        ModifyNameCommand command = new ModifyNameCommand();
        command.setTarget(oper);
        command.setNewName(line);
        command.execute();
        
        MessageDialogs.setSuppressed(false);
        
        if (command.isError()) {
            MessageDialogs.showMessage("app", "cannot.paste.feature.message", new String[] {line});
            return false;
        }
        return true;
    }
    
    /**
     * Edition "J" never accepts pasted text. Edition "U" refuses flowcharts, data-flow diagrams,
     * ER diagrams and requirement diagrams. Any other edition accepts every diagram.
     */
    private boolean isDiagramPastable(UDiagram diagram) {
        if (AppEdition.getEdition().equals("J")) {
            return false;
        } else if (AppEdition.getEdition().equals("U")) {
            if (com.change_vision.judebiz.model.FlowChartUtil.isFlowChart(diagram) ||
                    DataFlowUtil.isDataFlowDiagram(diagram) ||
                    diagram instanceof UERDiagram ||
                    "Requirement Diagram".equals(diagram.getDiagramType())) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Linear scan that returns the first rectangle presentation, or null for a diagram without
     * one.
     */
    private IRectPresentation findFirstRectPresentation(DiagramView dgView) {
        UPresentation[] array = dgView.getPresentations();
        for (int i = 0; i < array.length; i++) {
            UPresentation up = array[i];
            if (up instanceof IRectPresentation) {
                return (IRectPresentation) up;
            }
        }
        return null;
    }

    /**
     * Hook called after paste. Does nothing.
     */
    private void afterPaste() {
    }

    /**
     * Returns true if the current diagram is pastable with the contents of the
     * clipboard.
     * 
     * @param currentDiagram
     *            the diagram to be tested.
     * @return true if the current diagram is pastable.
     */
    private boolean canPasteDiagram(UDiagram currentDiagram) {
        // A type preset by a caller takes precedence. Otherwise the clipboard's paste text is
        // taken as the source diagram type and kept in the field.
        if (targetDiagramType == null) {
            targetDiagramType = clipboard.getPasteText();
        }
        
        // Flowcharts and data-flow diagrams get fixed type names, checked before the diagram's own
        // type string, so they compare as their own kinds.
        String existingDiagramType = "";
        if (com.change_vision.judebiz.model.FlowChartUtil.isFlowChart(currentDiagram)) {
            existingDiagramType = "FlowChart Diagram";
        } else if (DataFlowUtil.isDataFlowDiagram(currentDiagram)) {
            existingDiagramType = "DataFlow Diagram";
        } else {
            existingDiagramType = currentDiagram.getDiagramType();
        }
        // With no known source type, the paste is refused.
        if (targetDiagramType == null) {
            return false;
        }    
        // Content made only of model-less texts and rectangles, lines and images, plus notes
        // outside mind maps, can go on any diagram and passes before types are compared. A
        // clipboard holding only features yields no presentations here, so it passes as well.
        if (DiagramTypeChecker.isMindMapDiagram(currentDiagram)) {
            if (allOwnPastableObjects()) {
                return true;
            }
        } else {
            if (allNotesOrPastable()) {
                return true;
            }
        }
        // A sub-process that would land in a diagram it refers to ends the check with false, after
        // an error is shown.
        if (!checkSubProcessPaste())return false;
        if (AppEdition.getEdition().equals("J") && DiagramTypeChecker.isMindMapDiagram(currentDiagram)) {
            return false;
        }
        // Process and activity-class diagrams accept only content copied from their own kind, and
        // content from those kinds is refused everywhere else.
        if (ProcessModelChecker.isActivityClassDiagram(currentDiagram)) {
            return targetDiagramType.equals("jude.atlie.activity_class_diagram");
        } else if (ProcessModelChecker.isProcessDiagram(currentDiagram)) {
            return targetDiagramType.equals("jude.atlie.process_diagram");
        } else if (targetDiagramType.equals("jude.atlie.process_diagram")
                || targetDiagramType.equals("jude.atlie.activity_class_diagram")) {
            return false;
        } else {
            // Otherwise the types must match, except that class and use case diagrams accept each
            // other's content. Example: content copied from a "Class Diagram" may go into a
            // "UseCase Diagram" but not into a "Component Diagram".
            if (targetDiagramType.equals(existingDiagramType) || 
                    (targetDiagramType.equals("Class Diagram") && 
                            existingDiagramType.equals("UseCase Diagram")) ||
                    (existingDiagramType.equals("Class Diagram") && 
                            targetDiagramType.equals("UseCase Diagram"))) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Checks every sub-process among the clipboard's presentations, with related ones added as in
     * pasteElements, against the current diagram. If the classifier a sub-process refers to has,
     * among its activity graphs, the state machine of the current activity diagram, an error is
     * shown and false is returned.
     */
    private boolean checkSubProcessPaste() {        
        IUPresentation[] oId = PresentationCleaner.copyWithRelated(PresentationUtil.getClipedPresentations(clipboard), false);
        for(int i=0; i< oId.length; i++){
            IUPresentation p = oId[i];
            if(ProcessModelChecker.isSubProcess(p.getModel())){
                
                List l = ProcessModelResolver.getActivityGraphs(ProcessModelResolver.getReferencedClassifier(p.getModel()));
                UDiagram d = AppContext.viewManager.getCurrentDiagramView().getDiagram();
                
                if((d instanceof UActivityDiagram) && l.contains(((UActivityDiagram) d).getStateMachine())){
                    MessageDialogs.showError("Invalid Process", "Can't copy a SubProcess to its relation ProcessDiagram.");
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Pastes only into a cell that is being edited with a text cell editor; with the edit row or
     * column at -1, nothing happens. getCellEditorAt takes the column first.
     */
    private void pasteIntoEditor(TableView ve) {
        EditorTable dgModel = 
                ve.getTable();
        if (dgModel != null) {
            int row = dgModel.getEditRow();
            int col = dgModel.getEditColumn();
            if (row != -1 && col != -1) {
                Object editor = dgModel.getCellEditorAt(col, row);
                if (editor instanceof TextCellEditor) {
                    ((TextCellEditor) editor).getTextField().paste();
                }
            }
        }
    }
    
    /**
     * Builds tab- and newline-separated CRUD text and keeps only C, R, U, D, tab and newline. It
     * lays the values over the selected matrix cells and writes them with an
     * UpdateMatrixValueCommand. Example: "cr\tX u\nD" becomes "CR\tU\nD", which gives rows [CR, U]
     * and [D].
     */
    private void pasteCrudMatrix(DiagramView2 dView) {
        clipboard = AppContext.pasteSupport;
        
        String clipedCrudString = null;
        
        // A read failure is logged and shown; the string then stays null and the method returns.
        if (clipboard.isSystemClipboard()) {
            Transferable transferable = clipboard.getContents(null);
            if (transferable != null && transferable.isDataFlavorSupported(
                    DataFlavor.stringFlavor)) {
                try {
                    clipedCrudString = (String) transferable.getTransferData(
                            DataFlavor.stringFlavor);
                } catch (Exception e) {
                    logger.error("error has occurred.",e);
                    MessageDialogs.showException(e);
                }
            }
        } else {
            // Internal clipboard: the clipped objects' toString values are joined with tabs, so
            // they always form a single row.
            StringBuilder sb = new StringBuilder();
            Iterator iter = clipboard.getClippedObjects();
            while (iter.hasNext()) {
                sb.append(iter.next().toString());
                if (iter.hasNext()) {
                    sb.append("\t");
                }
            }
            if (sb.length() > 0) {
                clipedCrudString = sb.toString();
            }
        }
        
        if (clipedCrudString == null) {
            return;
        }
        
        // Upper-casing first means the filter and the matrix see only capital letters.
        clipedCrudString = clipedCrudString.toUpperCase();
        clipedCrudString = filterCrudLetters(clipedCrudString);
        
        List[] clipedCruds = splitCrudRows(clipedCrudString);
        
        // A multi-cell paste needs a gap-free selection; otherwise a message is shown and nothing
        // changes.
        if (!isCrudSelectionContiguous(dView, clipedCruds)) {
            MessageDialogs.showMessage("app", "cannot_paste_crud.message");
            return;
        }
        
        List validCruds = buildCrudCells(dView, clipedCruds);
        
        String[] validCrudNames = buildCrudNames(clipedCruds, validCruds); 
        
        // Cells and values are parallel arrays, with cell j getting value j, and the command is
        // run through ProjectViewState.
        UpdateMatrixValueCommand c = new UpdateMatrixValueCommand();
        c.setCells((int[][]) validCruds.toArray(new int[0][2]));
        c.setValues(validCrudNames);
        c.setDiagram(dView.getDiagram());

        ProjectViewState.getInstance().executeCommand(c);
    }
    
    /**
     * Gives one clipboard value to each target cell in order. Within a clipboard row the column
     * index advances and returns to 0 at the row's end, so short rows repeat. When the next cell
     * starts a new matrix row, the clipboard row advances, wrapping to 0 after the last. Example:
     * clipboard [[C, R]] with cells (2,5),(2,6),(2,7),(3,5) gives C, R, C, C.
     */
    private String[] buildCrudNames(List[] clipedCruds, List validCruds) {
        
        List names = null;
        int total = 0;
        for (int r = 0; r < clipedCruds.length; r++) {
            List crudRow = clipedCruds[r];
            total += crudRow.size();
        }
        String[] validCrudNames = new String[validCruds.size()];
        
        int rowIdx = 0;
        int colIdx = 0;
        for (int j = 0; j < validCrudNames.length; j++) {
            
            validCrudNames[j] = (String) clipedCruds[rowIdx].get(colIdx);
            
            int[] current = (int[]) validCruds.get(j);
            if (colIdx < clipedCruds[rowIdx].size() - 1) {
                if (j + 1 < validCrudNames.length) {
                    int[] next = (int[]) validCruds.get(j + 1);
                    if (current[0] != next[0]) {
                        if (rowIdx < clipedCruds.length - 1) {
                            rowIdx++;
                        } else {
                            rowIdx = 0;
                        }
                        colIdx = 0;
                    } else {
                        colIdx++;
                    }
                } else {
                    colIdx++;
                }
            } else {
                if (j + 1 < validCrudNames.length) {
                    int[] next = (int[]) validCruds.get(j + 1);
                    if (current[0] != next[0]) {
                        if (rowIdx < clipedCruds.length - 1) {
                            rowIdx++;
                        } else {
                            rowIdx = 0;
                        }
                    }
                }
                colIdx = 0;
            }
        }
        return validCrudNames;
    }

    /**
     * A single-cell clipboard may go anywhere. Otherwise the selected row indices, and separately
     * the column indices, must rise by exactly one at each step, in the order the view returns
     * them: rows 3,4,5 pass and rows 3,5 fail.
     */
    private boolean isCrudSelectionContiguous(DiagramView2 dView,
            List[] clipedCruds) {
        
        if (clipedCruds.length == 1 && clipedCruds[0].size() == 1) {
            return true;
        }
        
        int[] rows = dView.getSelectedRows();
        int[] columns = dView.getSelectedColumns();
        
        for (int j = 0; j < rows.length; j++) {
            int current = rows[j];
            if (j + 1 < rows.length) {
                int next = rows[j + 1];
                if (current + 1 != next) {
                    return false;
                }
            }
        }
        
        for (int j = 0; j < columns.length; j++) {
            int current = columns[j];
            if (j + 1 < columns.length) {
                int next = columns[j + 1];
                if (current + 1 != next) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns [row, column] pairs for the cells to fill. When the selection is no larger than the
     * clipboard block in either direction, the block is laid out from the selection, extending one
     * index past the last selected row or column for each extra clipboard row or column. Otherwise
     * every selected cell is used and buildCrudNames repeats the values. Cells at or beyond the
     * matrix row or column count are dropped.
     */
    private List buildCrudCells(DiagramView2 dView,
            List[] clipedCruds) {
        
        List cruds = new ArrayList();
        int maxRow = dView.getRowCount();
        int maxColumn = dView.getColumnCount();
        int[] rows = dView.getSelectedRows();
        int[] columns = dView.getSelectedColumns();
        // cr is the clipboard row count, and cc, computed next, is the width of its widest row.
        int cr = clipedCruds.length;
        int cc = 0;
        
        // An empty selection gives no cells, and pasteCrudMatrix then runs the update with empty
        // arrays.
        if (rows.length == 0 || columns.length == 0) {
            return cruds;
        }
        
        for (int r = 0; r < clipedCruds.length; r++) {
            List rc = clipedCruds[r];
            if (cc < rc.size()) {
                cc = rc.size();
            }
        }
        
        // Example: selection row 4 and column 2 with a 2x3 clipboard give
        // (4,2),(4,3),(4,4),(5,2),(5,3),(5,4).
        if (rows.length <= cr && columns.length <= cc) {
            
            int row = -1;
            int column = -1;
            for (int r = 0; r < clipedCruds.length; r++) {
                
                if (r >= rows.length) {
                    // extend
                    int delta = r - (rows.length - 1);
                    // delta counts how far past the last selected row this clipboard row lies:
                    // with rows {4} and r 2, delta is 2 and the row is 6.
                    row = rows[rows.length - 1] + delta;
                } else {
                    row = rows[r];
                }
                List cruds1 = clipedCruds[r];
                for (int c = 0; c < cruds1.size(); c++) {
                    if (c >= columns.length) {
                        // extend
                        int delta = c - (columns.length - 1);
                        // The same applies to columns: with columns {2} and c 2, the column is 4.
                        column = columns[columns.length - 1] + delta;
                        if (row < maxRow && column < maxColumn) {
                        	cruds.add(new int[] {
                                    row, column});
                        }                        
                    } else {
                        column = columns[c];
                        // Negative column indices from the view are skipped.
                        if (columns[c] >= 0) {
                            if (row < maxRow && column < maxColumn) {
                            	cruds.add(new int[] {
                                        row, column});
                            }
                        }
                    }
                }
            }
        } else {
            // copy n cells.
            int row = -1;
            // Here the selection exceeds the clipboard in some direction, so exactly the selected
            // cells that are in range are returned.
            int column = -1;
            for (int r = 0; r < rows.length; r++) {
                row = rows[r];
                for (int c = 0; c < columns.length; c++) {
                    column = columns[c];
                    if (columns[c] >= 0) {
                        if (row < maxRow && column < maxColumn){
                        	cruds.add(new int[] {
                                    row, column});
                        }
                    }
                }
            }
        }
        return cruds;
    }

    /**
     * Keeps C, R, U, D, tab and newline and drops everything else, spaces and \r included, so CRLF
     * line ends become \n. The loop stops one character early and the last character is tested
     * separately with the same rule, so every character is tested exactly once.
     */
    private String filterCrudLetters(String clipedCrudString) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < clipedCrudString.length() - 1; j++) {
            String letter = clipedCrudString.substring(j, j + 1);
            if (letter.equalsIgnoreCase("C")
                    || letter.equalsIgnoreCase("R")
                    || letter.equalsIgnoreCase("U")
                    || letter.equalsIgnoreCase("D")
                    || letter.equals("\n")
                    || letter.equals("\t")) {
                sb.append(letter.toUpperCase());
            }
        }
        if (clipedCrudString.length() > 0) {
            String letter = clipedCrudString.substring(clipedCrudString.length()
                    - 1, clipedCrudString.length());
            if (letter.equalsIgnoreCase("C")
                    || letter.equalsIgnoreCase("R")
                    || letter.equalsIgnoreCase("U")
                    || letter.equalsIgnoreCase("D")
                    || letter.equals("\n")
                    || letter.equals("\t")) {
                sb.append(letter.toUpperCase());
            }
        }
        return sb.toString();
    }

    /**
     * Without a newline, the whole string is one row. Otherwise each \n ends a row, an empty
     * segment between two newlines still adds an empty row, and the text after the last \n becomes
     * the final row even when empty. Example: "CR\n" gives rows [CR] and [""].
     */
    private List[] splitCrudRows(String clipedCrudString) {
        
        List[] cruds = null; 
        
        if (clipedCrudString.indexOf("\n") == -1) {
            String[] nl1 = splitTabs(clipedCrudString);
            cruds = new List[1];
            cruds[0] = new ArrayList();
            for (int j = 0; j < nl1.length; j++) {
                String crud = nl1[j];
                cruds[0].add(crud);
            }
        } else {
            List nl = new ArrayList();
            boolean found = false;
            String clippedCrd = clipedCrudString;
            while (clippedCrd.indexOf("\n") != -1) {
                found = true;
                String trimmed = clippedCrd.substring(0, clippedCrd.indexOf("\n"));
                if (trimmed.equals("")) {
                    clippedCrd = clippedCrd.substring(1, clippedCrd.length());
                } else {
                    clippedCrd = clippedCrd.substring(clippedCrd.indexOf("\n") + 1,
                            clippedCrd.length());
                }
                nl.add(trimmed);
            }
            if (found) {
                nl.add(clippedCrd);
            }
            cruds = new List[nl.size()];
            for (int j = 0; j < nl.size(); j++) {
                String[] nl1 = splitTabs((String) nl.get(j));
                cruds[j] = new ArrayList();
                for (int k = 0; k < nl1.length; k++) {
                    String crud = nl1[k];
                    cruds[j].add(crud);
                }
            }
        }
        return cruds;
    }
    
    /**
     * Splits on tabs the same way: "C\t\tR" gives "C", "" and "R", and a trailing tab gives a
     * trailing "".
     */
    private String[] splitTabs(String cstr) {
        List l = new ArrayList();
        if (cstr.indexOf("\t") == -1) {
            l.add(cstr);
        } else {
            boolean found = false;
            String clippedCstr = cstr;
            while (clippedCstr.indexOf("\t") != -1) {
                found = true;
                String trimmed = clippedCstr.substring(0, clippedCstr.indexOf('\t'));
                if (trimmed.equals("")) {
                    clippedCstr = clippedCstr.substring(1, clippedCstr.length());
                } else {
                    clippedCstr = clippedCstr.substring(clippedCstr.indexOf('\t')
                            + 1, clippedCstr.length());
                }
                l.add(trimmed);
            }
            if (found) {
                l.add(clippedCstr);
            }
        }
        return (String[]) l.toArray(new String[l.size()]);
    }

    /**
     * JOMT の paste を行います。
     *
     */
    private void pasteElements() {
        
        // No null check is needed here, because execute has already returned when no diagram view
        // exists.
        DiagramView dView = AppContext.viewManager.getCurrentDiagramView();
        UDiagram currentDiagram = dView.getDiagram();
        clearPositionStyles(currentDiagram);
        // Taken before anything is added. pasteFeatures uses it as the set of feature targets, and
        // finishPaste passes it on to pasteAndLink, where mind-map pasting picks a parent topic
        // from it.
        UPresentation[] presentationsOnDiagram = dView.getPresentations();
        
        DiagramViewElement pvp = dView.getViewContext().getDiagramViewElement();
        // Smoothing is turned off for the paste and restored to its previous value when
        // pasteElements finishes.
        boolean smoothingEnabledOld = pvp.isSmoothingEnabled();
        pvp.setSmoothingEnabled(false);
        
        // Retrieve presentations of the PED that have been copied in CopyCommand
        IUPresentation[] pastedPresentations = PresentationUtil.getClipedPresentations(clipboard);
        // Presentations supplied by a caller replace the clipboard's.
        if (selectedPresentations != null) {
            pastedPresentations = selectedPresentations;
        }
        // Related presentations are gathered through PresentationCleaner.copyWithRelated, and
        // every later step works on its result.
        pastedPresentations = PresentationCleaner.copyWithRelated(pastedPresentations, false);
        
        // set cursor position and offset.
        positionPaste(dView, currentDiagram, pastedPresentations);
        
        // move for some diagrams
        moveForDiagram(currentDiagram, pastedPresentations);
        
        // Filtering comes after moving, so presentations dropped here have been moved but are
        // never added. The offset was fixed by positionPaste before moveForDiagram applied it.
        pastedPresentations = filterForDiagram(currentDiagram, pastedPresentations);
        // ClipboardInfo is captured now and applied by finishPaste after the pasted presentations
        // have been selected.
        ClipboardInfo cbInfo = new ClipboardInfo();
        cbInfo.capture();
        
        List features = collectFeatures(clipboard);
        
        // A clipboard holding only features adds them to existing classifiers and pastes no
        // presentations.
        if (features != null && features.size() > 0) {
            pasteFeatures(dView, presentationsOnDiagram, features);
        } else {
            finishPaste(dView, currentDiagram, presentationsOnDiagram, pastedPresentations, cbInfo);
        }
        pvp.setSmoothingEnabled(smoothingEnabledOld);
    }

    /**
     * Returns null as soon as one clipped object is not a feature, and an empty list for an empty
     * clipboard; both send pasteElements down the presentation path.
     */
    private List collectFeatures(PasteSupport clipInfo2) {
        
        List features = new ArrayList();
        for (Iterator i = clipInfo2.getClippedObjects(); i.hasNext(); ) {
            Object o = i.next();
            if (o instanceof UFeature) {
                features.add(o);
            } else {
                return null;
            }
        }
        return features;
    }

    /**
     * Sets position of the presentation to be pasted.
     * 
     * @param dView
     *            target diagram editor
     * @param currentDiagram
     *            diagram which the presentation will be added
     * @param toPaste
     *            presentation to paste
     */
    private void positionPaste(DiagramView dView, UDiagram currentDiagram, IUPresentation[] toPaste) {
        
        // An earlier point is kept, snapped to a lane when needed; otherwise the mouse pointer
        // gives the point. Either way it is stored now for all later steps.
        pasteLocation = resolvePasteLocation(dView);
        
        // set offset.
        Rectangle2D retVal = PresentationUtil.getBoundsRect(
                filterPresentationsForDiagram(currentDiagram, toPaste), true);
        // The offset brings the top-left corner of the bounds onto the point. Example: bounds
        // starting at (100,40) and point (300,200) give offset (200,160).
        pasteOffset = new Vec2d(
                pasteLocation.x - retVal.getX(), pasteLocation.y
                        - retVal.getY());
        // In a sequence diagram, a paste containing any lifeline role keeps the y offset at 0, so
        // only the horizontal shift applies.
        if (currentDiagram instanceof USequenceDiagram) {
        	
            for (int i = 0; i < toPaste.length; i++) {
                if (toPaste[i] instanceof ClassifierRolePresentation) {
                	pasteOffset.set(pasteOffset.x, 0.0);
                    break;
                }
            }
            
        }  else if (currentDiagram instanceof UActivityDiagram
                || currentDiagram instanceof UStateChartDiagram) {
            
            IFramePresentation fp = SimpleDiagram.getFramePresentation(currentDiagram);
            // Only parameter nodes and entry or exit points with a stored frame position take
            // part, and their corner positions are resolved to a side first.
            List topElements = collectFramePresentations(toPaste);
            if (topElements != null && !topElements.isEmpty()) {
                adjustFrameElementPositions(topElements, fp);
                Pnt2d sourceFrameLocation =
                        parseSourceFrameLocation((IUPresentation) topElements.get(0));
                // A north element maps the source frame's top onto the current frame's top, and a
                // west element does the same for the left edge. Example: a source frame at (10,30)
                // and a current frame minimum y of 50 give a y offset of 20. The first element's
                // stored source frame is used for all of them.
                if (hasNorthElement(topElements) && sourceFrameLocation != null && fp != null) {
                	pasteOffset.set(pasteOffset.getX(), fp.getMinY() - sourceFrameLocation.y);
                }
                if (hasWestElement(topElements) && sourceFrameLocation != null && fp != null) {
                	pasteOffset.set(fp.getMinX() - sourceFrameLocation.x, pasteOffset.getY());
                }
            }
        }
    }
    
    /**
     * Decides which presentations define the bounds for the offset. Timing diagrams leave out time
     * units and state lines. A mind-map paste that has a top topic uses only top topics, so the
     * root topic lands on the point. Everything else uses the whole set.
     */
    private IUPresentation[] filterPresentationsForDiagram(UDiagram currentDiagram, IUPresentation[] toPaste) {
        
        if(currentDiagram instanceof UTimingDiagram) {
            return Arrays.stream(toPaste)
                    .filter(p -> !(p instanceof ITimeUnitPresentation)
                            && !(p instanceof IStateLinePresentation))
                    .collect(Collectors.toList())
                    .toArray(new IUPresentation[0]);
        } else if(!(currentDiagram instanceof UMindMapDiagram)
                || !hasTopicPresentation(toPaste)) {
            return toPaste;
        }
        
        List<IMMTopicPresentation> result = new ArrayList<IMMTopicPresentation>();
        for(IUPresentation p : toPaste) {
            if(p instanceof IMMTopicPresentation && ((IMMTopicPresentation)p).isTop()) {
                result.add((IMMTopicPresentation)p);
            }
        }
        return result.toArray(new UPresentation[result.size()]);
        
    }
    
    private boolean hasTopicPresentation(IUPresentation[] toPaste) {
        for(IUPresentation p : toPaste) {
            if(p instanceof IMMTopicPresentation && ((IMMTopicPresentation)p).isTop()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An existing point is returned as the same object, snapped in place when the diagram is an
     * activity diagram with partitions. Otherwise the pointer's canvas position is converted to
     * model coordinates, using view pixel (50,50) when the pointer is outside the canvas, and only
     * activity diagrams snap that result.
     */
    private Pnt2d resolvePasteLocation(DiagramView dView) {
        Pnt2d result = null;
        if (pasteLocation != null) {
            result = pasteLocation;
            snapToLane(dView, result);
        } else {
            // set default cursor position.
            double x = 50; // default value
            double y = 50; // default value
            Point loc = getPointerLocationInCanvas(dView);
            if (loc != null) {
                x = loc.x;
                y = loc.y;
            }
            DefaultViewSettings settings = dView.getViewSettings();
            result = new Pnt2d(settings.toModelX((int) x),
                    settings.toModelY((int) y));
            if(dView.getDiagram() instanceof UActivityDiagram) {
                snapToLane(dView, result);
            }
        }
        return result;
    }
    
    /**
     * Converts the screen pointer position to canvas pixels and returns null when it falls outside
     * the canvas. The view panel must be a DiagramComponent holding a DiagramCanvas.
     */
    private Point getPointerLocationInCanvas(DiagramView dView) {
        Point loc = MouseInfo.getPointerInfo().getLocation();
        DiagramComponent comp = (DiagramComponent) dView.getPanel();
        DiagramCanvas canvas = (DiagramCanvas) comp.getCanvas();
        SwingUtilities.convertPointFromScreen(loc, canvas);
        if (!canvas.contains(loc.x, loc.y)) {
            return null;
        }
        return loc;
    }
    
    /**
     * For each axis, a point lying before the lowest lane start is moved 10 units past it; without
     * a positive border, a negative coordinate becomes 10. Example: x border 120 and x 40 give
     * 130, and border 0 with x -5 gives 10. The point is changed in place.
     */
    private void snapToLane(DiagramView dView, Pnt2d loc){
        if(dView.getDiagram() instanceof UActivityDiagram && hasPartition((UActivityDiagram)dView.getDiagram())){
            double xBorder = PartitionUtil.getLowestLaneStartX((UActivityDiagram)dView.getDiagram());
            double yBorder = PartitionUtil.getLowestLaneStartY((UActivityDiagram)dView.getDiagram());
            if(xBorder > 0 && loc.x < xBorder) {
                loc.x = xBorder +10;
            } else if(loc.x < 0) {
                loc.x = 10;
            }
            if(yBorder > 0 && loc.y < yBorder) {
                loc.y = yBorder+10;
            } else if(loc.y < 0) {
                loc.y = 10;
            }
        }
    }
    
    /**
     * True as soon as any presentation's model is a partition.
     */
    private boolean hasPartition(UActivityDiagram activityDiagram) {
        for (IUPresentation p : (List<IUPresentation>) activityDiagram.getPresentations()) {
            if (p.getModel() instanceof UPartition) {
                return true;
            }
        }
        return false;
    }

    /**
     * Frames are never added to a timing diagram. A time unit is added only if its index is at or
     * past the count the diagram already has. Example: with 5 units present, index 5 is added and
     * index 3 is dropped.
     */
    private boolean isTimingPastable(UTimingDiagram timingDiagram, IUPresentation p) {
        if (p instanceof IFramePresentation) {
            return false;
        }
        
        if(p instanceof ITimeUnitPresentation) {
            return ((ITimeUnitPresentation) p).getIndex() 
                    >= timingDiagram.getTimeUnitPresentations().size();
        }
        
        return true;
    }
    
    /**
     * @param containers
     *            PEDs to paste
     * @param pastedPresentations
     *            presentations already on the diagram
     * @throws IllegalModelTypeException
     *             when undefined model is created.
     */
    private void pasteAndLink(IUPresentation[] containers,
            IUPresentation[] pastedPresentations) throws IllegalModelTypeException {
        
        // The steps run in order. Timing units are aligned before filtering, presentations are
        // added with cloned models, and destroy-message terminations are added afterwards. Models
        // are then updated. With a point string or a preset selection, elements move into the
        // containers under the point. Swimlanes are adjusted last.
        DiagramView dView = AppContext.viewManager.getCurrentDiagramView();
        UDiagram currentDiagram = dView.getDiagram();
        
        if(currentDiagram instanceof UTimingDiagram) {
            UTimingDiagram td = (UTimingDiagram)currentDiagram;
            alignTimeUnits(td, containers);
            containers = Arrays.stream(containers)
                    .filter(p -> isTimingPastable(td, p))
                    .collect(Collectors.toList())
                    .toArray(new IUPresentation[0]);
        }
        
        List destroyMsgList = new ArrayList();
        collectPasteTargets(containers, destroyMsgList, pastedPresentations);

        SimpleDiagram sDgrm = new SimpleDiagram(entityStore, currentDiagram);

        // Destroy-message terminations get the cloned message recorded in copiedElements, so they
        // rely on that message having been cloned earlier in collectPasteTargets.
        for (int counter = 0; counter < destroyMsgList.size(); counter++) {
            UPresentation msg = (UPresentation) destroyMsgList.get(counter);
            if (msg instanceof TerminationPresentation) {
                UMessage msgModel = (UMessage) msg.getModel();
                msgModel = (UMessage) copiedElements.get(msgModel);
                msg.setModel(msgModel);
                entityStore.add(msg);
                sDgrm.addPresentation(msg, msgModel);
            }
        }
        
        applyModelChanges(currentDiagram, containers);
        
        // Relocation into containers runs only for a paste with an explicit point string or
        // caller-supplied presentations.
        if (argumentString != null || selectedPresentations != null) {
            relocateIntoContainers(currentDiagram, containers);
        }

        adjustSwimlanes(currentDiagram, containers);
    }
    
    /**
     * Acts only in an activity diagram whose swimlanes were all pasted now, meaning it had no
     * lanes of its own. A pasted lane qualifies when it is deepest and is the lowest last child of
     * the first lane in either orientation. It collects the existing top-level vertices that were
     * neither pasted nor lane-independent. These are shifted past its name block, pulled back if
     * they overrun its length, kept under it in depth and added to its partition. The lane is then
     * resized around them.
     */
    private void adjustSwimlanes(UDiagram currentDiagram,
            IUPresentation[] containers) {
        if (!(currentDiagram instanceof UActivityDiagram)) {
            return;
        }
        UActivityDiagram ad = (UActivityDiagram)currentDiagram;
        List allSwimlaneP = PartitionUtil.getSwimlanePs(ad);
        List containerList = Arrays.asList(containers);
        if (!containerList.containsAll(allSwimlaneP)) {
            return;
        }
        
        List orderedHorSwimLaneP = 
                PartitionUtil.getOrderedSwimlanePs((UActivityDiagram) currentDiagram, false);
        List orderedVerSwimLaneP = 
                PartitionUtil.getOrderedSwimlanePs((UActivityDiagram) currentDiagram, true);

        ISwimlanePresentation vertLane = null;
        ISwimlanePresentation horiLane = null;
        
        if (orderedHorSwimLaneP != null && !orderedHorSwimLaneP.isEmpty()) {
            vertLane = (ISwimlanePresentation) orderedHorSwimLaneP.get(0);
        }
        if (orderedVerSwimLaneP != null && !orderedVerSwimLaneP.isEmpty()) {
            horiLane = (ISwimlanePresentation) orderedVerSwimLaneP.get(0);
        }
        
        for (int i = 0; i < containers.length; i++) {
            if (!(containers[i] instanceof ISwimlanePresentation)) {
                continue;
            }
            ISwimlanePresentation sp = (ISwimlanePresentation)containers[i];
            
            boolean isVerticalFirst = 
            		vertLane != null && sp 
            		== PartitionUtil.getLowestLastChildPartitionPs(vertLane);
            boolean isHorizontalFirst = 
            		horiLane != null && sp 
                    == PartitionUtil.getLowestLastChildPartitionPs(horiLane);
            if (!PartitionUtil.isDeepest(sp.getPartition())) {
                continue;
            }
            if (!isVerticalFirst && !isHorizontalFirst) {
                continue;
            }
            SimplePartition sPart = new SimplePartition(entityStore, sp.getPartition());
            double span = sp.getLength();
            // The top state's direct subvertices are the candidates, and only the first
            // presentation of each is used.
            UCompositeState c = (UCompositeState) ad.getStateMachine().getTop();
            List children = c.getSubvertexes();
            List simpleChildren = new ArrayList();

            double minX = 0;
            double bottomY = 0;
            double topY = 0;
            double maxX = 0;
            
            for (int j = 0; j < children.size(); j++) {
                
                UModelElement child = (UModelElement) children.get(j);
                IUPresentation childP = (IUPresentation) child.getPresentations().get(0);
                if (Arrays.asList(containers).contains(childP)) {
                    continue;
                }
                if ((childP.getDiagram() instanceof UActivityDiagram)
                        && (childP instanceof SwimlaneIndependentPresentation)
                        && ((SwimlaneIndependentPresentation) childP).isSwimlaneIndependent()) {
                    continue;
                }

                simpleChildren.add(child);

                IStateVertexPresentation childVP = 
                		(IStateVertexPresentation) child.getPresentations().get(0);


                if (sp.isHorizontal()) {
                	double h = PartitionUtil.getNameBlockHeightWithChildren(
                    		(UActivityDiagram) currentDiagram, 
                    		sp);
                    // Example: lane x 40, name block 30 and frame x 10 move the child right by 60;
                    // without a frame, the move is 70.
                    double x = sp.getLocation().x + h;
                    IFramePresentation framePresentation = SimpleDiagram.getFramePresentation(currentDiagram);
                    if(framePresentation == null) {
                        childVP.move(new Vec2d(x, 0));
                    } else {
                        childVP.move(new Vec2d(x - framePresentation.getLocation().x, 0));
                    }
                } else {
                	double h = PartitionUtil.getNameBlockHeightWithChildren(
                    		(UActivityDiagram) currentDiagram, 
                    		sp);
                    double y = sp.getLocation().y + h;
                    IFramePresentation framePresentation = SimpleDiagram.getFramePresentation(currentDiagram);
                    if(framePresentation == null) {
                        childVP.move(new Vec2d(0, y));
                    } else {
                        childVP.move(new Vec2d(0, y - framePresentation.getLocation().y));
                    }
                }

                Pnt2d cLoc = childVP.getLocation();
                double width = cLoc.x + childVP.getWidth();
                double height = cLoc.y + childVP.getHeight();

                if (sp.isHorizontal()) {
                    topY = Math.min(topY, cLoc.y);
                    bottomY = Math.max(bottomY, height);
                    // Example: span 300, child right edge 340 and name block 25 move the child
                    // left by 65.
                    if (width > span) {
                        childVP.move(new Vec2d(-(width - span + sp.getMyNameBlockHeight()), 0));
                    }
                } else {
                    minX = Math.min(minX, cLoc.x);
                    maxX = Math.max(maxX, width);
                    if (height > span) {
                        childVP.move(new Vec2d(0, -(height - span + sp.getMyNameBlockHeight())));
                    }
                }
                
                // The lane's depth is raised to one more than the depth of any child that reaches
                // it.
                if (sp.getDepth() <= childVP.getDepth()) {
                    sp.setDepth(childVP.getDepth() + 1);
                }
            }

            // minX and topY start at 0 and only decrease, while maxX and bottomY start at 0 and
            // only increase, so the extent always includes 0.
            resizeSwimlane(sp, minX, topY, maxX, bottomY);

            for (Object element : simpleChildren) {
                UModelElement child = (UModelElement) element;
                sPart.addContent(child);
            }
        }
    }

    /**
     * Resize the swimlane if needed.
     * 
     * @param sp
     *            presentation of swimlane
     * @param minX
     *            x position of leftmost child
     * @param minY
     *            y position of topmost child
     * @param maxX
     *            x position of rightmost child
     * @param maxY
     *            y position of bottommost child
     */
    private void resizeSwimlane(ISwimlanePresentation sp, double minX, double minY, double maxX,
            double maxY) {
        // The span grows to the children's extent but never shrinks. Example: children from y -20
        // to 180 with span 150 give span 200.
        if (sp.isHorizontal()) {
            sp.setSpan(Math.max(maxY - minY, sp.getSpan()));
            ISwimlanePresentation topSwimLane = 
            		PartitionUtil.getNotDemensionTopSuperSwimlanePs(sp);
            if (topSwimLane != null) {
                if (topSwimLane.getPreviousLane() == null) {
                    int maxLevel = ((UActivityDiagram) topSwimLane.getDiagram())
                            .getVerticalMaxLevel();
                    double yTop = 0;
                    if (maxLevel > -1) {
                        yTop = (maxLevel - 1) * topSwimLane.getMyNameBlockHeight();
                    }
                    // When the outermost lane has no previous lane, it moves so its top sits at
                    // (maxLevel - 1) name-block heights, less minY. Example: maxLevel 2, block 20,
                    // lane y 5 and minY 0 move it by 15.
                    topSwimLane.move(new Vec2d(0, yTop - topSwimLane.getLocation().y - minY),
                            false, true, false);
                }
            }
        } else {
            sp.setSpan(Math.max(maxX - minX, sp.getSpan()));
            ISwimlanePresentation topSwimLane = 
            		PartitionUtil.getNotDemensionTopSuperSwimlanePs(sp);
            if (topSwimLane != null) {
                if (topSwimLane.getPreviousLane() == null) {
                    int maxLevel = ((UActivityDiagram) topSwimLane.getDiagram())
                            .getHorizontalMaxLevel();
                    double xTop = 0;
                    if (maxLevel > -1) {
                        xTop = (maxLevel - 1) * topSwimLane.getMyNameBlockHeight();
                    }
                    topSwimLane.move(new Vec2d(xTop - topSwimLane.getLocation().x - Math.abs(minX),
                            0), false, true, false);
                }
            }
        }
        
    }
    
    /**
     * Nothing is relocated in interaction and mind-map diagrams. State and activity diagrams
     * reparent top-level vertices into the composite state at the point, and activity diagrams
     * also into the lanes there. Other diagrams move elements into the rectangle container at the
     * point.
     */
    private void relocateIntoContainers(UDiagram location, IUPresentation[] containers) {
        
        List containerList = Arrays.asList(containers);
        
        if (location instanceof UInteractionDiagram) {
            
            // Do not relocate.
            
        }  else if (location instanceof UStateChartDiagram) {
            
            UCompositeState parent = ModelElementCollector.findCompositeState((UStateChartDiagram) location,
                    containerList, pasteLocation);
            
            for (JomtPresentation p : (List<JomtPresentation>) containerList) {
                
                if (!(p instanceof StateVertexPresentation)) {
                    continue;
                }
                
                UStateVertex oldParent = (UStateVertex) p.getModel();
                UCompositeState top = (UCompositeState) ((UStateChartDiagram) location)
                        .getStateMachine().getTop();
                // Only vertices still directly under the top state move, and only when the point
                // lies inside another composite state; nested vertices keep their copied parent.
                if (oldParent.getContainer() == top
                        && parent != top) {
                    VertexMover.changeContainer(entityStore, parent, oldParent);
                }
                
                if (!(location instanceof UActivityDiagram)) {
                    continue;
                }
                
                if (p instanceof SwimlaneIndependentPresentation
                        && ((SwimlaneIndependentPresentation) p).isSwimlaneIndependent()) {
                    continue;
                }
                // The lanes under the point are looked up per orientation, once for each vertex.
                ISwimlanePresentation horizontal = PartitionUtil.getReferedSwimlanePs(
                        (UActivityDiagram) location, pasteLocation, false);
                ISwimlanePresentation vertical = PartitionUtil.getReferedSwimlanePs(
                        (UActivityDiagram) location, pasteLocation, true);
                boolean isHorizontalBorder = false;
                boolean isVerticalBorder = false;
                
                UPartition oldOwnerHorizontal =
                        PartitionUtil.getMyPartition((UActivityDiagram) location, oldParent, false);
                
                // Skipped when the vertex's own horizontal partition was pasted with it, so pasted
                // lanes keep their contents.
                if (oldOwnerHorizontal == null
                        || !containerList.contains(oldOwnerHorizontal.getPresentations().get(0))) {
                    UPartition horizontalParent = null;
                    if (horizontal != null) {
                    	ISwimlanePresentation last = PartitionUtil.getLowestLastChildPartitionPs(horizontal);
                        horizontalParent = last.getPartition();
                        List swimlanes = PartitionUtil.getOrderedSwimlanePs(
                                (UActivityDiagram) location, false);
                        ISwimlanePresentation topSwimlane = (ISwimlanePresentation) swimlanes.get(0);
                        UPartition oldParent1 = horizontalParent;
                        // When the lane under the point is the first in order and the point lies
                        // in its name block, the element is shifted. Its x shifts by the lane's
                        // min x minus the point's x, and its y by min y plus block height minus
                        // the point's y. Example: min y 0, block 30 and point y 10 shift it down
                        // by 20. The flags keep the vertical pass from repeating a shift.
                        if (topSwimlane == last) {
                            if (pasteLocation.x < last.getMinX() + last.getNameBlockHeight()) {
                            	p.move(new Vec2d(last.getMinX() - pasteLocation.x, 0));
                                isHorizontalBorder = true;
                            }
                            if (pasteLocation.y < last.getMinY() + last.getNameBlockHeight()) {
                            	p.move(new Vec2d(0, last.getMinY() + last.getNameBlockHeight() - pasteLocation.y));
                                isVerticalBorder = true;
                            }
                        }
                        VertexMover.changePartition(
                                entityStore, containerList, oldOwnerHorizontal,
                                null, oldParent1, null, oldParent, null);
                        last.resize();
                    }
                }
                
                UPartition oldOwnerVertical = 
                        PartitionUtil.getMyPartition((UActivityDiagram) location, oldParent, true);
                
                if (oldOwnerVertical == null
                        || !containerList.contains(oldOwnerVertical.getPresentations().get(0))) {
                    
                    UPartition verticalParent = null;
                    if (vertical != null) {
                        ISwimlanePresentation last = PartitionUtil.getLowestLastChildPartitionPs(vertical);
                        verticalParent = last.getPartition();
                        List swimlanes = PartitionUtil.getOrderedSwimlanePs(
                                (UActivityDiagram) location, true);
                        // For vertical lanes, the last lane in order is the one compared.
                        ISwimlanePresentation topSwimlane = (ISwimlanePresentation) swimlanes.get(swimlanes.size() - 1);
                        UPartition oldParent2 = verticalParent;
                        if (topSwimlane == last) {
                            if (pasteLocation.y < last.getMinY() + last.getNameBlockHeight()
                                    && !isVerticalBorder) {
                            	p.move(new Vec2d(0, last.getMinY() - pasteLocation.y));
                            }
                            if (pasteLocation.x < last.getMinX() + last.getNameBlockHeight()
                                    && !isHorizontalBorder) {
                            	p.move(new Vec2d(last.getMinX() + last.getNameBlockHeight() - pasteLocation.x, 0));
                            }
                        }
                        VertexMover.changePartition(
                                entityStore, containerList, null, 
                                oldOwnerVertical, null, oldParent2,
                                oldParent, null);
                        last.resize();
                    }
                }
                // The lanes are realigned after each vertex.
                PartitionUtil.doAlign(location);
            }
        } else if (location instanceof UMindMapDiagram) {
            // Do not relocate.
        } else {
            
            // Only elements without a container of their own, and for which the found container is
            // a legal parent, are moved in. A label container is resized afterwards.
            IRectPresentation container = PropertyConflictChecker.findContainer(
                    location, containerList, pasteLocation);
            if (container != null) {
                
                for (JomtPresentation p : (List<JomtPresentation>) containerList) {
                    
                    if (p.getContainer() == null
                            && p.isLegalParent(container)) {
                        PropertyConflictChecker.
                                moveIntoContainer(entityStore, location, null, container, p, pasteLocation);
                    }
                }
                if (container instanceof LabelPresentation) ((LabelPresentation) container).resize();
            }
        }
    }
    
    /**
     * Adds each presentation except destroy-message terminations to the entity store and the
     * diagram, after copyModelOf has swapped a clone in for its model. Action flows are then
     * relinked. In activity diagrams, activity elements are relinked and each pin gets a
     * dependency from its first server's model, tagged as owned. Mind-map topics are reattached
     * last.
     */
    private void collectPasteTargets(IUPresentation[] containers, List destroyMsgList,
            IUPresentation[] pastedPresentations) throws IllegalModelTypeException {
        
        DiagramView dView = AppContext.viewManager.getCurrentDiagramView();
        UDiagram currentDiagram = dView.getDiagram();
        /*
         * add presentations.
         */
        SimpleDiagram sDiagram = new SimpleDiagram(entityStore, currentDiagram);

        for (int copied = 0; copied < containers.length; copied++) {
            
            IUPresentation p = containers[copied];
            
            boolean isDestroyMsg = false;
            if (p instanceof TerminationPresentation) {
                isDestroyMsg = ((UMessage) p.getModel()).isDestroyMsg();
            }
            // Destroy-message terminations are deferred, and pasteAndLink adds them after every
            // other presentation.
            if (isDestroyMsg) {
                destroyMsgList.add(p);
            } else {
                copyModelOf(currentDiagram, p);
                entityStore.add(p);
                sDiagram.addPresentation(p, p.getModel());
            }
        }
        
        relinkActions(containers);
        
        if (currentDiagram instanceof UActivityDiagram) {
            PasteModelHelper.getInstance().relinkActivityElements(containers,
                    (UActivityDiagram) currentDiagram,
                    copiedElements, entityStore, true);
            for(IUPresentation p : containers) {
                if(p instanceof IPinPresentation) {
                    UModelElement parent = p.getServer(0).getModel();
                    SimpleDependency dep = new SimpleDependency(entityStore);
                    dep.createDependency(parent , p.getModel());
                    dep.setTaggedValue(
                            "jude.uml.owned_element",
                            String.valueOf(true));
                }
            }
            
        }
        if (DiagramTypeChecker.isMindMapDiagram(currentDiagram)){
            relinkMindMapTopics(containers, dView, pastedPresentations);
        }
    }

    /**
     * pastedPresentations here receives the presentations that were on the diagram before the
     * paste, and the last topic among them becomes the parent for pasted root topics.
     */
    private void relinkMindMapTopics(IUPresentation[] presentations, DiagramView dView, IUPresentation[] pastedPresentations) {
        if(!DiagramTypeChecker.isMindMapDiagram(dView.getDiagram())) {
            return;
        }
        UMindMapDiagram dgrm = (UMindMapDiagram)dView.getDiagram();
        IMMTopicPresentation parent = null;
        for(int i = 0; i < pastedPresentations.length; i ++) {
            if(pastedPresentations[i] instanceof IMMTopicPresentation) {
                parent = (IMMTopicPresentation)pastedPresentations[i];
            }
        }
        for(int i = 0; i < presentations.length; i++) {
            // Pasted edges lose their arrow style, and edges with no parent topic are removed.
            if(presentations[i] instanceof IMMEdgePresentation) {
                IMMEdgePresentation ep = (IMMEdgePresentation)presentations[i];
                // reset arrow type as default value
                ep.removeStyleMap("line.arrow.type");
                if(ep.getParentTopic() == null) {
                    ep.remove();// delete edge
                }
            }
        }
        
        // Each pasted topic without a parent is registered as floating. If a parent exists and the
        // topic was not marked floating when copied, it is moved under that parent, on the side
        // isPositionedLeft picks. Otherwise it stays a centred floating topic with no edge or
        // boundary, and the layout is rerun. isFloatingTopic removes its marker and is called only
        // when a parent exists.
        for(int i = 0; i < presentations.length; i++) {
            if(presentations[i] instanceof IMMTopicPresentation) {
                IMMTopicPresentation ip = (IMMTopicPresentation)presentations[i];
                ip.removeStyleMap("refer.id");
                if(ip.getParent() == null) {
                    dgrm.addFloatingTopic(ip);
                    if(parent != null && !isFloatingTopic(ip)) {
                        MoveMMtopicCommand command = new MoveMMtopicCommand();
                        boolean isLeft = isPositionedLeft(parent, ip);
                        command.setPositionLeft(isLeft);
                        try {
                            command.moveTopic(dgrm, ip, parent);
                        } catch (IllegalModelTypeException e) {
                            logger.error("error has occurred.",e);
                        }
                    } else {// keep layout
                        ip.setEdge(null);
                        ip.setPosition("center");
                        if(ip.getBoundary() != null) {
                            ip.getBoundary().remove();
                        }
                        dgrm.startLayout();
                    }
                }
            }
        }
    }

    /**
     * Under a non-root parent, the parent's side decides; under the root, the topic keeps its own
     * side.
     */
    private boolean isPositionedLeft(IMMTopicPresentation parent, IMMTopicPresentation node) {
        if (!parent.isTop()) {
            return parent.isPositionLeft();
        }
        return node.isPositionLeft();
    }

    private void copyModelOf(UDiagram location, IUPresentation p)
            throws IllegalModelTypeException {

        // Note anchors and text presentations keep their model instead of getting a clone.
        if (p instanceof NoteAnchorPresentation) {
            // Do nothing
        } else if (p instanceof TextPresentation) {
            // Do nothing
        } else {
            copyModel(location, p);
        }
    }

    /**
     * Returns a list of the models of specified presentations.
     * 
     * @param toPaste
     *            presentations.
     * @return a list of the models of specified presentations.
     */
    public List collectModels(IUPresentation[] toPaste) {
        // Null models are skipped, and duplicates are kept.
        List result = new ArrayList();
        
        for (int i = 0; i < toPaste.length; i++) {
            UModelElement model = toPaste[i].getModel();
            if (model != null) {
                result.add(model);
            }
        }
        
        return result;
    }

    /**
     * filter for diagarm.
     *
     * @param diagram
     *
     * @param toPaste
     */
    protected IUPresentation[] filterForDiagram(UDiagram diagram, IUPresentation[] toPaste) {

        // State chart diagrams lose conflicting and dangling elements, sequence diagrams lose
        // unconnected activations, and timing diagrams lose elements whose time units are missing.
        // Any other diagram keeps everything.
        if (diagram instanceof UStateChartDiagram) {
        	return filterRemovedPresentations(diagram, toPaste);
        } else if (diagram instanceof USequenceDiagram ) {
        	return filterSequencePresentations(diagram, toPaste);
        } else if(diagram instanceof UTimingDiagram) {
            return filterTimingPresentations((UTimingDiagram)diagram, toPaste);
        } else {
            return toPaste;
        }
    }

    private IUPresentation[] filterSequencePresentations(UDiagram diagram, IUPresentation[] pastedPresentations) {
        // Works on a copy of the array, so the caller's array is left as it is. The removed
        // activations are also isolated.
        List list = new ArrayList(Arrays
                .asList(pastedPresentations));
        List models = collectModels(pastedPresentations);
        List remove = new ArrayList();
        collectActivations(list, models, remove);
        
        for (int i = 0; i < remove.size(); i++) {
            list.remove(remove.get(i));
        }
        return (UPresentation[]) list.toArray(new UPresentation[0]);
    }
    
    private IUPresentation[] filterTimingPresentations(UTimingDiagram timingDiagram, IUPresentation[] pastedPresentations) {
        
        // The models of all pasted presentations, used to check that a duration constraint's
        // namespace is pasted along with it.
        List pasted = Arrays.stream(pastedPresentations)
                .map(IUPresentation::getModel)
                .collect(Collectors.toList());
        List list = new ArrayList();
        
        // State lines and constraints stay only if their time units are pasted or already exist,
        // and a duration constraint also needs its namespace model in the paste. Orphans are
        // pruned from the result afterwards.
        for(IUPresentation p : pastedPresentations) {
            if(p instanceof IStateLinePresentation
                    || p instanceof IDurationConstraintPresentation
                    || p instanceof ITimeConstraintPresentation) {
                if(!isTimingElementPastable(timingDiagram, pastedPresentations, p)) {
                    continue;
                }
            }
            if(p instanceof IDurationConstraintPresentation
                    && !pasted.contains(p.getModel().getNamespace())) {
                continue;
            }
            list.add(p);
            
        }
        list = PresentationCleaner.pruneOrphans(list, false);
        return (IUPresentation[]) list.toArray(new UPresentation[0]);
    }

    /**
     * Pasted time units, sorted by index, are matched position by position with the diagram's
     * units. If the diagram has no state line, the pasted units set the positions of the existing
     * ones; otherwise the existing units set the positions of the pasted ones.
     */
    private void alignTimeUnits(UTimingDiagram timingDiagram, IUPresentation[] containers) {
        List newList = Arrays.stream(containers)
                .filter(ITimeUnitPresentation.class::isInstance)
                .map(ITimeUnitPresentation.class::cast)
                .sorted((u0,u1)->u0.getIndex() - u1.getIndex())
                .collect(Collectors.toList());
        
        List current = timingDiagram.getTimeUnitPresentations();
        
        if(timingDiagram.getPresentations(IStateLinePresentation.class::isInstance).isEmpty()) {
            alignTimeUnitLists(newList, current);
        } else {
            alignTimeUnitLists(current, newList);
        }
    }

    /**
     * Shifts the time units of list2 beyond the size of list1 and copies the
     * locations of list1 to list2.
     * 
     * @param list1
     * @param list2
     */
    private void alignTimeUnitLists(List list1, List list2) {
        // Example: list1 has 3 units with the last at x 200, and list2 has 5 units with the third
        // at x 150. list2's fourth and fifth units move right by 50, and then its first three take
        // list1's locations.
        if(!list1.isEmpty() && list1.size() < list2.size()) {
            // shift the remaining time units by the x offset of the last ones.
            ITimeUnitPresentation last1 = (ITimeUnitPresentation) list1.get(list1.size() - 1);
            ITimeUnitPresentation last2 = (ITimeUnitPresentation) list2.get(list1.size() - 1);
            double xLen = last1.getMinX() - last2.getMinX();
            for(int subList1 = list1.size(); subList1 < list2.size(); subList1++) {
                ITimeUnitPresentation p = (ITimeUnitPresentation)list2.get(subList1);
                p.setLocation(new Pnt2d(p.getMinX() + xLen, p.getLocation().y));
            }
        }
        
        // copy locations
        for(int i=0; i < Math.min(list1.size(), list2.size()); i++) {
            ITimeUnitPresentation p1 = (ITimeUnitPresentation)list1.get(i);
            ITimeUnitPresentation p2 = (ITimeUnitPresentation)list2.get(i);
            p2.setLocation(new Pnt2d(p1.getLocation()));
        }
    }

    private boolean isTimingElementPastable(UTimingDiagram timingDiagram, IUPresentation[] pastedPresentations, IUPresentation p) {
        // State lines and duration constraints need every server time unit to be in range. A time
        // constraint follows its first server and is refused without one. The servers of the first
        // two kinds are taken to be time units.
        if(p instanceof IStateLinePresentation || p instanceof IDurationConstraintPresentation) {
            for(int i = 0; i < p.getServerNum(); i++) {
                if(!isTimeUnitInRange(timingDiagram, pastedPresentations, (ITimeUnitPresentation)p.getServer(i))) {
                    return false;
                }
            }
        } else if(p instanceof ITimeConstraintPresentation) {
            return p.getServer(0) != null && isTimingElementPastable(timingDiagram, pastedPresentations, p.getServer(0));
        }
        return true;
    }

    private boolean isTimeUnitInRange(UTimingDiagram timingDiagram, IUPresentation[] pastedPresentations, ITimeUnitPresentation p) {
        // Example: with 4 units on the diagram, index 3 is in range, while index 4 is in range
        // only if it is pasted along.
        return Arrays.asList(pastedPresentations).contains(p)
                || p.getIndex() < timingDiagram.getTimeUnitPresentations().size();
    }
    
    /**
     * Collects and isolates the activations that have neither an incoming nor
     * an outgoing message among the collected models.
     * 
     * @param allPresentations
     *            all the collected presentations
     * @param allModels
     *            all the collected models
     * @param remove
     *            presentations to remove should be added to this list.
     */
    private void collectActivations(List allPresentations, List allModels, List remove) {
        // existInOut starts false, and the outgoing result becomes the fallback of the incoming
        // check. An activation therefore stays when either kind of message is among the pasted
        // models.
        for (int i = 0; i < allPresentations.size(); i++) {
            UPresentation p = (UPresentation) allPresentations.get(i);
            if (p instanceof ActivationPresentation) {
                ActivationPresentation act = (ActivationPresentation) p;
                boolean existInOut = false;
                if (!hasIncomeMessageInList(allModels, act, hasOutMessageInList(allModels, act, existInOut))) {
                    remove.add(p);
                    act.isolate();
                }
            }
        }
    }

    /**
     * @param allElements
     *            List of collected models
     * @param act
     *            activation to be checked
     * @param existInOut
     *            value returned when no outgoing message is found
     * @return true if an outgoing message of the activation is in the list,
     *         otherwise existInOut.
     */
    private boolean hasOutMessageInList(List allElements, ActivationPresentation act, boolean existInOut) {
        List out = act.getAllOutMessages();
        for (int j = 0; j < out.size(); j++) {
            UMessage msg = (UMessage) ((MessagePresentation) out.get(j)).getModel();
            if (allElements.contains(msg)) {
                existInOut = true;
                break;
            }
        }
        return existInOut;
    }

    /**
     * @param allElements
     *            List of collected models
     * @param act
     *            activation to be checked
     * @param existInOut
     *            value returned when no incoming message is found
     * @return true if an incoming message of the activation is in the list,
     *         otherwise existInOut.
     */
    private boolean hasIncomeMessageInList(List allElements, ActivationPresentation act, boolean existInOut) {
        List income = act.getAllIncomeMessages();
        for (int j = 0; j < income.size(); j++) {
            UMessage msg = (UMessage) ((MessagePresentation) income.get(j)).getModel();
            if (allElements.contains(msg)) {
                existInOut = true;
                break;
            }
        }
        return existInOut;
    }

    /**
     * Returns a list of presentations without removed elements.
     * 
     * @param diagram
     *            processed diagram
     * @param toPaste
     *            PEDs to paste
     * @return a list of presentations without removed elements.
     */
    protected UPresentation[] filterRemovedPresentations(UDiagram diagram, IUPresentation[] toPaste) {
        // collectedModels is shared. collectStateChartExtras decides removals from it, and
        // removeDanglingPresentations deletes the removed models from it before checking
        // connections, so transitions and dependencies to removed vertices are dropped too.
        List remove = new ArrayList();
        List paste = new ArrayList(Arrays.asList(toPaste));
        
        List collectedModels = collectModels(toPaste);

        if (diagram instanceof UStateChartDiagram) {
            collectStateChartExtras(diagram, toPaste, remove, collectedModels);
        }
        
        removeDanglingPresentations(toPaste, remove, paste, collectedModels);

        UPresentation[] pastedPresentations = new UPresentation[paste.size()];
        for (int j = 0; j < paste.size(); j++) {
            pastedPresentations[j] = (UPresentation) paste.get(j);
        }
        return pastedPresentations;
    }

    /**
     * @param toPaste
     *            PEDs to paste
     * @param remove
     *            PEDs to be removed
     * @param paste
     *            PEDs to paste
     * @param allElements
     *            List of collected models
     */
    private void removeDanglingPresentations(IUPresentation[] toPaste, List remove, List paste,
            List allElements) {
        
        // The first pass takes flagged presentations and their models out. The second pass drops
        // transitions and dependencies missing either end, together with the note anchors on them,
        // and also note anchors missing either end. Dropped presentations are isolated.
        // Dependencies are judged by their first client and first supplier only.
        for (int k = 0; k < remove.size(); k++) {
            IUPresentation rm = (UPresentation) remove.get(k);
            UModelElement from = rm.getModel();
            paste.remove(rm);
            allElements.remove(from);
        }
        
        for (int i = 0; i < toPaste.length; i++) {
            IUPresentation p = toPaste[i];
            if (p.getModel() instanceof UTransition) {
                UTransition tran = (UTransition) p.getModel();
                UStateVertex source = tran.getSource();
                UStateVertex target = tran.getTarget();
                
                if (!allElements.contains(source)
                        || !allElements.contains(target)) {
                    paste.remove(p);
                    removeNoteAnchorClients(paste, p);
                    p.isolate();
                }
            } else if (p.getModel() instanceof UDependency) {
                UDependency dep = (UDependency) p.getModel();
                UModelElement from = (UModelElement) dep.getClient().get(0);
                UModelElement to = (UModelElement) dep.getSupplier().get(0);
                if (!allElements.contains(from)
                        || !allElements.contains(to)) {
                    paste.remove(p);
                    removeNoteAnchorClients(paste, p);
                    p.isolate();
                }
            } else if (p instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation na = (INoteAnchorPresentation) p;
                IUPresentation client = na.getServer(0);
                IUPresentation supplier = na.getServer(1);
                
                if (!allElements.contains(client.getModel())
                    || !allElements.contains(supplier.getModel())) {
                    
                    paste.remove(p);
                    p.isolate();
                }
            }
        }
    }
    
    /**
     * remove note anchors attached to the presentation.
     * 
     * @param paste
     *            presentations to paste
     * @param p
     *            presentation to remove
     */
    private void removeNoteAnchorClients(List paste, IUPresentation p) {
        
        // While p's client list is read, the note anchors on p are detached from their notes and
        // removed from paste. They are removed from p only in a second loop, so the list does not
        // change while it is being read.
        List clients = p.getClients();
        List servNotSupported = new ArrayList();
        
        for (int i = 0; i < clients.size(); i++) {
            IUPresentation client = (IUPresentation) clients.get(i);
            if (client instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation cl = (INoteAnchorPresentation) client;
                INotePresentation np = (INotePresentation) cl.getNotePresentation();
                if (np != null) {
                    np.removeClient(client);
                }
                paste.remove(client);
                servNotSupported.add(client);
            }
        }
        for (int j = 0; j < servNotSupported.size(); j++) {
            IUPresentation pr = (IUPresentation) servNotSupported.get(j);
            p.removeClient(pr);
        }
    }

    private IUPresentation findPresentationById(UModelElement editVertex,
            IUPresentation[] toPaste) {
        
        // Matches by model id rather than by identity, and returns the first match or null.
        for (int j = 0; j < toPaste.length; j++) {
            IUPresentation pres = toPaste[j];
            UModelElement model = pres.getModel();
            if (model != null) {
                if (model.getId().equals(editVertex.getId())) {
                    return pres;
                }
            }
        }
        return null;
    }

    /**
     * @param diagram
     *            processed diagram
     * @param toPaste
     *            PEDs to paste
     * @param remove
     *            PEDs to be removed
     * @param allElements
     *            List of collected models
     */
    private void collectStateChartExtras(UDiagram diagram, IUPresentation[] toPaste,
            List remove, List allElements) {
        
        // Decides which pasted state-machine elements are dropped, raising a flag for each kind of
        // conflict, and then asks confirmPaste. When this command is transactional and the answer
        // is no, every presentation is marked for removal. Dropped: extra initial and history
        // states, initial or history states clashing with the context's, stub states whose
        // submachine state is not pasted or whose submachine is drawn here, submachine and
        // subactivity states referring to this diagram, lanes when the diagram has lanes, and
        // parameter nodes without a visible frame.
        boolean initialState = false;
        boolean activityInitialState = false;
        boolean history = false;
        boolean stubState = false;
        boolean submachine = false;
        boolean subactivity = false;
        boolean swimlane = false;
        
        ISwimlanePresentation horizontalSwimlane = null;
        ISwimlanePresentation verticalSwimlane = null;
        List horizontalSwimlanes = new ArrayList();
        List verticalSwimlanes = new ArrayList();
        List horizontalSwimlaneLifelines = new ArrayList();
        List verticalSwimlaneLifelines = new ArrayList();
        
        List pasteList = Arrays.asList(toPaste);
        IFramePresentation fp = SimpleDiagram.getFramePresentation(diagram);
        boolean existFrame = false;
        if (fp != null && fp.getVisibility()) {
            existFrame = true;
        }
        UCompositeState currentContext = null;
        // Without a point string, the context is the machine's top state; with one, it is the
        // composite state under the point.
        if (argumentString == null) {
            currentContext = 
            		(UCompositeState) ((UStateChartDiagram) diagram).getStateMachine().getTop();
        } else {
            currentContext = ModelElementCollector.findCompositeState((UStateChartDiagram) diagram, null, pasteLocation);
        }
        
        SimpleCompositeState sCurrentContext = new SimpleCompositeState(entityStore, currentContext);

        int count = 0;
        int countHistory = 0;
        String diagramType = diagram.getDiagramType();
        // When the preference for the diagram's kind is on, extra initial states are dropped;
        // flowcharts are exempt from both preferences.
        boolean activityONLY = AppContext.preferences.getBoolean("basic.there_is_only_one_initalstate_in_an_activitydiagram");
        boolean stateChartON = 
        		AppContext.preferences.getBoolean("basic.there_is_only_one_initalstate_in_an_statemachinediagram");
        for (int j = 0; j < toPaste.length; j++) {
            
            if (toPaste[j].getModel() instanceof UPseudostate) {
                
                UPseudostate sv = (UPseudostate) toPaste[j].getModel();
                UPseudostateKind kind = sv.getKind();
                UCompositeState parentState = sv.getContainer();
                // orthogonal region
                if (parentState.getContainer() != null
                        && parentState.getContainer().isOrthogonal()) {
                    parentState = parentState.getContainer();
                }
                // if parent state is not in the selection.
                if (!allElements.contains(parentState)) {
                    // Only pseudostates whose parent is not pasted along are counted or checked
                    // here. A pseudostate in an orthogonal region is judged by the region's owner.
                    if (kind.equals(UPseudostateKind.INITIAL)) {
                        count++;
                        // Example: with three loose initial states and the rule on, the second and
                        // third are dropped.
                        if (count > 1 && !remove.contains(toPaste[j])
                                && (activityONLY && "Activity Diagram".equals(diagramType)
                                        || stateChartON && "StateChart Diagram".equals(diagramType))
                                && !com.change_vision.judebiz.model.FlowChartUtil.isFlowChart(diagram)) {
                            remove.add(toPaste[j]);
                        }
                    }
                    if (kind.equals(UPseudostateKind.DEEP_HISTORY) || kind.equals(UPseudostateKind.SHALLOW_HISTORY)) {
                        countHistory++;
                        if (countHistory > 1 && !remove.contains(toPaste[j])) {
                            remove.add(toPaste[j]);
                        }
                        
                    }
                    // An initial state clashes when the context already has one and the pasted
                    // state is not the context's initial state in paste mode 1.
                    if (kind.equals(UPseudostateKind.INITIAL)
                            && sCurrentContext.hasInitialState(currentContext)
                            && isNotInitialVertex(sCurrentContext, sv)) {
                        
                        if ((activityONLY && "Activity Diagram".equals(diagramType)
                                || stateChartON && "StateChart Diagram".equals(diagramType))
                                && !com.change_vision.judebiz.model.FlowChartUtil.isFlowChart(diagram)) {
                            if (!remove.contains(toPaste[j])) {
                                remove.add(toPaste[j]);
                                // On a process diagram, the state's first client and all of that
                                // client's servers are dropped with it.
                                if(ProcessModelChecker.isProcessDiagram(diagram)){
                                    IUPresentation type = (IUPresentation) 
                                            toPaste[j].getClients().get(0);
                                    if(!remove.contains(type)) {
                                        remove.add(type);
                                    }
                                    List activityDiagramAction = type.getServers();
                                    for (int k = 0; k < activityDiagramAction.size(); k ++) {
                                        if(!remove.contains(activityDiagramAction.get(k))) {
                                            remove.add(activityDiagramAction.get(k));
                                        }
                                    }
                                }
                            }
                            if ("Activity Diagram".equals(diagramType)) {
                                activityInitialState = true;
                            } else {
                                initialState = true;
                            }
                        }
                    } else if ((kind.equals(UPseudostateKind.DEEP_HISTORY) || 
                            kind.equals(UPseudostateKind.SHALLOW_HISTORY)) 
                            && sCurrentContext.hasHistory(currentContext)
                            && isNotInitialVertex(sCurrentContext, sv)) {
                        if (!remove.contains(toPaste[j])) {
                            remove.add(toPaste[j]);
                        }
                        history = true;
                    }
                }
                
            } else if (toPaste[j].getModel() instanceof UStubState) {
                // Stub states are dropped unless their submachine state is pasted and refers to
                // another diagram.
                if (!isStubStateOutside(allElements, (UStubState) toPaste[j].getModel(), diagram)) {
                	remove.add(toPaste[j]);
                	stubState = true;
                }
                
            } else if (toPaste[j].getModel() instanceof USubmachineState) {
                
                USubmachineState subm = (USubmachineState) toPaste[j].getModel();
                
                List subms = subm.getPresentations();
                IUPresentation stateSm = null;
                if(subms.size() > 0){
                    stateSm = (IUPresentation) subms.get(0);
                }

                UStateMachine sm = subm.getSubmachine();
                if (sm != null) {
                    UDiagram sd = sm.getDiagram();
                    // A submachine state whose submachine is drawn on this diagram is dropped,
                    // unless its presentation is a process box. Which flag it raises depends on
                    // the kind of presentation.
                    if (!DataFlowUtil.isProcessBox(stateSm)) {
                        if (sd == diagram) {
                        	remove.add(toPaste[j]);
                        	if (stateSm instanceof ISubactivityStatePresentation) {
                        		subactivity = true;
                        	} else {
                        		submachine = true;
                        	}
                        }
                    }
                }

            
            } else if(toPaste[j] instanceof ISwimlanePresentation) {
                ISwimlanePresentation sp = (ISwimlanePresentation) toPaste[j];
                UPartition p= ((UPartition) sp.getModel());

                if(sp.isHorizontal()) {
                    horizontalSwimlanes.add(sp);
                    if (p.getSuperPartition() == null) {
                        
                        UPartition topPp = 
                        		PartitionUtil.getTopSwimlane((UActivityDiagram) diagram, true);
                        if(p == topPp) horizontalSwimlane = (ISwimlanePresentation) toPaste[j];
                    }
                    
                    List priorsV = p.getContents();
                    for(int k = 0 ; k < priorsV.size(); k++) {
                        IUPresentation pv = findPresentationById((UStateVertex)priorsV.get(k), toPaste);
                        if(!horizontalSwimlaneLifelines.contains(pv)) {
                            horizontalSwimlaneLifelines.add(pv);
                        }
                    }
                } else {
                    verticalSwimlanes.add(sp);
                    if (p.getSuperPartition() == null) {
                        
                        UPartition rightPp = 
                        		PartitionUtil.getTopSwimlane((UActivityDiagram) diagram, false);
                        if (p == rightPp) verticalSwimlane = (ISwimlanePresentation) toPaste[j];
                    }
                    
                    List priors = p.getContents();
                    for(int h = 0 ; h < priors.size(); h++) {
                        UModelElement me = (UModelElement) priors.get(h);
                        IUPresentation pv = findPresentationById((UStateVertex)me, toPaste);
                        if(!verticalSwimlaneLifelines.contains(pv)) {
                            verticalSwimlaneLifelines.add(pv);
                        }
                    }
                }
            } else if (toPaste[j] instanceof IActivityParameterNodePresentaion) {
                if (!existFrame) {
                    remove.add(toPaste[j]);
                }
            }
        }
        
        // When lanes of both orientations are pasted, they are dropped if the diagram already has
        // lanes of either orientation, and their contents are kept. When only one orientation is
        // pasted, those lanes are dropped together with their contents if the diagram has lanes of
        // that orientation.
        if(horizontalSwimlanes.size() > 0 && verticalSwimlanes.size() > 0) {
            
            List activityDiagramHor = 
            		PartitionUtil.getSwimlanePss((UActivityDiagram) diagram, false);
            List activityDiagramVer = 
            		PartitionUtil.getSwimlanePss((UActivityDiagram) diagram, true);
            if(activityDiagramHor.size() > 0 || activityDiagramVer.size() > 0) {
                remove.addAll(horizontalSwimlanes);
                remove.addAll(verticalSwimlanes);
                swimlane = true;
            }
        } else if(horizontalSwimlanes.size() > 0) {
            List activityDiagram = 
            		PartitionUtil.getSwimlanePss((UActivityDiagram) diagram, false);
            if(activityDiagram.size() > 0) {
                remove.addAll(horizontalSwimlanes);
                remove.addAll(horizontalSwimlaneLifelines);
                swimlane = true;
            }
        } else if (verticalSwimlanes.size() > 0) {
            List activityDiagram = 
            		PartitionUtil.getSwimlanePss((UActivityDiagram) diagram, true);
            if (activityDiagram.size() > 0) {
                remove.addAll(verticalSwimlanes);
                remove.addAll(verticalSwimlaneLifelines);
                swimlane = true;
            }
        }
        
        // A pasted top-level lane whose partition is the diagram's own top lane is always dropped.
        if(horizontalSwimlane != null) {
            if(!remove.contains(horizontalSwimlane)
                    && !remove.contains(horizontalSwimlane)) {
                remove.add(horizontalSwimlane);
            }
        }
        
        if (verticalSwimlane != null) {
            if (!remove.contains(verticalSwimlane)
                    && !remove.contains(verticalSwimlane)) {
                remove.add(verticalSwimlane);
            }
        }
        
        // Counts above one also raise the flags, so confirmPaste hears of extras even when the
        // context had none.
        if (count > 1
                && (activityONLY && "Activity Diagram".equals(diagramType))
                && !com.change_vision.judebiz.model.FlowChartUtil.isFlowChart(diagram)) {
            activityInitialState = true;
        }
        if (count > 1
                && (stateChartON && "StateChart Diagram".equals(diagramType))
                && !com.change_vision.judebiz.model.FlowChartUtil.isFlowChart(diagram)) {
            initialState = true;
        }
        if (countHistory > 1) {
            history = true;
        }
        
        // confirmPaste is asked only for a transactional command, and a refusal replaces the
        // removals with the whole paste.
        if (isTransactional() && !PasteModelHelper.getInstance().confirmPaste(initialState, activityInitialState,
                history, stubState, submachine, subactivity, swimlane)) {
            remove.clear();
            remove.addAll(pasteList);
        }
        
    }

    /**
     * Returns true if the submachine state containing the stub state is pasted
     * and its submachine does not belong to the given diagram.
     * 
     * @param allElements
     *            List of collected models
     * @param stubState
     *            stub state to be judged
     * @param diagram
     *            processed diagram
     * @return true if the stub state can stay in the paste.
     */
    private boolean isStubStateOutside(List allElements, UStubState stubState, UDiagram diagram) {
        
        USubmachineState subm = (USubmachineState) stubState.getContainer();
        if (!allElements.contains(subm)) {
            return false;
        }
        UStateMachine sm = subm.getSubmachine();
        if (sm != null) {
            UDiagram d = sm.getDiagram();
            if (d == diagram) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns false if v is the initial state of the context while the
     * clipboard is in paste mode 1.
     * 
     * @param sContext
     *            state machine of the diagram
     * @param v
     *            state vertex to be judged
     * @return false if v is the initial state of the context in paste mode 1.
     */
    public boolean isNotInitialVertex(SimpleCompositeState sContext, UStateVertex v) {
        
        boolean renameEnabled = true;
        if (sContext.getInitialState() == v
                && clipboard.getPasteMode() == 1) {
            renameEnabled = false;
        }
        return renameEnabled;
    }
    
    /**
     * move for diagram.
     * 
     * @param diagram
     *            processed diagram
     * @param toPaste
     *            PEDs to paste
     */
    protected void moveForDiagram(UDiagram diagram, IUPresentation[] toPaste) {
        
        // Applies pasteOffset according to the diagram kind. Activity, sequence and timing
        // diagrams move everything except nested fragments and a few dependent kinds, and move
        // nothing when an activity lane or a timing lifeline is pasted. State charts shift
        // everything. Structural diagrams move classifiers, taking nesting into account. The
        // remaining diagrams move nodes, then paths.
        if (diagram instanceof UActivityDiagram
                || diagram instanceof USequenceDiagram
                || diagram instanceof UTimingDiagram) {
            if (!canMoveInDiagram(diagram, toPaste)) {
                return;
            }
            moveNonCombined(toPaste);
        } else if (diagram instanceof UStateChartDiagram) {
            shiftPresentations(toPaste);
            return;
        } else {
            String dtype = diagram.getDiagramType();
            if (dtype.equals("Class Diagram")
                    || dtype.equals("UseCase Diagram")
                    || dtype.equals("Component Diagram")
                    || dtype.equals("Deployment Diagram")
                    || dtype.equals("Requirement Diagram")
                    || dtype.equals("CompositeStructure Diagram")) {
            	moveClassifiers(toPaste);
            } else {
                // Nodes move before paths, and an ER subtype relationship also moves its
                // rectangle.
                for (int j = 0; j < toPaste.length; j++) {
                    if (toPaste[j] instanceof JomtPresentation
                        && !(toPaste[j] instanceof IPathPresentation)) {
                    	((JomtPresentation) toPaste[j]).move(pasteOffset);
                    }
                }
                for (int j = 0; j < toPaste.length; j++) {
                    if (toPaste[j] instanceof IPathPresentation) {
                        
                        if (toPaste[j] instanceof IERSubtypeRelationshipPresentation) {
                            ((IERSubtypeRelationshipPresentation) toPaste[j]).getRect().move(
                            		pasteOffset);
                        }
                        ((JomtPresentation) toPaste[j]).move(pasteOffset);
                    }
                }
            }
        }
    }
    
    /**
     * Skips fragments nested in an operand, pins, time units, self messages, and activations whose
     * father is such a fragment.
     */
    private void moveNonCombined(IUPresentation[] toPaste) {
        List combinedFragList = collectCombinedFragments(toPaste);
        for (int i = 0; i < toPaste.length; i++) {
            IUPresentation presentation = toPaste[i];
            if (!combinedFragList.contains(presentation)) {
                if (!(presentation instanceof IPinPresentation)
                        && !(presentation instanceof ITimeUnitPresentation)) {
                    boolean canMove = true;
                    if (presentation instanceof IMessagePresentation) {
                        IMessagePresentation msgp = (IMessagePresentation) presentation;
                        if (msgp.isSelfMsgPresentation()) {
                            canMove = false;
                        }
                    } else if (presentation instanceof IActivationPresentation) {
                        IActivationPresentation ap = (IActivationPresentation) presentation;
                        if (combinedFragList.contains(ap.getFather())) {
                            canMove = false;
                        }
                    }
                    if (canMove) {
                    	((JomtPresentation) presentation).move(pasteOffset);
                    }
                }
            }
        }
    }

    /**
     * Combined fragments and interaction uses count only when they lie inside an operand.
     */
    private List collectCombinedFragments(IUPresentation[] toPaste) {
        List list = new ArrayList();
        for (int i = 0; i < toPaste.length; i++) {
            IUPresentation p = toPaste[i];
            if (p instanceof ICombinedFragmentPresentation
                    || p instanceof IInteractionUsePresentation) {
                UInteractionFragment cf = (UInteractionFragment) p.getModel();
                if (cf.getEnclosingOperand() != null) {
                    list.add(p);
                }
            }
        }
        return list;
    }
    
    /**
     * 
     * @param diagram
     *            processed diagram
     * @param toPaste
     *            PEDs to paste
     * @return true if the diagram to be moved has no side effect.
     */
    private boolean canMoveInDiagram(UDiagram diagram, IUPresentation[] toPaste) {
        
        // Vetoes moving when an activity diagram receives a swimlane or a timing diagram receives
        // a lifeline; sequence diagrams are never vetoed.
        for (int j = 0; j < toPaste.length; j++) {
            if (!(diagram instanceof USequenceDiagram)) {
                if (diagram instanceof UActivityDiagram) {
                    if (toPaste[j] instanceof ISwimlanePresentation) {
                        return false;
                    }
                } else if (diagram instanceof UTimingDiagram) {
                    if(toPaste[j] instanceof ILifelinePresentation) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Classifiers are visited first and note anchors last. A box whose container, or whose first
     * server, is among the pasted presentations is left for its owner to carry. An interface with
     * partners is recorded when it moves, and a later interface that lists a recorded one as
     * partner stays put.
     */
    private void moveClassifiers(IUPresentation[] toPaste) {
        
        List containingPackages = new ArrayList(Arrays.asList(toPaste));
        List interfaces = new ArrayList();
        
        IUPresentation[] sort = sortClassifiersFirst(toPaste);
        sort = sortNotesLast(sort);
        
        for (int j = 0; j < sort.length; j++) {
            
            boolean m = true;
            
            if (sort[j] instanceof ClassifierPresentation
                || sort[j] instanceof PackagePresentation
                || sort[j] instanceof InstancePresentation
                || sort[j] instanceof PartPresentation
                || sort[j] instanceof PortPresentation
                || sort[j] instanceof IConnectorPresentation) {
                JomtPresentation cls = (JomtPresentation) sort[j];
                if (containingPackages.contains(cls.getContainer())
                        || containingPackages.contains(cls.getServer(0))) {
                    m = false;
                }
                
                if (StereotypeUtil.isInterface(cls.getModel())) {
                    if (m) {
                        IClassifierPresentation interfacePresentation = (IClassifierPresentation) cls;
                        if (interfacePresentation.getPartner().isEmpty()) {
                            m = true;
                        } else {
                            for (int k = 0; k < interfacePresentation.getPartner().
                                    size(); k++) {
                                IUPresentation part =
                                        (IUPresentation) interfacePresentation.getPartner().
                                        get(k);
                                if (interfaces.contains(part)) {
                                    m = false;
                                    break;
                                }
                            }
                            if (m) {
                                interfaces.add(interfacePresentation);
                            }
                        }
                    }
                }
            }
            
            if (m) {
            	((JomtPresentation) sort[j]).move(pasteOffset);
            }
        }
    }

    /**
     * Stable partition: classifier presentations come first and everything else after, each group
     * keeping its order.
     */
    private IUPresentation[] sortClassifiersFirst(IUPresentation[] toPaste) {

		List<IUPresentation> classifiers = new ArrayList<IUPresentation>();
		List<IUPresentation> others = new ArrayList<IUPresentation>();
		List<IUPresentation> result = new ArrayList<IUPresentation>();

		for (int j = 0; j < toPaste.length; j++) {
			if (toPaste[j] instanceof IClassifierPresentation) {
				classifiers.add(toPaste[j]);
			} else {
				others.add(toPaste[j]);
			}
		}
		
		result.addAll(classifiers);
		result.addAll(others);
		
		return result.toArray(new IUPresentation[0]);
	}

	/**
	 * Orders the presentations as others, notes and then note anchors, if
	 * there is any note anchor.
	 * 
	 * @param sort
	 * @return
	 */
	private IUPresentation[] sortNotesLast(IUPresentation[] sort) {

		if (!hasNoteAnchor(sort)) {
			return sort;
		}

		List<IUPresentation> notes = new ArrayList<IUPresentation>();
		List<IUPresentation> noteAnchors = new ArrayList<IUPresentation>();
		List<IUPresentation> others = new ArrayList<IUPresentation>();
		List<IUPresentation> result = new ArrayList<IUPresentation>();

		for (int j = 0; j < sort.length; j++) {
			if (sort[j] instanceof INotePresentation) {
				notes.add(sort[j]);
			} else if (sort[j] instanceof INoteAnchorPresentation) {
				noteAnchors.add(sort[j]);
			} else {
				others.add(sort[j]);
			}
		}

		result.addAll(others);
		result.addAll(notes);
		result.addAll(noteAnchors);

		return result.toArray(new IUPresentation[0]);
	}

	private boolean hasNoteAnchor(IUPresentation[] sort) {
		for (IUPresentation p : sort) {
			if (p instanceof INoteAnchorPresentation){
				return true;
			}
		}
		return false;
	}
    
    /**
     * Transitions, note anchors and polylines are moved, while other presentations get their
     * location plus the offset. Example: (40,60) with offset (200,160) goes to (240,220).
     */
    private void shiftPresentations(IUPresentation[] toPaste) {
        
        for (int j = 0; j < toPaste.length; j++) {
            if (toPaste[j] instanceof JomtPresentation) {
                
                if (toPaste[j].getModel() instanceof UTransition
                        || toPaste[j] instanceof INoteAnchorPresentation
                        || toPaste[j] instanceof IPolyLinePresentation) {
                	((JomtPresentation) toPaste[j]).move(pasteOffset);
                } else {
                    Pnt2d p = ((JomtPresentation) toPaste[j]).getLocation();
                    ((JomtPresentation) toPaste[j]).setLocation(
                            new Pnt2d(p.x + pasteOffset.x, p.y + pasteOffset.y));
                }
            }
        }
    }
    
    /**
     * Clones a new UModelElement for the presentation.
     * 
     * @param diagram
     *            processed diagram
     * @param p
     *            invoked if it supports IUModel.
     * @exception IllegalModelTypeException
     *                when illegal diagram is detected.
     */
    private void copyModel(UDiagram diagram, IUPresentation p) throws IllegalModelTypeException {

        if (p.getModel() == null) {
            return;
        }

        // When SimpleUmlUtil.doCopyModel declines, the presentation keeps its source model.
        if(!SimpleUmlUtil.doCopyModel(diagram, p)) return;
        UModelElement oldElement = p.getModel();
        // Dependencies are cloned through PasteModelHelper, and everything else with clone.
        UModelElement newElement = oldElement instanceof UDependency ? 
                                    PasteModelHelper.cloneDependency((UDependency) oldElement) : 
                                    (UModelElement) oldElement.clone();
                                    

        copyStereotypes(p, newElement);
        linkBaseDependency(newElement, p.getModel());

        // Both directions are recorded before adaptModel runs, so the map holds the clone as it
        // was, while p gets whatever adaptModel returns.
        copiedElements.put(newElement, p.getModel());
        copiedElements.put(p.getModel(), newElement);
        	
        newElement = PasteModelHelper.getInstance().adaptModel(diagram, newElement);
        UModelElement addTo = newElement;
        p.setModel(newElement);
        // The model is added to the store only if it is not there yet.
        if (!entityStore.contains(addTo)) {
            entityStore.add(addTo);
        }
            
        if (p instanceof ICompositeStatePresentation) {
            
            ICompositeStatePresentation cp = (ICompositeStatePresentation) p;
            UCompositeState cm = (UCompositeState) oldElement;
            UCompositeState parent = (UCompositeState) newElement;
            
            // A composite presentation showing more than one region in either direction gets each
            // region of an orthogonal source cloned, adapted, mapped both ways and added under the
            // new state. Otherwise the copy is made non-orthogonal.
            if (cp.getHorizontalRegionSize() > 1
                    || cp.getVerticalRegionSize() > 1) {
                if (cm.isOrthogonal()) {
                    
                    List childs = cm.getRegions();
                    for (Iterator i = childs.iterator(); i.hasNext();) {
                        UCompositeState child = (UCompositeState) i.next();
                        UCompositeState newChild = (UCompositeState) child.clone();
                        newChild = (UCompositeState) PasteModelHelper.getInstance().adaptModel(diagram, newChild);
                        copiedElements.put(child, newChild);
                        copiedElements.put(newChild, child);
                        entityStore.add(newChild);
                        
                        SimpleCompositeState scs =
                                (SimpleCompositeState) SimpleUmlUtil.getSimpleUml(parent);
                        scs.addSubvertex(newChild);
                    }
                }
            } else {
                parent.setOrthogonal(false);
            }
        }
    }
    
    /**
     * Stereotypes are paired by position, and nothing changes when the counts differ. Sub-item
     * font colour ids keyed by an original stereotype are re-keyed to its clone.
     */
    private void copyStereotypes(IUPresentation p, UModelElement newElement) {
        List orig = p.getModel().getStereotypes();
        List clone = newElement.getStereotypes();
        if (orig.size() != clone.size()) {
            return;
        }
        for (int i = 0; i < orig.size(); i++) {
        	p.replaceSubItemFontColorId((UElement) orig.get(i), (UElement) clone.get(i));
        }
    }

    /**
     * For each pasted action flow, p already carries the pasted model from collectPasteTargets, so
     * copiedElements maps it back to the source flow, as long as adaptModel kept the clone. When
     * that source has a comment, each operation-action server is relinked, tagged values are
     * copied across and the presentation is linked. The pasted flow's note is then placed at the
     * source note's location plus pasteOffset.
     */
    private void relinkActions(IUPresentation[] containers) {
        List servers;
        for (int i = 0; i < containers.length; i++) {
            IUPresentation p = containers[i];
            if (!ProcessModelChecker.isActionFlow(p.getModel())) {
                continue;
            }
            servers = p.getServers();
            
            UTransition actionFlow = (UTransition) p.getModel();
            UTransition actionFlowClone = (UTransition) copiedElements.get(actionFlow);
            
            UComment comm = ActionFlowComments.getComment(actionFlowClone);
            if (comm != null) {
                
                for (Iterator j = servers.iterator(); j.hasNext(); ) {
                    
                    IUPresentation rPresentation = (IUPresentation) j.next();
                    UModelElement relementModel = rPresentation.getModel();
                    
                    if (!ProcessModelChecker.isOperationAction(relementModel)) {
                        continue;
                    }
                    
                    /* relink */
                    ActionFlowComments.relink(actionFlow, (UActionState) relementModel,
                					true);
                    
                    /* copy tagged values */
                    copyTaggedValues(actionFlowClone, actionFlow);
                    
                    ActionFlowComments.linkPresentation(actionFlow,
                            (IActionStatePresentation) rPresentation);

                    /* place the note of the flow at the note of the clone */
                    INotePresentation newCommPres = (INotePresentation) comm.getPresentations()
                        .
                        get(0);
                    INotePresentation oldCommPres = (INotePresentation) ActionFlowComments.getComment(actionFlow).
                        getPresentations().get(0);
                    oldCommPres.setLocation(newCommPres.getLocation());
                    oldCommPres.move(pasteOffset);
                    
                }
            }
        }
    }
    
    /**
     * Dependencies are paired by index, so toAction must have at least as many client dependencies
     * as fromAction. The joint property expression tag is copied for each pair.
     */
    private void copyTaggedValues(UTransition fromAction, UTransition toAction) {

        List from = fromAction.getClientDependencys();
        List to = toAction.getClientDependencys();
        
        for (int j = 0; j < from.size(); j++) {
            
            UDependency dep = (UDependency) from.get(j);
            UDependency depClone = (UDependency) to.get(j);
            
            String tagValue = SimpleModelElement
                    .getTaggedValue(dep, "jude.atlie.joint_property_expression").
                    getValue().getBody();
            
            SimpleDependency sDep = new SimpleDependency(entityStore, depClone);
            sDep.setTaggedValue("jude.atlie.joint_property_expression", tagValue);
        }
        
    }

    /**
     * Links the copied action to the base element of the original action.
     *
     * @param newModel
     *
     * @param oldModel
     *
     */
    private void linkBaseDependency(UModelElement newModel, UModelElement oldModel) {
        
        // Gives the new action a dependency, tagged as base, on the classifier or operation its
        // source referred to. Sub-processes and classifier actions also lose their reporter tag.
        // An operation action whose source refers to no operation gets no dependency.
        UActionState sa;
        
        if (ProcessModelChecker.isSubProcess(newModel)) {
            
            sa = (UActionState) newModel;
            UClassifier signal = ProcessModelResolver.getReferencedClassifier(oldModel);
            SimpleDependency dep = new SimpleDependency(entityStore);
            dep.createDependency(sa, signal);
            dep.setTaggedValue("jude.atlie.base", "true");
            SimpleModelElement sm = new SimpleModelElement(entityStore, newModel);
            sm.removeTaggedValue("jude.atlie.reporter");
        } else if (ProcessModelChecker.isClassifierAction(newModel)) {
            
            sa = (UActionState) newModel;
            UClassifier call = ProcessModelResolver.getReferencedClassifier(oldModel);
            SimpleDependency dep = new SimpleDependency(entityStore);
            dep.createDependency(sa, call);
            dep.setTaggedValue("jude.atlie.base", "true");
            SimpleModelElement sm = new SimpleModelElement(entityStore, newModel);
            sm.removeTaggedValue("jude.atlie.reporter");
        } else if (ProcessModelChecker.isOperationAction(newModel)) {
            
            UOperation operation = ProcessModelResolver.getReferencedOperation((UActionState) oldModel);
            
            if (operation != null) {
                SimpleDependency dep = new SimpleDependency(entityStore);
                dep.createDependency(newModel, operation);
                dep.setTaggedValue("jude.atlie.base", "true");
            }
        }
        
    }
    
    /**
     * Updates the models of the pasted presentations for the diagram.
     *
     * @param diagram
     *            processed diagram
     * @param containers
     *            container presentations
     * @exception IllegalModelTypeException
     *                when illegal diagram is detected.
     */
    public void applyModelChanges(UDiagram diagram, IUPresentation[] containers)
            throws IllegalModelTypeException {
        
        // Runs the diagram-specific model update, then the relation, post-update and presentation
        // updates, and strips reporter tags. It then annotates pasted notes with the diagram's
        // parent. Finally it renumbers collaboration messages, or refreshes a sequence diagram and
        // resizes every activation on it.
        if (diagram instanceof UStateChartDiagram) {
            if (diagram instanceof UActivityDiagram) { // ActivityDiagram
                
                if (DataFlowUtil.isDataFlowDiagram(diagram)) {
                	// In data-flow diagrams, pasted process boxes lose any submachine reference.
                	for (int i = 0; i < containers.length; i++) {
                        if (DataFlowUtil.isProcessBox(containers[i])) {
                            SubactivityStatePresentation pp = 
                            		(SubactivityStatePresentation) containers[i];
                            USubactivityState ss = (USubactivityState) pp.getModel();
                            SimpleSubactivityState ssa = 
                            		(SimpleSubactivityState) SimpleUmlUtil.getSimpleUml(ss);
                            if (ss.getSubmachine() != null) {
                                ssa.setSubmachine(null);
                            }
                        }
                    }
                }
                PasteModelHelper.getInstance().updateActivityModels(diagram, containers, copiedElements, entityStore);
                
            } else { // other StateChartDiagram
                PasteModelHelper.getInstance().updateStateMachineModels(diagram, containers, copiedElements, entityStore);
            }
        } else if (diagram instanceof UCollaborationDiagram) { // CollaborationDiagram
            PasteModelHelper.getInstance().updateCollaborationModels(diagram, containers, copiedElements, entityStore);
        } else if (diagram instanceof USequenceDiagram) { // SequenceDiagram             
        	PasteModelHelper.getInstance().updateSequenceModels(diagram, containers, copiedElements, entityStore, true);
        } else if (diagram instanceof UTimingDiagram) {
            PasteModelHelper.getInstance().updateTimingModels(diagram, containers, copiedElements, entityStore);                           
        } else { // other diagram(Component, Class, UseCase, etc).
            PasteModelHelper.getInstance().updateModels(diagram, containers, copiedElements, entityStore);
        }
        
        PasteModelHelper.getInstance().updateRelations(containers, copiedElements, entityStore);
        PasteModelHelper.getInstance().postUpdateModels(diagram, containers, copiedElements, entityStore);
        
        PasteModelHelper.updatePresentations(containers, entityStore);

        removeReporterTags(containers);
        
        for (int i = 0; i < containers.length; i++) {
            if (containers[i] instanceof NotePresentation){
                // annotate the parent of the diagram with the new note
                ((SimpleComment) SimpleUmlUtil.getSimpleUml((UComment)(containers[i]).getModel()))
                        .addAnnotatedElement(((SimpleDiagram) SimpleUmlUtil.
                                getSimpleUml(diagram)).getParent());
            }
        }
        
        if (diagram instanceof UCollaborationDiagram) {
            new SimpleCollaborationDiagram(entityStore, diagram).setAllMessageIndex();
        } else if (diagram instanceof USequenceDiagram) {
            SequenceDiagramUpdater.update((USequenceDiagram) diagram);
            for (Iterator i = diagram.getPresentations().iterator(); i.hasNext();) {
                Object component = i.next();
                if (component instanceof IActivationPresentation) {
                    ((IActivationPresentation)(component)).resize();
                }
            }
        }
    }
    
    /**
     * Classifier actions and sub-processes lose the reporter tag, as linkBaseDependency already
     * does for the clones it handles.
     */
    private void removeReporterTags(IUPresentation[] container) {

    	for (int i = 0; i < container.length; i++) {
			if (container[i].getModel() != null && (ProcessModelChecker.isClassifierAction(container[i].getModel())
			        || ProcessModelChecker.isSubProcess(container[i].getModel()))) {

				SimpleModelElement sme = new SimpleModelElement(entityStore, container[i].getModel());
				sme.removeTaggedValue("jude.atlie.reporter");
			}
		}
    }

    /**
     * Sets the transactional property.
     * 
     * @param tran
     *            <tt>true</tt> if this command is transactional.
     */
    public void setTransactional(boolean tran) {
        transactional = tran;
    }

    /**
     * Returns true if this command is transactional.
     * 
     * @return <tt>true</tt> if this command is transactional.
     */
    public boolean isTransactional() {
        return transactional;
    }
    
    /**
     * ATRIBUTEを作ります。<br>
     *
     * @param parentClassifier
     *            親
     */
    private UAttribute createAttributeCopy(UClassifier parentClassifier,
    		UAttribute oldAttribute) {
        
        // The name is made unique among the classifier's structural features. Example: copying
        // "id" into a class that has "id" and "id_0" gives "id_1".
        String name = uniqueFeatureName(oldAttribute.getNameString(), parentClassifier.
                getStructuralFeatures());
        UAttribute result = ModelCopier.createAttribute(
                name, parentClassifier, oldAttribute);
        return result;
    }
    
    /**
     * OPERATIONを作ります。<br>
     *
     * @param parentClassifier
     *            親
     */
    private UModelElement createOperationCopy(UClassifier parentClassifier, UOperation oldFeature) {
        
        // Operations keep their name unchanged; no uniqueness check is made for them.
        String name = oldFeature.getNameString();
        return ModelCopier.createOperation(name, parentClassifier, oldFeature);
    }

    private UAttribute createErAttributeCopy(EREntity parentEntity, ERAttribute oldAttribute) {
        
        // Both the name and the alias are made unique, the alias being checked against the other
        // attributes' aliases.
        String name = uniqueFeatureName(oldAttribute.getNameString(),
                parentEntity.getStructuralFeatures());
        SimpleERAttribute simpleER = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(oldAttribute);
        String alias = uniqueErAttributeName(simpleER.getAlias3(), parentEntity);
        
        UAttribute result = ModelCopier.createERAttribute(name, alias, 
        		parentEntity, oldAttribute, false);
        return result;
    }
    
    /**
     * Suffixes always go on the original base and never stack: "n", "n_0", "n_1" and so on, until
     * a free name is found.
     */
    private String uniqueFeatureName(String generatedName, List features) {
        
        int i2 = 0;
        String baseName = generatedName;
        while (hasFeatureNamed(generatedName, features)) {
            Integer i = new Integer(i2);
            generatedName = baseName + "_" + i.toString();
            i2++;
        }
        return generatedName;
    }
    
    /**
     * Linear scan by exact name.
     */
    private boolean hasFeatureNamed(String generatedName, List allFeatures) {
        
        boolean hasSameName = false;
        for (Iterator i = allFeatures.iterator(); i.hasNext(); ) {
            UFeature feature = (UFeature) i.next();
            if (generatedName.equals(feature.getNameString())) {
                hasSameName = true;
                break;
            }
        }
        return hasSameName;
    }

    private String uniqueErAttributeName(String generatedName, EREntity parentEntity) {
        
        int i2 = 0;
        String baseName = generatedName;
        while (hasErAttributeNamed(generatedName, parentEntity)) {
            Integer i = new Integer(i2);
            generatedName = baseName + "_" + i.toString();
            i2++;
        }
        return generatedName;
    }
    
    /**
     * Compares aliases, reading every structural feature of the entity as an ER attribute.
     */
    private boolean hasErAttributeNamed(String generatedName, EREntity parentEntity) {
        
        boolean hasSameName = false;
        for (Iterator i = parentEntity.getStructuralFeatures().iterator(); i.hasNext(); ) {
            ERAttribute attr = (ERAttribute) i.next();
            SimpleModelElement simpleAttr = ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(attr));
            if (generatedName.equals(simpleAttr.getAlias3())) {
                hasSameName = true;
                break;
            }
        }
        return hasSameName;
    }
    
    /**
     * Each clipboard feature is added to every presentation in presentationsOnDiagram whose model
     * accepts it. Rejecting models are listed by name, e.g. "A,B," shown as "A,B". With no
     * presentations, the message names the first feature. Semantic and ER failures abort the
     * transaction without a message; the generic handler reports and aborts.
     */
    private void pasteFeatures(DiagramView dView, IUPresentation[] presentationsOnDiagram, List features) {
        
        try {
            
            if (useTransaction) {
                entityStore.beginTransaction();
            }
            
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < presentationsOnDiagram.length; i++) {
                IUPresentation presentation = presentationsOnDiagram[i];
                UModelElement me = presentation.getModel();
                if (me != null) {
                    for (int j = 0; j < features.size(); j++) {
                        UFeature oldFeature = (UFeature) features.get(j);
                        if (!canPasteFeature(oldFeature, me)) {
                            // Rejecting models without a name are not listed.
                            if (!me.getNameString().equals("")) {
                                sb.append(me.getNameString()+",");
                            }
                            continue;
                        }
                        
                        if (oldFeature instanceof ERAttribute) {
                            createErAttributeCopy((EREntity) me, (ERAttribute) oldFeature);
                        } else if (oldFeature instanceof UAttribute) {
                            createAttributeCopy((UClassifier) me, (UAttribute) oldFeature);
                        } else {
                            createOperationCopy((UClassifier) me, (UOperation) oldFeature);
                        }
                    }
                }
            }
            if (presentationsOnDiagram.length == 0) {
                MessageDialogs.showMessage("app", "cannot.paste.feature.message",
                		new Object[] {features.get(0).toString()});
            } else if (!sb.toString().equals("")){
                String name = sb.toString().substring(0, sb.toString().length()-1);
                MessageDialogs.showMessage("app", "cannot.paste.feature_to_model.message", new Object[] {name});
            }
            
            if (useTransaction) {
                entityStore.commitTransaction();
            }
            
            /* disable all presentation editors to finish editing */
            while(dView.getActiveElement() != null) {
            	// Editing is ended on the active element until none is active, which relies on
            	// setEditing(false) clearing it.
            	dView.getActiveElement().setEditing(false);
            }
            
            dView.refresh();
            dView.getPanel().refresh();
            
        } catch (UMLSemanticsException e) {
            if (useTransaction) {
                entityStore.abortTransaction();
            }
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            if (useTransaction) {
                entityStore.abortTransaction();
            }
        } catch (ERException e) {
            if (useTransaction) {
                entityStore.abortTransaction();
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
            if (useTransaction) {
                entityStore.abortTransaction();
            }
        }
    }

    /**
     * Only classifiers accept features, except use cases, artifacts, nodes, classifier roles and
     * the kinds ClassifierUtil2 marks. ER attributes go only into ER entities. Other attributes do
     * not go into subsystems, components or ER entities, and enumeration literals go only into
     * enumerations. Operations go into any remaining classifier, ER entities included.
     */
    private boolean canPasteFeature(UFeature oldFeature, UModelElement me) {
        
        if (me instanceof UClassifier) {
            UClassifier clazz = (UClassifier) me;
            if (clazz instanceof UUseCase
                    || clazz instanceof UArtifact
                    || clazz instanceof UNode
                    || clazz instanceof UClassifierRole
                    || ClassifierUtil2.isFeaturelessKind(clazz)
                    || ClassifierUtil2.isFeatureRestrictedKind(clazz)) {
                return false;
            } else {
                if (oldFeature instanceof ERAttribute) {
                    if (me instanceof EREntity) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (oldFeature instanceof UAttribute) {
                    if (me instanceof USubsystem
                            || me instanceof UComponent
                            || me instanceof EREntity) {
                        return false;
                    } else {
                        if (ClassifierUtil2.isEnumerationLiteral((UElement) oldFeature)) {
                            if (ClassifierUtil2.isEnumeration((UElement) me)) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return true;
                        }
                    }
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }
    
    /**
     * The dialog's chosen topics and include lists configure the conversion command, which runs
     * through ProjectViewState. The panel is then refreshed, resized, rescrolled and repainted.
     */
    private void convertTextToUml(DiagramView dView, ConvertTextDialog dlg, List list) {
        
        AdvancedConvertToUMLCommand c = createConvertCommand(list, dlg.getIncludeTopics(), dlg.getIncludeAttributes(),
                (DiagramView) AppContext.viewManager.getCurrentView());
        ProjectViewState.getInstance().executeCommand(c);
        
        DiagramPanel dgModel = dView.getPanel();
        dgModel.refresh();
        dgModel.updateSize();
        dgModel.updateScroll();
        dgModel.repaintAll();
    }
    
    /**
     * Overridable. Fixes the three flags to false and the optional argument to null, and converts
     * at pasteLocation.
     */
    protected AdvancedConvertToUMLCommand createConvertCommand(List nnL, List pnL, List nL, DiagramView dv) {
        
        AdvancedConvertToUMLCommand c = new AdvancedConvertToUMLCommand();
        c.configure(nnL, pnL, nL, false, false, false, dv.getDiagram(), null, pasteLocation, false);
        return c;
    }

	/**
	 * When useTransaction is set, adds the prepared presentations within one transaction, updates
	 * the frame and commits. It then brings the pasted presentations to the front, except on mind
	 * maps, selects them, applies the captured clipboard info and repaints. Model-type and
	 * transaction errors are logged and shown, while semantic and ER errors show their message and
	 * abort. The finally clause calls abortTransaction on every exit when useTransaction is set.
	 */
	private void finishPaste(DiagramView dView, UDiagram currentDiagram, IUPresentation[] presentationsOnDiagram,
			IUPresentation[] pastedPresentations, ClipboardInfo cbInfo) {

		DiagramPanel dgModel;
		try {
			dgModel = dView.getPanel();
			dgModel.prepareUpdate();

			if (useTransaction) {
				entityStore.beginTransaction();
			}

			pasteAndLink(pastedPresentations, presentationsOnDiagram);

			PresentationUtil.updateFrame(currentDiagram);

			// NEED_UPDATED is a static switch that is turned off only around the commit and
			// restored in finally; updateFrame has already run just before.
			boolean oldSetting = FramePresentation.NEED_UPDATED;
			FramePresentation.NEED_UPDATED = false;
			
			try {
				if (useTransaction) {
					entityStore.commitTransaction();
				}
			} finally {
				FramePresentation.NEED_UPDATED = oldSetting;
			}

			if (!DiagramTypeChecker.isMindMapDiagram(currentDiagram)) {
				DepthUtil.setDepthAsForeground(currentDiagram, pastedPresentations);
			}

			dView.getViewContext().getDiagramViewElement().select(Arrays.asList(pastedPresentations));
			cbInfo.apply();
			dgModel.refresh();
			dgModel.updateSize();
			dgModel.updateScroll();
			dgModel.repaintAll();

		} catch (IllegalModelTypeException e) {
			logger.error("error has occurred.",e);
			MessageDialogs.showException(e);
		} catch (BadTransactionException e) {
			logger.error("error has occurred.",e);
			MessageDialogs.showException(e);
		} catch (UMLSemanticsException e) {
			MessageDialogs.showError("uml", e.getMessage());
			if (useTransaction) {
				entityStore.abortTransaction();
			}
		} catch (ERException e) {
			MessageDialogs.showError("er", e.getMessage());
			if (useTransaction) {
				entityStore.abortTransaction();
			}
		} finally {
			if (useTransaction) {
				entityStore.abortTransaction();
			}
		}
	}
    
    /**
     * Each line is trimmed before being offered. The dialog is centred on the main frame and
     * shown, and the caller reads its topics afterwards.
     */
    private ConvertTextDialog showPasteDialog(UDiagram diagram, String text) {
        
        JFrame frame = (JFrame) ((DiagramComponent) AppContext.viewManager.getMainFrame()
                .getComponent()).getFrame();
        ConvertTextDialog dlg = createPasteDialog(diagram, frame,
        		Arrays.asList(JomtUtilities2.splitStringByReturnMark(text))
                .stream().map(s -> s.trim())
                .collect(Collectors.toList()));
        dlg.setLocationRelativeTo(frame);
        dlg.setVisible(true);
        return dlg;
    }
    
    /**
     * Overridable factory; the dialog receives the diagram's type string.
     */
    protected ConvertTextDialog createPasteDialog(UDiagram diagram, JFrame frame, List textList) {
        return new ConvertTextDialog(frame, textList, diagram.getDiagramType());
    }

    /**
     * Mind-map variant: every pasted item must be a model-less text or rectangle, a line or an
     * image, and notes do not qualify. An empty set passes.
     */
    private boolean allOwnPastableObjects() {
        
        List pasted = collectSelectedPresentations();
        
        for (Object object : pasted) {
            if (!isPastableObject(object)) {
                return false;
            }
        }
            return true;
    }
    
    private boolean isPastableObject(Object object) {
        return isTextWithoutModel(object)
                || isRectWithoutModel(object)
                || object instanceof ILinePresentation
                || object instanceof IImagePresentation;
    }

    /**
     * Same as allOwnPastableObjects, except that notes also qualify.
     */
    private boolean allNotesOrPastable() {

        List pasted = collectSelectedPresentations();

        for (IUPresentation p : (List<IUPresentation>) pasted) {
        	if (!isPastableNoteLike(p)) {
        		return false;
        	}
        }
        return true;
    }

	/**
	 * Clipped objects that are not presentations, such as features, are skipped, so a
	 * features-only clipboard gives an empty list.
	 */
	private List collectSelectedPresentations() {
		List pasted = new ArrayList();
        
        if (selectedPresentations != null) {
            pasted.addAll(Arrays.asList(selectedPresentations));
        } else {
            for (Iterator i = clipboard.getClippedObjects(); i.hasNext(); ) {
                Object p = i.next();
                if (p instanceof IUPresentation) {
                    pasted.add((IUPresentation) p);
                }
            }
        }
		return pasted;
	}
    
    private boolean isPastableNoteLike(Object object) {
        return object instanceof INotePresentation
                || isTextWithoutModel(object)
                || isRectWithoutModel(object)
                || object instanceof ILinePresentation
                || object instanceof IImagePresentation;
    }
    
    /**
     * Mind-map topics never count as model-less text.
     */
    private boolean isTextWithoutModel(Object object) {
        if (object instanceof ITextPresentation
                && !(object instanceof IMMTopicPresentation)) {
            if (((ITextPresentation) object).getModel() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Activations, comparison rectangles, labels, mind-map boundaries and terminations never
     * count.
     */
    private boolean isRectWithoutModel(Object object) {
        if (object instanceof IRectPresentation
                && !(object instanceof IActivationPresentation)
                && !(object instanceof ICompareTempRectPresentation)
                && !(object instanceof ILabelPresentation)
                && !(object instanceof IMMBoundaryPresentation)
                && !(object instanceof ITerminationPresentation)) {
            if (((IRectPresentation) object).getModel() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * These are pasted instead of the clipboard contents and are also used by the pastability
     * checks.
     */
    public void setSelectedPresentations(IUPresentation[] presentations) {
        selectedPresentations = presentations;
    }
    
    /**
     * Overrides the source diagram type that canPasteDiagram would otherwise read from the
     * clipboard.
     */
    public void setTargetDiagramType(String targetType) {
        targetDiagramType = targetType;
    }

    /**
     * Parameter nodes and entry and exit points that carry a non-empty frame position style.
     */
    private List collectFramePresentations(IUPresentation[] toPaste) {

        List topElements = new ArrayList(0);
        for (int i = 0; i < toPaste.length; i++) {
            IUPresentation p = toPaste[i];
            if (p instanceof IActivityParameterNodePresentaion
                    ||
                    p instanceof IEntryPointPresentation
                    ||
                    p instanceof IExitPointPresentation) {
                String position =
                        p.getStyleMapFromKey("frame_element.position");
                if (position != null && !"".equals(position)) {
                    topElements.add(p);
                }
            }
        }
        return topElements;
    }

    /**
     * Example: "12.5,40" gives (12.5, 40), and a non-numeric part gives null.
     */
    private Pnt2d parseSourceFrameLocation(IUPresentation p) {
        String location =
                p.getStyleMapFromKey("frame_element.source_frame.location");
        String[] split = location.split(",");
        try {
            double x = Double.parseDouble(split[0]);
            double y = Double.parseDouble(split[1]);
            return new Pnt2d(x, y);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A single element on a corner takes the side whose frame edge is nearer the paste point. For
     * example, "north.west" with point (30,100) and frame min (20,20) gives diffX 10 and diffY 80,
     * so "west"; ties go to north or south. With several elements, or without a frame, corners
     * always resolve to east or west.
     */
    private void adjustFrameElementPositions(List topElements, IFramePresentation fp) {
        if (topElements.size() == 1 && fp != null) {
            for (Iterator i = topElements.iterator(); i.hasNext();) {
                IUPresentation p = (IUPresentation) i.next();
                String position =
                        p.getStyleMapFromKey("frame_element.position");
                if ("north.west".equals(position)) {
                    double diffX = Math.abs(pasteLocation.x - fp.getMinX());
                    double diffY = Math.abs(pasteLocation.y - fp.getMinY());
                    if (diffY <= diffX) {
                        p.addStyleMap("frame_element.position",
                                "north");
                    } else {
                        p.addStyleMap("frame_element.position",
                                "west");
                    }
                } else if ("north.east".equals(position)) {
                    double diffX = Math.abs(pasteLocation.x - fp.getMaxX());
                    double diffY = Math.abs(pasteLocation.y - fp.getMinY());
                    if (diffY <= diffX) {
                        p.addStyleMap("frame_element.position",
                                "north");
                    } else {
                        p.addStyleMap("frame_element.position",
                                "east");
                    }
                } else if ("south.west".equals(position)) {
                    double diffX = Math.abs(pasteLocation.x - fp.getMinX());
                    double diffY = Math.abs(pasteLocation.y - fp.getMaxY());
                    if (diffY <= diffX) {
                        p.addStyleMap("frame_element.position",
                                "south");
                    } else {
                        p.addStyleMap("frame_element.position",
                                "west");
                    }
                } else if ("south.east".equals(position)) {
                    double diffX = Math.abs(pasteLocation.x - fp.getMaxX());
                    double diffY = Math.abs(pasteLocation.y - fp.getMaxY());
                    if (diffY <= diffX) {
                        p.addStyleMap("frame_element.position",
                                "south");
                    } else {
                        p.addStyleMap("frame_element.position",
                                "east");
                    }
                }
            }
        } else {
            for (Iterator i = topElements.iterator(); i.hasNext();) {
                IUPresentation p = (IUPresentation) i.next();
                String position =
                        p.getStyleMapFromKey("frame_element.position");
                if ("north.west".equals(position)) {
                    p.addStyleMap("frame_element.position",
                            "west");
                } else if ("north.east".equals(position)) {
                    p.addStyleMap("frame_element.position",
                            "east");
                } else if ("south.west".equals(position)) {
                    p.addStyleMap("frame_element.position",
                            "west");
                } else if ("south.east".equals(position)) {
                    p.addStyleMap("frame_element.position",
                            "east");
                }
            }
        }
    }
    
    private boolean hasNorthElement(List topElements) {
        return hasElementAt(topElements, "north");
    }

    private boolean hasWestElement(List topElements) {
        return hasElementAt(topElements, "west");
    }

    /**
     * Matches by substring, so "north.east" would count for north. By the time this runs,
     * adjustFrameElementPositions has resolved the four corner values to sides.
     */
    private boolean hasElementAt(List topElements, String side) {
        for (Iterator i = topElements.iterator(); i.hasNext();) {
            IUPresentation p = (IUPresentation) i.next();
            String position = p.getStyleMapFromKey("frame_element.position");
            if (position.indexOf(side) != -1) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reading the marker also removes it, so a second call on the same topic returns false.
     */
    private boolean isFloatingTopic(IMMTopicPresentation ippMM) {
        String isFloatingTopic =
                ippMM.getStyleMapFromKey("topic.is_floating_topic");
        ippMM.removeStyleMap("topic.is_floating_topic");
        return "true".equals(isFloatingTopic);
    }
    
    /**
     * Frame-position style keys are removed from every presentation already on the diagram before
     * anything is pasted, so only the pasted frame elements still carry them.
     */
    private void clearPositionStyles(UDiagram currentDiagram) {
        List elements = currentDiagram.getPresentations();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            IUPresentation p = (IUPresentation) i.next();
            p.removeStyleMap("frame_element.position");
            p.removeStyleMap("frame_element.source_frame.location");
        }
    }
}

/*
 * Creates a new action state together with its presentation and default appearance. Callers set
 * the presentation and diagram, and optionally a parent state, name, stereotype and notation type,
 * then call execute. execute returns early unless the presentation, the document and the diagram
 * are all present and the diagram is a UStateChartDiagram. Inside an optional transaction it
 * creates and names the state, adds the stereotype and notation, attaches and sizes the
 * presentation, applies any stereotype color and commits, then notifies controls. A result of 0
 * marks success and 1 a handled failure; every failure aborts the open transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectPropertyUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jutil.ActivityFlowHelper;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;
import unnamed.ColorValue;

/**
 * Creates an action state on a state chart or activity diagram.
 */
public class CreateActionStateCommand extends AbstractCommand {

    /**
     * This is the presentation to add. execute returns without doing anything while it is null.
     */
    private IActionStatePresentation presentation;

    private UDiagram diagram = null;

    /**
     * This is filled in by execute once the state is created, and stays null until then.
     */
    private UActionState createdState;

    /**
     * A null name makes execute generate one from a label and the project counter.
     */
    private String name = null;

    /**
     * This flag is passed to notifyControls after a successful commit.
     */
    private boolean notifyListeners = false;

    /**
     * Parent state of the new action state.
     */
    private UCompositeState compositeState = null;

    /**
     * A null value means no stereotype is added.
     */
    private String stereotypeName = null;

    /**
     * Notation type to apply; 0 keeps the presentation's own.
     */
    private int notationType = 0;

    public UActionState getCreatedState() {
        return createdState;
    }

    public void setPresentation(IActionStatePresentation presentation) {
        this.presentation = presentation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setCompositeState(UModelElement state) {
        // The argument is cast immediately, so an element that is not a UCompositeState throws
        // ClassCastException here.
        compositeState = (UCompositeState) state;
    }

    public void setNotifyListeners(boolean bool) {
        notifyListeners = bool;
    }

    public void setStereotypeName(String name) {
        stereotypeName = name;
    }

    public void setNotationType(int type) {
        notationType = type;
    }

    @Override
    public void execute() {
        Project project = AppContext.modelManager.getCurrentProject();

        EntityStore doc = project.doc;

        try {
            // These early returns skip setBusy(true) and leave the result unset, but the finally
            // block still calls setBusy(false).
            if (presentation == null) return;
            if (doc == null) return;
            if (diagram == null) return;
            if (!(diagram instanceof UStateChartDiagram)) return;

            DiagramView.setBusy(true);

            // The parent state found from the presentation location is stored in the field, so
            // running the same command again reuses it.
            if (compositeState == null) {
                compositeState = ModelElementCollector.findCompositeState(
                        (UStateChartDiagram) diagram, null,
                        presentation.getLocation());
            }
            try {
                if (useTransaction) {
                    doc.beginTransaction();
                }

                SimpleStateChartDiagram sDiagram = new SimpleStateChartDiagram(doc, diagram);
                SimpleActionState sActionState = new SimpleActionState(doc);
                createdState = sActionState.createActionState(compositeState);

                // Partition assignment applies only to activity diagrams and uses the presentation
                // to choose the partition.
                if (diagram instanceof UActivityDiagram) {
                    ActivityFlowHelper.assignPartition(
                            doc, (UActivityDiagram) diagram, createdState, presentation);
                }

                // default name: label followed by a running number
                String aName = null;
                if (name != null) {
                    aName = name;
                } else {
                    // The counter is post-incremented: with actionStateNum at 3 the name is the
                    // label followed by "3", and the counter becomes 4. The counter advances only
                    // when no name was supplied.
                    aName =AppEdition.getResources().getProperty("uml.action_state.label")
                         + project.actionStateNum++;
                }
                
                boolean showTaggedValues = PresentationUtil.isShowTaggedValueOnDiagram();
                presentation.setShowTaggedValues(showTaggedValues);

                sActionState.setName(aName);
                // The same name is also written to the state's entry element.
                createdState.getEntry().setNameString(aName);



                if (stereotypeName != null) {
                    sActionState.addStereotype(stereotypeName);
                }
                
                if ( notationType != 0 ) {
                    presentation.setNotationType(notationType);
                }

                // The presentation is added to the store before it is attached to the new state on
                // the diagram.
                doc.add(presentation);
                sDiagram.addPresentation(presentation, createdState);
                // The default color is set here so that the stereotype color applied later can
                // override it.
                presentation.setDefaultColor();
                createdState.ensureWellFormed();

                // an icon found for the stereotype keeps its own size
                boolean isJudgeIconSize = true;
                // Sizing is skipped only for notation type 1 combined with a stereotype that can
                // be shown as an icon.
                if ( presentation.getNotationType() == 1 ) {
                    if ( StereotypeUtil.canBeIconActionState(
                            createdState.getStereotypeString() ) ) {
                        isJudgeIconSize = false;
                    }
                }
                
                if ( isJudgeIconSize ) {
                    ImageSizeHelper helper = new ImageSizeHelper(presentation);
                    // A known image size fixes the width and height and turns auto-resize off.
                    // Otherwise the presentation auto-resizes to fit its content.
                    if( helper.hasImageSize() ) {
                        presentation.setAutoResize(false);
                        presentation.setWidth(helper.getWidth());
                        presentation.setHeight(helper.getHeight());
                    } else {
                        presentation.setAutoResize(true);
                        presentation.resize();
                    }
                }

                // The container is resized after the presentation's own size is settled.
                presentation.resizeContainer();


                ModelRefresher.refresh(createdState);

                // For stereotype's color
                UStereotype stereo = createdState.getStereotype();
                // The body color changes only when the state has a stereotype and the project
                // defines a color for that stereotype's name.
                if ( stereo != null ) {
                    ColorValue color = ProjectPropertyUtil.getStereotypeColor( stereo.getNameString() );
                    if ( color != null ) {
                        presentation.setBodyColor( color );
                    }
                }


                // The transaction is committed before controls are notified.
                if (useTransaction) {
                    doc.commitTransaction();
                }
                if (AppContext.controlManager != null) {
                    AppContext.controlManager.notifyControls(notifyListeners);
                }

                setResult(0);
            } catch (UMLSemanticsException exception) {
                // Each recognised exception is shown, the transaction is aborted and the result is
                // set to 1. UMLSemanticsException is shown as a plain message under "uml"; the
                // other types get an exception dialog.
                MessageDialogs.showError(
                        "uml",
                        exception.getMessage());
                if (useTransaction) {
                    doc.abortTransaction();
                }
                setResult(1);
            } catch (BadTransactionException exception) {
                MessageDialogs.showException(exception);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                setResult(1);
            } catch (IllegalModelTypeException exception) {
                MessageDialogs.showException(exception);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                setResult(1);
            } catch (Exception exception) {
                // Any other exception aborts the transaction and is rethrown. The outer catch then
                // shows it and sets the result to 1.
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw exception;
            }
        } catch (Exception exception) {
            MessageDialogs.showException(exception);
            setResult(1);
        } finally {
            // The busy flag is cleared on every exit, including the early returns.
            DiagramView.setBusy(false);
        }
    }

    public IActionStatePresentation getPresentation() {
        return presentation;
    }
}

/*
 * Creates a UML pseudostate, supplied by a subclass through createPseudostate, inside a composite
 * state and shows it on a state chart or activity diagram. execute checks its inputs, finds the
 * enclosing composite state from the presentation's location when none was set, asks canCreate,
 * and then runs createInTransaction, which wraps addPseudostate in a transaction and notifies the
 * controls after commit. addPseudostate nests the pseudostate, assigns an activity partition where
 * needed, registers and sizes the presentation and may resize its container. The remaining
 * protected methods are hooks for subclasses.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ActivityFlowHelper;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public abstract class CreatePseudoStateCommand extends AbstractCommand {

    protected IPseudoStatePresentation presentation;

    protected UDiagram diagram;

    protected boolean updateView = false;

    protected UCompositeState compositeState;

    /**
     * Set by addPseudostate and returned by getPseudostate; null until a creation has run.
     */
    protected UPseudostate pseudostate;

    /**
     * Handed only to the initLabel hook, which ignores it by default.
     */
    private ILabelPresentation label;

    protected String name;

    public CreatePseudoStateCommand() {
    }

    public UPseudostate getPseudostate() {
        return pseudostate;
    }

    public void setPresentation(IPseudoStatePresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setUpdateView(boolean updateView) {
        this.updateView = updateView;
    }

    public void setCompositeState(UCompositeState compositeState) {
        this.compositeState = compositeState;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void execute() {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            // This return comes before the busy flag is set, though the finally still clears it.
            if (presentation == null || doc == null || diagram == null) {
                return;
            }
            DiagramView.setBusy(true);

            // The composite state is looked up only when none was set and the presentation is not
            // a swimlane-independent one on an activity diagram; the diagram is then cast to
            // UStateChartDiagram.
            if (!(diagram instanceof UActivityDiagram &&
                presentation instanceof SwimlaneIndependentPresentation &&
                ((SwimlaneIndependentPresentation)presentation).isSwimlaneIndependent())
                && compositeState == null) {

                compositeState  = createCompositeState((UStateChartDiagram)diagram, presentation.getLocation());

            }
            // A false canCreate ends execute without setting a result.
            if (!canCreate()) return;
            createInTransaction(doc);
            setResult(0);
        } catch (Exception e) {
            MessageDialogs.showException(e);
            setResult(1);
        } finally {
            DiagramView.setBusy(false);
        }
    }
    
    protected UCompositeState createCompositeState(
        UStateChartDiagram diagram,
        Pnt2d location) {
        // Default lookup: the composite state of the diagram at the given location, with null as
        // the middle argument.
        return ModelElementCollector.findCompositeState(diagram, null, location);
    }



	 protected boolean canCreate() {
        	return true;
	 }

     protected void createInTransaction(EntityStore doc) {

	   try{
           if (useTransaction) {
               doc.beginTransaction();
           }
           addPseudostate(doc);
           if (useTransaction) {
               doc.commitTransaction();
           }
           if (AppContext.controlManager != null) {
               AppContext.controlManager.notifyControls(updateView);
           }
	} catch(UMLSemanticsException e){
		// Semantics errors show their own message under the uml key instead of an exception
		// dialog.
		MessageDialogs.showMessage("uml", e.getMessage());
		if (useTransaction) doc.abortTransaction();
		setResult(1);
        } catch (BadTransactionException e) {
               MessageDialogs.showException(e);
               if (useTransaction) {
                   doc.abortTransaction();
               }
               setResult(1);
        } catch (IllegalModelTypeException e) {
               MessageDialogs.showException(e);
               if (useTransaction) {
                   doc.abortTransaction();
               }
               setResult(1);
        }
    }

	/**
	 * An IllegalModelTypeException goes back to createInTransaction, which shows it and aborts.
	 */
	public void addPseudostate(EntityStore doc) throws IllegalModelTypeException{

        SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(doc, diagram);

        pseudostate = createPseudostate(doc);

        SimpleCompositeState simpleCmpst
            = new SimpleCompositeState(doc, this.compositeState);
        // The composite state from execute or setCompositeState becomes the parent; for a
        // swimlane-independent presentation on an activity diagram execute does not look it up, so
        // it must have been set beforehand.
        simpleCmpst.addSubvertex(pseudostate);

        initLabel(label);

        // The mirror of execute's test: presentations tied to swimlanes on an activity diagram get
        // a partition assigned.
        if (diagram instanceof UActivityDiagram &&
            !(presentation instanceof SwimlaneIndependentPresentation &&
              ((SwimlaneIndependentPresentation)presentation).isSwimlaneIndependent()))
            ActivityFlowHelper.assignPartition(doc, (UActivityDiagram)diagram, pseudostate,
                presentation);

        doc.add(presentation);
        simpleDiagram.addPresentation(presentation, pseudostate);
        presentation.setDefaultColor();

        pseudostate.ensureWellFormed();
        fitPresentationSize();
        if (shouldResizeContainer())
            presentation.resizeContainer();
    }


    protected abstract UPseudostate createPseudostate(EntityStore doc);

    protected void initLabel(ILabelPresentation label) {
    }

    /**
     * Default true, so addPseudostate calls resizeContainer.
     */
    protected boolean shouldResizeContainer() {
        return true;
    }

    protected void fitPresentationSize() {
        ImageSizeHelper sizeHelper = new ImageSizeHelper(presentation);
        if (sizeHelper.hasImageSize()) {
            presentation.setAutoResize(false);
            presentation.setWidth(sizeHelper.getWidth());
            presentation.setHeight(sizeHelper.getHeight());
        } else {
            presentation.setAutoResize(true);
            presentation.resize();
            // Auto-resize is switched off again, so it ends off in whichever branch runs.
            presentation.setAutoResize(false);
        }
    }

    public void setLabel(ILabelPresentation label) {
        this.label = label;
    }
}

/*
 * Applies text typed into a diagram label or the structure tree to a model element, or to the
 * label itself when no element is involved, parsing the text according to the element's kind.
 * execute() fills in any missing target, text and presentation from the active diagram editor,
 * then runs a series of "nothing changed" checks that end the command early. Only after those
 * checks does it open a transaction on the project's entity store, call applyName, and then refit
 * boxes, re-validate namespaces and refresh views. applyName parses properties and operations into
 * key-to-value maps, resolving or creating types through resolveTypeOrCreate. It splits instances
 * and roles at the last colon into a name and a classifier, which the findOrCreate methods look up
 * or create.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.ColorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PropertyChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ElementView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttributeLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNodeInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.DiagramEditorPane;
import unnamed.FrameOwner;
import unnamed.PhysicalNameUtil;

public class ModifyNameCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(ModifyNameCommand.class);

    /**
     * Text to apply. When it is null at execute time, it is read from the active editor.
     * setDependencyName and isDuplicatePackage read this field, not the text passed to applyName.
     */
    protected String newName;

    /**
     * Element being renamed. When it stays null, execute applies the text to the presentation
     * instead, as for free text, frames, mind-map links and topics.
     */
    protected UModelElement target;

    protected UTaggedValue taggedValue = null;

    /**
     * When true, applyName sets only the plain name and bypasses the property, operation and
     * interaction-use parsers. Instances, lifelines and object flow states keep their classifier,
     * although the classifier lookup still runs. On interaction diagrams, frames then take the
     * text as their label.
     */
    protected boolean skipChanges = false;

    /**
     * Set by applyName when parsing a property replaces its type, compared by identity.
     * removeAssociationPresentations then drops the association's presentations from every diagram
     * that shows it.
     */
    private boolean typeChanged = false;

    /**
     * Label being edited. The ER branches use it to read the model type of its diagram, and the
     * part, frame and conflict checks read it too.
     */
    private ILabelPresentation presentation;

    /**
     * When true, a UMLSemanticsException raised while applying is shown in an error dialog before
     * being recorded in the flags.
     */
    private boolean showErrors = true;

    /**
     * Cleared only by a UMLSemanticsException. ER, bad-transaction and cancel failures set other
     * flags, or none, and leave it true.
     */
    private boolean success = true;

    /**
     * True when the edited label is an association end's multiplicity. The text then goes to
     * setMultiplicity, and the property signature checks in execute are skipped.
     */
    private boolean multiplicityMode = false;

    /**
     * Reset to false at the start of every resolveTypeOrCreate call. It is set by
     * confirmCreateClass or by a create-new answer from the type lookup, and it decides whether a
     * missing type gets created.
     */
    protected boolean createAllowed;

    /**
     * Set when the user declines to create an unknown type. buildAttributeMap then returns null,
     * so no property parameters are applied. Nothing in this command resets it.
     */
    private boolean typeUnresolved = false;

    /**
     * An existing composite association end picked by resolvePropertyConflict. When it is set,
     * applyName shows that end at the edited label's place, unless the same box already shows it,
     * and deletes the edited element instead of renaming it.
     */
    private UModelElement pendingOwner = null;

    /**
     * The value "FromTree" marks an edit made in the structure tree. The ER branches then follow
     * the tree's physical-model mode instead of a diagram's model type.
     */
    private String argumentString = null;

    /**
     * Set when a UMLSemanticsException arises while the target is a transition, and read through
     * isTransitionError.
     */
    private boolean transitionError = false;

    /**
     * Set for semantic and ER failures, and also by isPropertyNameChanged when the typed name
     * clashes with a sibling property.
     */
    private boolean error = false;

    /**
     * Set when the store reports a BadTransactionException during the apply phase.
     */
    private boolean badTransaction = false;

    /**
     * Set when the semantic error carries the message key used by throwNoNameError.
     */
    private boolean noNameError = false;

    /**
     * Makes isPropertyNameChanged report a change at once for qualifiers and association ends,
     * skipping the comparison of display strings and the scan for sibling properties.
     */
    private boolean suppressChecks = false;

    public ModifyNameCommand() {
    }

    /**
     * プロパティ名の変更チェックを省略する。
     */
    public void suppressChecks() {
        suppressChecks = true;
    }

    /**
     * Sets the newName.
     */
    public void setNewName(String newName) {
        this.newName = newName;
    }

    /**
     * Sets the multiplicityMode.
     */
    public void setMultiplicityMode(boolean multiplicityMode) {
        this.multiplicityMode = multiplicityMode;
    }

    public void setTarget(UModelElement target) {
        this.target = target;
    }

    public void setPresentation(ILabelPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * Takes the edited element, its label and whether the label is a multiplicity from the holder
     * of the label being edited, as execute() does when nothing is set.
     */
    public void setEditTarget(Object editTarget) {
        PresentationHolder holder = (PresentationHolder) editTarget;
        // A holder whose element is not a model element leaves the current target in place.
        if (holder.getElement() instanceof UModelElement) {
            target = (UModelElement) holder.getElement();
        }
        // Any other key, including null, switches multiplicity mode off. This differs from
        // execute, which only ever switches it on.
        multiplicityMode = "Multiplicity".equals(holder.getKey());
        presentation = (ILabelPresentation) holder.getPresentation();
    }

    @Override
    public void execute() {
        // The project document is the store that every Simple wrapper here works on. It is
        // registered with SimpleUmlUtil before any wrapper is obtained.
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        // This command begins, commits or aborts a transaction only when none is already open.
        // Inside a caller's transaction, committing and rolling back are left to that caller.
        boolean autoTransaction = !store.isInTransaction();
        SimpleUmlUtil.setEntityStore(store);
        try {
            // With text or target missing and no presentation set, everything is taken from the
            // active element of the current diagram view. With a presentation already set, nothing
            // is filled in here.
            if (newName == null || target == null) {
                if (presentation == null) {
                    DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                    if (view == null) {
                        return;
                    }
                    ActiveViewElement activeElement = view.getActiveElement();
                    if (activeElement == null) {
                        return;
                    }
                    newName = activeElement.getEditor().getText();
                    PresentationHolder holder = (PresentationHolder) activeElement.getPresentationHolder();
                    UElement elem = holder.getElement();
                    if (elem instanceof UModelElement) {
                        target = (UModelElement) elem;
                    } else if (elem instanceof UTaggedValue) {
                        return;
                    }
                    // Only the "Multiplicity" key turns multiplicity mode on. Other keys leave it
                    // as it was set.
                    if (holder.getKey() != null) {
                        if (holder.getKey().equals("Multiplicity")) {
                            multiplicityMode = true;
                        }
                    }
                    presentation = (ILabelPresentation) holder.getPresentation();
                }
            }
            // Still no text, for example when a presentation was set but no name was given: there
            // is nothing to apply.
            if (newName == null) {
                return;
            }
            // Any ISO control character that is not whitespace rejects the whole edit silently.
            // Tab and line breaks pass this check.
            if (hasControlCharacters()) {
                return;
            }
            // Line breaks in a lifeline label become spaces before the comparison and the split at
            // the colon.
            if (target instanceof UClassifierRole) {
                newName = newName.replaceAll("\n", " ");
            }
            // An unchanged name only ends editing and refreshes the view; no transaction is
            // opened.
            if (isNameUnchanged()) {
                if (AppContext.viewManager != null) {
                    DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                    if (view != null) {
                        view.stopEditing();
                        view.refresh();
                    }
                }
                return;
            }
            // Properties are compared by their full display signature. ER relationship ends and
            // multiplicity edits are excluded here because they are compared elsewhere or as raw
            // text.
            if (!(target instanceof ERRelationshipEnd) && target instanceof UProperty && !multiplicityMode) {
                if (!isPropertyNameChanged((UProperty) target)) {
                    return;
                }
                // A leading stereotype that parses to an empty name cancels the edit. For example,
                // "<<>> a" yields the list [""].
                List attrNames = parseAttributeNames(newName);
                if (attrNames != null) {
                    if (attrNames.contains("")) {
                        return;
                    }
                }
            }
            // An attribute link goes on only if some object box of its instance shows a value
            // different from the text.
            if (target instanceof UAttributeLink) {
                if (!attributeLinkChanged((UAttributeLink) target)) {
                    return;
                }
            }
            // Operations are compared with their full signature string. A leading "<<>>" cancels,
            // as it does for properties.
            if (target instanceof UOperation) {
                if (!isOperationNameChanged((UOperation) target)) {
                    return;
                }
                List operationNames = parseOperationNames(newName);
                if (operationNames != null) {
                    if (operationNames.contains("")) {
                        return;
                    }
                }
            }

            // Objects and component or node instances are compared in their name-and-classifier
            // form by isInstanceModified.
            if (target instanceof UObject
                    || target instanceof UComponentInstance
                    || target instanceof UNodeInstance) {

                if (!JomtUtilities.isInstanceModified(newName, (UInstance) target)) {
                    return;
                }
            }
            if (target instanceof UClassifierRole) {
                if (!JomtUtilities.isLifeLineModified(newName, (UClassifierRole) target)) {
                    return;
                }
            }
            // Data stores and external entities go through the data-flow comparison. Other object
            // flow states use the general object-flow comparison.
            if (target instanceof UObjectFlowState) {
                if (ClassifierUtil2.isDataStore((UModelElement) (UObjectFlowState) target)) {
                    if (!JomtUtilities.isDFDObjectFlowStateModified(newName, (UObjectFlowState) target)) {
                        return;
                    }
                } else if (ClassifierUtil2.isExternalEntity((UModelElement) (UObjectFlowState) target)) {
                    if (!JomtUtilities.isDFDObjectFlowStateModified(newName, (UObjectFlowState) target)) {
                        return;
                    }
                } else {
                    if (!JomtUtilities.isObjectFlowStateModified(newName, (UObjectFlowState) target)) {
                        return;
                    }
                }
            }
            // A template parameter changes when the one-entry map that newNameMap builds differs
            // from the parameter's current map.
            if (target instanceof UClassifierTemplateParameter) {
                if (!isTemplateParameterChanged(newName, (UClassifierTemplateParameter) target)) { return; }
            }

            // Always true here. Subclasses can override it to veto the edit after all the
            // unchanged checks have passed.
            if (canExecute()) {
                if (AppContext.viewManager != null) {
                   // The property view is pointed at the target before the model changes.
                   notifyEditorView();
                }
                try {
                    if (target != null) {
                        // Only a top-level package, one with no namespace, is checked against
                        // other top-level packages. A name clash throws the UMLSemanticsException
                        // caught below.
                        if(target instanceof UPackage) {
                            if (target.getNamespace() == null) { checkDuplicatePackage(store); }
                        }

                        if (autoTransaction){
                            store.beginTransaction();
                        }

                        // The element and its new text are recorded before applyName changes the
                        // model.
                        NameEditRecorder.getInstance().record(target, newName);
                        applyName(target, newName);

                        // On a timing diagram whose other labels are all time units, the remaining
                        // units are renamed in sequence from this value.
                        applyTimeValues(newName);

                        // Does something only when applyName replaced an association end's type.
                        removeAssociationPresentations();

                        // The boxes of a renamed classifier, state (action, process, data
                        // store, external entity), instance, note or part, and of a renamed
                        // feature's owner, fit the new name; so do the instances of a classifier.
                        // The qualifier boxes of the qualifiers a classifier types show its name.
                        UModelElement fitted = target instanceof UFeature
                                ? ((UFeature) target).getOwner() : target;
                        if (fitted instanceof UClassifier
                                || fitted instanceof UState
                                || fitted instanceof UInstance
                                || fitted instanceof UComment
                                || fitted instanceof UProperty) {
                            CreateAttributeFromPrjCommand.fitPresentations(fitted);
                        }
                        // An invariant's label on a lifeline is fitted to its name when it is
                        // made and then keeps its size: it is fitted to the new name the same way.
                        for (Object each : target.getPresentations()) {
                            if (each instanceof IStateInvariantPresentation) {
                                ILabelPresentation invariant = (ILabelPresentation) each;
                                // Auto-resize is switched on just for this resize and then
                                // restored, so the invariant label keeps its former mode.
                                boolean autoResize = invariant.getAutoResize();
                                invariant.setAutoResize(true);
                                invariant.resize();
                                invariant.setAutoResize(autoResize);
                            }
                        }
                        if (target instanceof UClassifier) {
                            for (Object typed : ((UClassifier) target).getTypeInv()) {
                                if (typed instanceof UAttribute) {
                                    AddQualifierCommand.updateQualifierBoxes(
                                            ((UAttribute) typed).getAssociationEnd());
                                }
                            }
                        }

                        // A renamed stereotype updates its color, and the first element it extends
                        // is refreshed.
                        if (target instanceof UStereotype) {
                            ColorUtil.setStereotypeColor((UStereotype) target);
                            ModelRefresher.refresh((UModelElement)((UStereotype) target)
                                    .getExtendedElements().get(0));
                        }
                        // Emptying a stereotype's name removes the stereotype.
                        if (target instanceof UStereotype && newName.equals("")) {
                            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml((UStereotype) target);
                            simpleUml.remove();
                        } else if (target instanceof UConstraint && newName.trim().equals("")) {
                            if (ClassifierUtil2.isNameRequired((UConstraint) target)) {
                                throwNoNameError();
                            }
                            if (!hasTimeUnitPresentation((UConstraint) target)) {
                                SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(target);
                                simpleUml.remove();
                            }
                        } else if (target instanceof UTransition
                                && ClassifierUtil2.isDataFlow((UTransition) target)) {
                            // Data flows are validated through DataFlowUtil; every other element
                            // validates itself.
                            DataFlowUtil.ensureWellFormed((UTransition) target);
                        } else {
                            target.ensureWellFormed();
                        }
                        // Validation then moves to the enclosing namespace. For data stores and
                        // external entities, it moves to the namespace of the classifier behind
                        // the state, which is validated first.
                        UNamespace parent = target.getNamespace();
                        // The classifier-in-state that types the state is the carrier of the data
                        // store or external entity, so its type is the classifier whose name
                        // applyName changed.
                        if (target instanceof UObjectFlowState && (ClassifierUtil2.isDataStore((UModelElement) (UObjectFlowState) target) || ClassifierUtil2.isExternalEntity((UModelElement) (UObjectFlowState) target))) {
                            UClassifier classifier = ((UClassifierInState) ((UObjectFlowState) target).getType()).getType();
                            classifier.ensureWellFormed();
                            parent = classifier.getNamespace();
                        }
                        // A template parameter without a namespace is validated through its
                        // signature instead.
                        if (parent != null) {
                            parent.ensureWellFormed();
                        } else if (target instanceof UTemplateParameter) {
                            ((UTemplateParameter) target).getSignatrue().ensureWellFormed();
                        }

                        if (autoTransaction){
                            store.commitTransaction();
                        }
                    } else if (presentation != null) {
                        if (autoTransaction){
                            store.beginTransaction();
                        }

                        // Free text takes the text as is.
                        if (presentation instanceof ITextPresentation) {
                            ((ITextPresentation) presentation).setText(newName);
                        } else if (presentation instanceof IFramePresentation) {
                            // An empty frame title is a no-name error.
                            if (newName.equals("")) {
                                throwNoNameError();
                            }
                            // On an interaction diagram, the frame text is parsed as
                            // "name(arguments)" into the diagram's parameters rather than set as a
                            // label.
                            if (!skipChanges
                                    && presentation.getDiagram() instanceof UInteractionDiagram) {
                                SimpleUml simpleUml = SimpleUmlUtil
                                        .getSimpleUml(presentation.getDiagram());
                                // For example, "ref(a, b)" gives n0 "ref" and a27 "a, b".
                                Map params = parseInteractionUse(newName);
                                if (params != null && params.size() > 0) {
                                    simpleUml.setParameters(params);
                                }
                            } else {
                                presentation.setLabel(newName);
                            }
                            // The diagram's namespace is validated and the frame is resized to fit
                            // the new title.
                            ensureDiagramNamespace(presentation);
                            presentation.resize();
                        } else if (presentation.getCompositeParent() instanceof IMMLinkPresentation) {
                            presentation.setLabel(newName);
                        }
                        // A root topic renames its diagram when the synchronization preference is
                        // on. An empty root text only revalidates the diagram and leaves its name
                        // unchanged.
                        if (presentation instanceof IMMTopicPresentation) {
                            boolean synchronize = AppContext.preferences
                                    .getBoolean("basic.synchronize_root_with_mindmap");
                            if (((IMMTopicPresentation) presentation).isRoot() && synchronize) {
                                UDiagram udiagram = presentation.getDiagram();
                                if (newName.equals("")) {
                                    udiagram.ensureWellFormed();
                                } else {
                                    SimpleUml simpleUml = SimpleUmlUtil
                                            .getSimpleUml(udiagram);
                                    simpleUml.setName(newName);
                                    ensureDiagramNamespace(presentation);
                                }
                            }
                            // Views showing this topic are marked dirty so they repaint with the
                            // new text.
                            refreshElementViews();
                        }
                        if (autoTransaction){
                            store.commitTransaction();
                        }
                    }

                } catch (UMLSemanticsException use) {
                    // Shown before the rollback, so the dialog reports the failure while the edit
                    // is still in the store.
                    if(showErrors) {
                        MessageDialogs.showError("uml", use.getMessage());
                    }
                    if (autoTransaction){
                        store.abortTransaction();
                    }
                    // The failure is sorted into exactly one flag: transition, no-name, or general
                    // error. Only this branch clears success.
                    if (target instanceof UTransition) {
                        transitionError = true;
                    } else if ("model_element_no_name_error.message".equals(use.getMessage())) {
                        noNameError = true;
                    } else {
                        error = true;
                    }
                    success = false;
                } catch (ERException ex) {
                    // ER failures are always shown, whatever showErrors says, and count as a
                    // general error.
                    MessageDialogs.showError("er", ex.getMessage());
                    if (autoTransaction) {
                        store.abortTransaction();
                    }
                    error = true;
                } catch (BadTransactionException ex) {
                    // Reported through the exception dialog and recorded in badTransaction.
                    MessageDialogs.showException(ex);
                    if (autoTransaction) {
                        store.abortTransaction();
                    }
                    badTransaction = true;
                } catch (CancelException e) {
                    // A cancelled dialog rolls back without any message or flag.
                    if (autoTransaction) {
                        store.abortTransaction();
                    }
                } catch (Exception e) {
                    // Any other exception is rolled back and rethrown to the outer handler, which
                    // shows it.
                    if (autoTransaction) {
                        store.abortTransaction();
                    }
                    throw e;
                } catch (Error e) {
                    // Errors are rolled back and propagate out of execute, because the outer
                    // handler catches only exceptions.
                    if (autoTransaction) {
                        store.abortTransaction();
                    }
                    throw e;
                }
            }
        } catch (Exception e) {
            // This also catches failures from the checks before the transaction, such as casts on
            // the holder or the ER diagram.
            MessageDialogs.showException(e);
        }
    }

    /**
     * True only when at least one presentation of the view is neither the edited label nor a
     * frame, and every such presentation is a time unit.
     */
    private boolean otherPresentationsAreTimeUnits(UPresentation[] presentations) {
        List<UPresentation> others = Arrays.stream(presentations)
                .filter(p -> p != presentation)
                .filter(p -> !(p instanceof IFramePresentation))
                .collect(Collectors.toList());
        // An empty list gives false, so a view with nothing besides frames and the edited label
        // never triggers renumbering.
        return !others.isEmpty()
                && others.stream().allMatch(ITimeUnitPresentation.class::isInstance);
    }

    /**
     * Renames the view's other time units in index order to the typed value plus successive
     * multiples of the timing diagram's increment. For example, value "0.5" with increment 0.5 and
     * three other units gives "1", "1.5" and "2".
     */
    private void applyTimeValues(String value)
        throws IllegalModelTypeException, CancelException {

        // When AppContext reports the entity store as enabled, no units are renumbered.
        if (AppContext.isEntityStoreEnabled()) { return; }

        DiagramView diagramView = AppContext.viewManager.getCurrentDiagramView();
        if (diagramView == null) { return; }

        UPresentation[] presentations = diagramView.getPresentations();
        // Only a view made entirely of time units reaches the cast to a timing diagram below.
        if (!otherPresentationsAreTimeUnits(presentations)) { return; }

        // The edited element is filtered out, so it keeps exactly the typed text.
        List timeUnits = Arrays.stream(presentations)
                .filter(ITimeUnitPresentation.class::isInstance)
                .map(ITimeUnitPresentation.class::cast)
                .sorted(Comparator.comparingInt(ITimeUnitPresentation::getIndex))
                .map(IUPresentation::getModel)
                .filter(e -> e != this.target)
                .collect(Collectors.toList());
        UTimingDiagram timingDiagram = (UTimingDiagram)diagramView.getDiagram();
        double increment = timingDiagram.getIncrement();
        try {
            // Only a number, with surrounding spaces allowed, takes the arithmetic path; any other
            // text throws NumberFormatException and takes the suffix path.
            double constraintValue = Double.parseDouble(value.trim());
            for (UModelElement timeUnit : (List<UModelElement>) timeUnits) {
                constraintValue += increment;
                // Sums within 0.0001 of a whole number print without decimals, so floating drift
                // such as 1.9999999 still prints "2". Other sums print with one decimal.
                if (Math.abs(Math.round(constraintValue) - constraintValue) < 0.0001f) {
                    applyName(timeUnit, String.valueOf((int)Math.round(constraintValue)));
                } else {
                    applyName(timeUnit, String.format("%.1f", constraintValue));
                }
            }
        } catch (NumberFormatException e) {
            // For non-numeric text, units get the text plus a running offset: "t" with increment 5
            // gives "t+5", "t+10" and so on. An empty value keeps every unit empty.
            int n = 0;
            for (UModelElement timeUnit : (List<UModelElement>) timeUnits) {
                n += increment;
                applyName(timeUnit, value.isEmpty() ? value : String.format("%s+%d", value,  n));
            }
        }
    }

    private boolean hasTimeUnitPresentation(UConstraint target) {
        // True when any presentation of the constraint is a time unit. execute then keeps an
        // emptied constraint instead of removing it.
        return JomtUtilities.getFirst(ITimeUnitPresentation.class, target.getPresentations()) != null;
    }

    protected boolean canExecute() {
        return true;
    }

    /**
     * Compares each entry of the typed map with the parameter's current map. An entry that is
     * missing from the old map counts as a change.
     */
    private boolean isTemplateParameterChanged(String newName,
            UClassifierTemplateParameter param) {
        Map old = getParameterMap(param);
        Map newParam = newNameMap(newName);
        Set keys = newParam.keySet();
        Iterator keysIter = keys.iterator();
        while (keysIter.hasNext()) {
            String key = (String) keysIter.next();
            if (!newParam.get(key).equals(old.get(key))) { return true; }
        }
        return false;
    }

    /**
     * Validates the namespace of the label's diagram. A diagram without a namespace is left alone.
     */
    private void ensureDiagramNamespace(ILabelPresentation presentation) {
        UNamespace namespace = presentation.getDiagram().getNamespace();
        if (namespace != null) {
            namespace.ensureWellFormed();
        }
    }

    /**
     * Clears the base of the connector owning each of the property's connector ends. applyName
     * calls this only when parsing changed the property's type.
     */
    private void clearConnectorBases(UProperty prop) {
        List ends = prop.getConnectorEnds();
        for (int i = 0; i < ends.size(); i++) {
            UConnectorEnd end = (UConnectorEnd) ends.get(i);
            SimpleConnector connector = (SimpleConnector) SimpleUmlUtil
                    .getSimpleUml((UConnector) end.getAssociation());
            connector.setBase(null);
        }
    }

    /**
     * Collects each diagram showing the association once, then removes from it every presentation
     * whose model is the association. The diagram's list is copied first, so removals do not
     * disturb the iteration.
     */
    private void removeAssociationPresentations() {
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        // Nothing happens unless the target is an association end whose type changed during this
        // command.
        if (target instanceof UAssociationEnd && typeChanged) {
            UAssociation asso = ((UAssociationEnd) target).getAssociation();
            List diagrams = new ArrayList();
            List presenInAssoList = asso.getPresentations();
            for (Iterator iter = presenInAssoList.iterator(); iter.hasNext();) {
                IUPresentation element = (IUPresentation) iter.next();
                if(!diagrams.contains(element.getDiagram())){
                    diagrams.add(element.getDiagram());
                }
            }
            for (Iterator iter = diagrams.iterator(); iter.hasNext();) {
                UDiagram diagram = (UDiagram) iter.next();
                if (diagram.getPresentations() == null
                        || diagram.getPresentations().size() == 0) { continue; }
                // Diagrams with no presentations are skipped before the copy is made.
                List presentationList = new ArrayList(diagram.getPresentations());

                for (Iterator com = presentationList.iterator(); com.hasNext();) {
                    IUPresentation pres = (IUPresentation) com.next();

                    if (pres.getModel() == asso) {
                        SimpleDiagram simpleDiagram = new SimpleDiagram(store, diagram);
                        simpleDiagram.removePresentation(pres);
                    }
                }
            }
        }
    }

    /**
     * Splits "name(arguments)" for interaction uses and interaction-diagram frames. Empty text
     * gives null, which callers treat as "set nothing".
     */
    private Map parseInteractionUse(String newName) {
        Map params = new HashMap();
        if (newName == null || newName.equals("")) { return null; }

        String nameStr = extractPart("name", newName);
        String argu = extractPart("argument", newName);
        params.put("n0", nameStr);
        // extractPart never returns null, so a27 is always put, holding an empty string when no
        // argument was typed.
        if (argu != null) {
            params.put("a27", argu);
        }
        return params;
    }

    /**
     * Scans the whole of newName. A single non-whitespace control character anywhere rejects the
     * edit.
     */
    private boolean hasControlCharacters() {
        char chars[] = newName.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (Character.isISOControl(chars[i]) && !Character.isWhitespace(chars[i])) { return true; }
        }
        return false;
    }

    /**
     * Decides, per element kind, whether the text would change nothing. Some branches also show an
     * error and return true, which stops execute just like an unchanged name. A forbidden
     * stereotype is one example.
     */
    protected boolean isNameUnchanged() {
        if (target instanceof UComment) {
            UComment comment = (UComment) target;
            if (comment.getNameString().equals(newName)) { return true; }
        } else if (target instanceof UInteractionUse) {
            UInteractionUse iUse = (UInteractionUse) target;
            String nameInField = extractPart("name", newName);
            if (target.getNameString().trim().equals(nameInField.trim())) {
                String argu = extractPart("argument", newName);
                if (iUse.getArgument().trim().equals(argu.trim())) { return true; }
            }
        } else if (target instanceof UAssociationEnd && multiplicityMode) {
            // In multiplicity mode, the text is compared with the end's current range string
            // exactly, without trimming.
            SimpleAssociationEnd simpleEnd = (SimpleAssociationEnd) SimpleUmlUtil
                    .getSimpleUml(target);
            return simpleEnd.getMultiplicityRangeString().equals(newName);
        } else if (target != null
                && (target instanceof EREntity || target instanceof ERAttribute)) {

            // ER names are compared with the logical name or with the physical alias, according to
            // the model type of the label's diagram. Any other model type, or no diagram, counts
            // as changed.
            if (presentation != null) {
                UERDiagram diagram = (UERDiagram) presentation.getDiagram();
                if (diagram != null) {
                    if ("Logical Model".equals(diagram.getModelType())) {
                    	return newName.equals(target.getNameString());
                    } else if ("Physical Model".equals(diagram.getModelType())) {
                        return newName.equals(((SimpleModelElement) SimpleUmlUtil.getSimpleUml(target)).getAlias3());
                    }
                }
                return false;
            } else if (isFromTree()) {
                // In the structure tree, only physical-model mode compares with the alias. Other
                // modes fall through to the plain-name comparison below.
                StructureViewTree tree = JomtUtilities.getStructureViewTree();
                if (tree != null && tree.isPhysicalModel()) { return newName
                        .equals(((SimpleModelElement) SimpleUmlUtil.getSimpleUml(target)).getAlias3()); }
            } else if (AppContext.viewManager != null) { //editor
                // From the diagram editor, the current ER diagram's model type decides, as above.
                // A non-ER diagram falls through to the plain name.
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view != null) {
                    UDiagram diagram = view.getDiagram();
                    if (diagram instanceof UERDiagram) {
                        if ("Logical Model".equals(((UERDiagram) diagram).getModelType())) {
                        	return newName.equals(target.getNameString());
                        } else if ("Physical Model".equals(((UERDiagram) diagram)
                                .getModelType())) {
                            return newName.equals(((SimpleModelElement) SimpleUmlUtil.getSimpleUml(target)).getAlias3());
                        }
                    }
                }
            }
            return target.getName().getName().equals(newName);
        } else if (target instanceof UObject
                || target instanceof UComponentInstance
                || target instanceof UNodeInstance) {
            // Instances, lifelines and object flow states reuse the same "modified" checks that
            // execute runs afterwards.
            return !JomtUtilities.isInstanceModified(newName, (UInstance) target);

        } else if (target instanceof UClassifierRole) {
            return !JomtUtilities.isLifeLineModified(newName,
                    (UClassifierRole) target);

        } else if (target instanceof UObjectFlowState) {
            return !JomtUtilities.isObjectFlowStateModified(newName,
                    (UObjectFlowState) target);

        } else if (target instanceof UStereotype) {
            // A stereotype whose name ProfileUtilities rejects shows an error and is reported as
            // unchanged, so execute stops without renaming it.
            UStereotype st = (UStereotype) target;
            if (st.getNameString().equals(newName)) {
                return true;
            } else {
                UModelElement element = (UModelElement) st.getExtendedElements().get(0);
                // The check runs against the first element the stereotype extends.
                if (ProfileUtilities.isInValidateStereotype(newName, element)) {
                    MessageDialogs.showError("app", "jude_team_defined_Stereotype.message");
                    return true;
                }
            }
        } else if (target instanceof UAttribute) {
            // Operations use the same attribute-name parser, which keeps only the stereotype names
            // in front of the text.
            List names = parseAttributeNames(newName);
            if (ProfileUtilities.isInValidateStereotype(names, target)) {
                MessageDialogs.showError("app", "jude_team_defined_Stereotype.message");
                return true;
            }
        } else if (target instanceof UOperation) {
            List names = parseAttributeNames(newName);
            if (ProfileUtilities.isInValidateStereotype(names, target)) {
                MessageDialogs.showError("app", "jude_team_defined_Stereotype.message");
                return true;
            }
        } else if (target instanceof UTransition) {
            UTransition transition = (UTransition) target;
            // Flowchart transitions store their text as a guard, so the bracketed guard text is
            // compared after JomtUtilities strips its brackets.
            if (com.change_vision.judebiz.model.FlowChartUtil.isFlowChartElement(transition)) {
                String guardStr = JomtUtilities.removeMiddleBracket(newName);
                return isGuardEqual(transition, guardStr);
            } else if (ClassifierUtil2.isDataFlow(transition)) {
                // Data flows keep their label as a guard as well, compared as typed.
                return isGuardEqual(transition, newName);
            } else {
                return target.getNameString().equals(newName);
            }
        } else if (target instanceof UAttributeLink) {
            // An attribute link with a named value compares against that name. Without one, only
            // empty text counts as unchanged.
            UInstance value = ((UAttributeLink) target).getValue();
            if (value != null
                    && !Strings.isNullOrEmpty(value.getNameString())) {
                return value.getNameString().equals(newName);
            } else if (Strings.isNullOrEmpty(newName)) {
                return true;
            }
        } else if (target != null && target.getName().getName().equals(newName)) {
            // Generic case: the element's plain name equals the text.
            return true;
        } else if (presentation != null
                && presentation instanceof ITextPresentation
                && ((ITextPresentation) presentation).getLabel().equals(newName)) { return true; }
        // Reached also for a stereotype, attribute or operation that passed the profile check, so
        // those always go on to their own signature checks.
        return false;
    }

    /**
     * A transition without a guard matches only the empty string.
     */
    private boolean isGuardEqual(UTransition transition, String newName) {
        SimpleTransition simpleTransition = (SimpleTransition) SimpleUmlUtil
                .getSimpleUml(transition);
        UGuard guard = simpleTransition.getGuard();
        if (guard == null) { return newName.equals(""); }
        return guard.getNameString().equals(newName);
    }

    /**
     * True only when setArgumentString received "FromTree".
     */
    private boolean isFromTree() {
        return "FromTree".equals(argumentString);
    }

    /**
     * Marks dirty every element view of the current canvas whose holder carries the edited
     * presentation, so it repaints with the new text.
     */
    private void refreshElementViews() {
        if (AppContext.viewManager == null) { return; }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) { return; }
        for (Object element : view.getCanvas().getElements()) {
            if (!(element instanceof ElementView)) {
                continue;
            }
            ElementView ev = (ElementView) element;
            if (ev.getPresentationHolder() instanceof PresentationHolder
                    && ((PresentationHolder) ev.getPresentationHolder()).getPresentation() == presentation) {
                ev.setDirty(true);
            }
        }
    }

    /**
     * Points the main frame's property view at the target. It is skipped when there is no frame or
     * no property view.
     */
    private void notifyEditorView() {
        EditorView view = AppContext.viewManager.getMainFrame();
        if (view == null) { return; }
        if (view.getPropertyView() == null) { return; }
        view.getPropertyView().setTarget(target);
    }

    /**
     * Writes text into the model by element kind, and the first matching branch wins, so
     * multiplicity mode and a pending owner come before property parsing. The parameters shadow
     * the fields: applyTimeValues passes other elements here, while helpers such as
     * parseElementText and applyConstraints still act on the field target.
     */
    private void applyName(UModelElement target, String newName)
            throws IllegalModelTypeException, CancelException {
        // A classifier-in-state that types an object flow state is renamed through that state, so
        // the object flow state branch below handles it.
        if (target instanceof UClassifierInState) {
            List invariants = ((UClassifierInState) target).getTypeInv();
            if (!invariants.isEmpty()) {
                Object invariant = invariants.get(0);
                if (invariant instanceof UObjectFlowState) {
                    target = (UModelElement) invariants.get(0);
                }
            }
        }
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(target); // Don't delete this simpleUml
        // The multiplicity text goes straight to the end, with no parsing here.
        if (multiplicityMode && target instanceof UAssociationEnd) {
            SimpleAssociationEnd ae = new SimpleAssociationEnd(store,
                    (UAssociationEnd) target);
            ae.setMultiplicity(newName);
        } else if (pendingOwner != null) {
            // 既存のプロパティを再利用し、編集中の要素を削除する
            UDiagram diagram = presentation.getDiagram();
            Pnt2d location = presentation.getLocation();
            IRectPresentation container = presentation.getContainer();
            // A presentation for the chosen end is made only when no other compartment of the same
            // classifier box already shows it.
            if (!isSameNameConflict(pendingOwner)) {

                CreateModelPresentationCommand create = new CreateModelPresentationCommand();
                Set newElems = new HashSet();
                newElems.add(pendingOwner);
                // Both sub-commands run without their own transaction, so they join this command's
                // transaction and roll back with it.
                create.setUseTransaction(false);
                create.setModelElements(newElems);
                create.setDiagram(diagram);
                create.setLocation(location);
                create.setParentPresentation(container);
                executeCommand(create);
            }
            Set deletes = new HashSet();
            deletes.add(target);
            DeleteFromModelCommand delete = new DeleteFromModelCommand();
            delete.setUseTransaction(false);
            delete.setTargets((Collection) deletes);
            executeCommand(delete);
            // The view is refreshed so the deleted compartment and any new one show at once.
            if (AppContext.viewManager != null) {
                AppContext.viewManager.getCurrentDiagramView().refresh();
            }
        } else if (!skipChanges
                && target instanceof UProperty
                && !(target instanceof ERAttribute)) {
            SimpleProperty simpleProperty = null;
            Map params = null;
            UProperty property = (UProperty) target;
            simpleProperty = (SimpleProperty) SimpleUmlUtil.getSimpleUml(property); // Don't delete this simpleUml
            // An attribute that belongs to an association end is a qualifier, parsed as "name :
            // Type" through buildAttributeParams.
            if (property instanceof UAttribute
                    && ((UAttribute) property).getAssociationEnd() != null) {
                params = buildAttributeParams(newName);
            } else if (property instanceof ERRelationshipEnd) {
                // ER relationship ends take the text as a plain name.
                simpleUml.setName(newName);
            } else if (simpleProperty instanceof SimpleAttribute &&
                       ((SimpleAttribute)simpleProperty).isEnumerationLiteral()) {
                // An enumeration literal is split into a name and an initial value at the last
                // "=".
                setAttributeNameAndValue((SimpleAttribute)simpleProperty, newName);
            } else if (target instanceof UAssociationEnd && "".equals(newName)) {
                // An emptied association end name is set directly, because parseElementText
                // returns null for empty text.
                simpleUml.setName(newName);
            } else {
                // All other properties go through the full signature parser, which also replaces
                // constraints and stereotypes on the target.
                params = parseElementText(target, newName);
            }
            // A null or empty map, for example after the user declined to create a type, leaves
            // the name and type as they were.
            if (params != null && params.size() > 0) {
                UClassifier clazz = property.getType();
                simpleProperty.setParameters(params);
                applyTypeModifier(simpleProperty, params);
                // Compared by identity with the type held before setParameters, so only an actual
                // replacement counts.
                this.typeChanged = (clazz != property.getType());
                if (this.typeChanged) {
                    clearConnectorBases(((UProperty) target));
                }
            }
            // Qualifier boxes show attribute text, so they are updated after every qualifier or
            // attribute edit. For a plain attribute, the association end passed is null.
            if (property instanceof UAttribute) {
                AddQualifierCommand.updateQualifierBoxes(((UAttribute) property).getAssociationEnd());
            }
        } else if (!skipChanges && target instanceof UOperation) {
            SimpleOperation simpleOperation = new SimpleOperation(store,
                    (UOperation) target);
            // parseOperation applies constraints, stereotypes, return type and parameters itself;
            // only visibility, name and type modifier come back in the map.
            Map params = parseOperation(newName);
            if (params != null) {
                if (params.size() > 0) {
                    simpleOperation.setParameters(params);
                    applyTypeModifier(simpleOperation, params);
                }
            }
        } else if (!skipChanges && target instanceof UInteractionUse) {
            SimpleInteractionUse interactionUse = (SimpleInteractionUse) SimpleUmlUtil
                    .getSimpleUml(target);
            Map params = parseInteractionUse(newName);
            if (params != null && params.size() > 0) {
                // The argument is set before the name, both taken from the split text.
                interactionUse.setArgument((String) params.get("a27"));
                interactionUse.setName((String) params.get("n0"));
            }
        } else if (target instanceof UAttributeLink) {
            // The typed text becomes the link's value.
            SimpleAttributeLink simpleAttributeLink = new SimpleAttributeLink(
                    store, (UAttributeLink) target);
            simpleAttributeLink.setValue(newName);
        } else if (target instanceof UDependency) {
            // Dependencies are named from the field newName through an overridable hook.
            setDependencyName((UDependency) target);
        } else if (target instanceof EREntity
                || target instanceof ERAttribute
                || (target instanceof UClassifier && ClassifierUtil2
                        .isERClassifier((UClassifier) target))) {
            // ER elements and ER classifiers keep a logical name and a physical alias. Which one
            // is written depends on where the edit came from.
            SimpleModelElement simpleElement = (SimpleModelElement) simpleUml;
            if (presentation != null) {
                UERDiagram diagram = (UERDiagram) presentation.getDiagram();

                // A label on an ER diagram with a model type other than these two changes nothing.
                if ("Logical Model".equals(diagram.getModelType())) {
                    simpleElement.setName(newName);
                } else if ("Physical Model".equals(diagram.getModelType())) {
                    simpleElement.setAlias3(newName);
                }
            } else if (isFromTree()) {
                // In the structure tree, the physical mode writes the alias; any other mode writes
                // the plain name.
                StructureViewTree tree = JomtUtilities.getStructureViewTree();
                if (tree != null && tree.isPhysicalModel()) {
                    simpleElement.setAlias3(newName);
                } else {
                    simpleUml.setName(newName);
                }
            } else {
                // From the diagram editor, a non-ER current diagram changes nothing, while having
                // no editor at all writes the plain name.
                DiagramView view;
                if (AppContext.viewManager != null
                        && (view = AppContext.viewManager.getCurrentDiagramView()) != null) {//editor
                    UDiagram diagram = view.getDiagram();
                    if (diagram instanceof UERDiagram) {
                        if ("Logical Model".equals(((UERDiagram) diagram).getModelType())) {
                            simpleElement.setName(newName);
                        } else if ("Physical Model".equals(((UERDiagram) diagram)
                                .getModelType())) {
                            simpleElement.setAlias3(newName);
                        }
                    }
                } else {
                    simpleElement.setName(newName);
                }
            }
        } else if (target instanceof UObject) {
            // Splits at the last colon. For example, "a : Foo" names the object "a" and looks up
            // or creates Foo, "x:y:Z" names it "x:y", and "a" or "a :" removes its classifier.
            int index = newName.lastIndexOf(":");
            SimpleObject simple = (SimpleObject) SimpleUmlUtil
                    .getSimpleUml(target);
            if (index == -1) {
                simpleUml.setName(newName.trim());
                if (!skipChanges) {
                    simple.addClassifier(null);
                }
            } else {
                simpleUml.setName(newName.substring(0, index).trim());
                String clazzName = newName.substring(index + 1).trim();
                if ("".equals(clazzName) && !skipChanges) {
                    simple.addClassifier(null);
                } else {
                    // The first of the object's classifiers is the default, kept when the user
                    // declines to create one or the lookup finds no other.
                    UClassifier clazz = null;
                    List clazzList = ((UObject) target).getAllClassifiers();
                    if (clazzList != null && !clazzList.isEmpty()) {
                        clazz = (UClassifier) clazzList.get(0);
                    }
                    UClassifier newClazz = resolveNamedClassifier(clazzName, clazz);
                    // The classifier is replaced only when a different one came back.
                    if (newClazz != clazz && !skipChanges) {
                        simple.addClassifier(newClazz);
                    }
                }
            }
        } else if (target instanceof UClassifierRole) {
            int index = newName.lastIndexOf(":");
            SimpleClassifierRole simple = (SimpleClassifierRole) SimpleUmlUtil
                    .getSimpleUml(target);
            if (index == -1) {
                simpleUml.setName(newName.trim());
                if (!skipChanges) {
                    simple.setBase(null);
                }
            } else {
                simpleUml.setName(newName.substring(0, index).trim());
                String clazzName = newName.substring(index + 1).trim();
                if ("".equals(clazzName) && !skipChanges) {
                    simple.setBase(null);
                } else {
                    // Lifelines resolve their base through the overridable resolveClassifier, with
                    // the current base as default.
                    UClassifier base = ((UClassifierRole) target).getBase();
                    UClassifier clazz = resolveClassifier(clazzName, base);
                    if (clazz != base && !skipChanges) {
                        simple.setBase(clazz);
                    }
                }
            }
        } else if (target instanceof UObjectFlowState) {
            // For data stores and external entities, the whole text renames the classifier behind
            // the state, with no colon split.
            if (ClassifierUtil2.isDataStore((UModelElement) (UObjectFlowState) target) || ClassifierUtil2.isExternalEntity((UModelElement) (UObjectFlowState) target)) {
                SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(((UClassifierInState) ((UObjectFlowState) target).getType()).getType());
                simpleClassifier.setName(newName);
            } else {
                // Other object flow states split at the last colon into a state name and a
                // classifier-in-state type.
                int index = newName.lastIndexOf(":");
                UClassifierInState inState = (UClassifierInState) ((UObjectFlowState) target).getType();
                SimpleClassifierInState simple = (SimpleClassifierInState) SimpleUmlUtil.getSimpleUml(inState);
                if (index == -1) {
                    simpleUml.setName(newName.trim());
                    if (!skipChanges) {
                        simple.setType(null);
                    }
                } else {
                    simpleUml.setName(newName.substring(0, index).trim());
                    String clazzName = newName.substring(index + 1).trim();
                    // Line breaks inside the typed class name become spaces before the lookup.
                    clazzName = clazzName.replaceAll("\n", " ");
                    if ("".equals(clazzName) && !skipChanges) {
                        simple.setType(null);
                    } else {
                        // The lookup defaults to the classifier-in-state's current type.
                        UClassifier oldClazz = inState.getType();
                        UClassifier clazz = resolveNamedClassifier(clazzName, oldClazz);
                        if (clazz != oldClazz && !skipChanges) {
                            simple.setType(clazz);
                        }
                    }
                }
            }
        } else if (target instanceof UComponentInstance) {
            // Same split as for objects, but the classifier is a component found or created by
            // findOrCreateComponent.
            int index = newName.lastIndexOf(":");
            SimpleComponentInstance simpleComponentInstance = (SimpleComponentInstance) SimpleUmlUtil
                    .getSimpleUml(target);
            if (index == -1) {
                simpleUml.setName(newName.trim());
                if (!skipChanges) {
                    simpleComponentInstance.addClassifier(null);
                }
            } else {
                simpleUml.setName(newName.substring(0, index).trim());
                String clazzName = newName.substring(index + 1).trim();
                if ("".equals(clazzName) && !skipChanges) {
                    simpleComponentInstance.addClassifier(null);
                } else {
                    UComponent clazz = null;
                    List clazzList = ((UComponentInstance) target)
                            .getAllClassifiers();
                    if (clazzList != null && !clazzList.isEmpty()) {
                        clazz = (UComponent) clazzList.get(0);
                    }
                    UComponent newClazz = findOrCreateComponent(clazzName, clazz);
                    if (newClazz != clazz && !skipChanges) {
                        simpleComponentInstance.addClassifier(newClazz);
                    }
                }
            }
        } else if (target instanceof UNodeInstance) {
            // Same split for node instances, resolved through findOrCreateNode.
            int index = newName.lastIndexOf(":");
            SimpleNodeInstance simpleNodeInstance = (SimpleNodeInstance) SimpleUmlUtil
                    .getSimpleUml(target);
            if (index == -1) {
                simpleUml.setName(newName.trim());
                if (!skipChanges) {
                    simpleNodeInstance.addClassifier(null);
                }
            } else {
                simpleUml.setName(newName.substring(0, index).trim());
                String clazzName = newName.substring(index + 1).trim();
                if ("".equals(clazzName) && !skipChanges) {
                    simpleNodeInstance.addClassifier(null);
                } else {
                    UNode clazz = null;
                    List clazzList = ((UNodeInstance) target).getAllClassifiers();
                    if (clazzList != null && !clazzList.isEmpty()) {
                        clazz = (UNode) clazzList.get(0);
                    }
                    UNode newClazz = findOrCreateNode(clazzName, clazz);
                    if (newClazz != clazz && !skipChanges) {
                        simpleNodeInstance.addClassifier(newClazz);
                    }
                }
            }
        } else if (target instanceof UTransition) {
            UTransition transition = (UTransition) target;
            SimpleTransition simpleTransition = SimpleTransition.class
                    .cast(simpleUml);
            // Data flows store the text as their guard. An activity edge edited on its weight
            // label stores a weight. Every other transition takes a name.
            if (ClassifierUtil2.isDataFlow(transition)) {
                simpleTransition.setGuard(newName);
            } else if (simpleTransition.isActivityTransition(transition) && JomtUtilities.isActivityEdgeWeight(presentation)) {
                simpleTransition.setWeight(newName);
            } else {
                simpleUml.setName(newName);
            }
        } else if (target instanceof UTemplateParameter) {
            // The whole text goes into the template parameter under key p15.
            Map params = newNameMap(newName);
            SimpleUmlUtil.getSimpleUml(target).setParameters(params);
        } else if (target instanceof UMessage) {
            // Message names are single-line; line breaks become spaces first.
            newName = JomtUtilities.replaceNewLineToSpace(newName);
            UMessage message = (UMessage) target;
            UOperation operation = message.getAction().getOperation();
            // When the message calls an operation with a different name, the user chooses. Answer
            // 0 renames both, 1 renames only the message, and any other answer, such as closing
            // the dialog, renames neither.
            if (operation != null && !newName.equals(operation.getNameString())) {
                int result = MessageDialogs.showConfirm("app", "ask_synchronize_operation_name_when_edit_message_name.message");
                if (result == 0) {
                    SimpleOperation simpleOperation = (SimpleOperation) SimpleUmlUtil.getSimpleUml(operation);
                    simpleOperation.setName(newName);
                } else if (result != 1) {
                    return;
                }
            }
            simpleUml.setName(newName);
        } else {
            simpleUml.setName(newName);
        }
    }

    /**
     * Splits at the last "=": "RED = 1" gives name "RED" and initial value "1". Without "=", the
     * initial value becomes empty. Null or empty text leaves the literal unchanged.
     */
    private void setAttributeNameAndValue(SimpleAttribute attribute, String nameField) {
        if (nameField == null || nameField.equals("")) {
            return;
        }
        String name = nameField;
        String value = "";
        int index = nameField.lastIndexOf('=');
        if (index != -1) {
            value = nameField.substring(index + 1);
            name = nameField.substring(0, index);
        }
        attribute.setName(name.trim());
        attribute.setInitialValue(value.trim());
    }

    /**
     * Stores the t3 and v0 entries of the map as a tagged value, with missing entries read as
     * empty strings. A new tagged value is added when the element has none under the type-modifier
     * tag; otherwise the existing one is set.
     */
    private void applyTypeModifier(SimpleModelElement model,
            Map params) {
        UTaggedValue tgv = model.getTaggedValue("jude.type_modifier");
        Object t3 = (params.get("t3"));
        String tagName = t3 == null ? "" : t3.toString();
        Object v0 = (params.get("v0"));
        String tagValue = v0 == null ? "" : v0.toString();
        if (tgv == null) {
            model.addTaggedValue(tagName, tagValue);
        } else {
            model.setTaggedValue(tagName, tagValue);
        }
    }

    /**
     * Only a parenthesis pair that ends the text and does not start it counts. "f(x)" gives name
     * "f" and argument "x", while "f(x) y" and "(x)" give the whole text as the name and an empty
     * argument.
     */
    private String extractPart(String key, String s) {
        int start = s.indexOf("(");
        int end = s.lastIndexOf(")");
        if (key.equals("name")) {
            if (start > 0 && end > 0 && start < end && end == s.length() - 1) { return s
                    .substring(0, start); }
            return s;
        } else { // argument
            if (start > 0 && end > 0 && start < end && end == s.length() - 1) { return s
                    .substring(start + 1, end); }
            // return "" if no argument
            return "";
        }
    }

    /**
     * Reads the field newName rather than a parameter; subclasses can override how dependencies
     * are named.
     */
    protected void setDependencyName(UDependency element) {
        SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);
        simpleUml.setName(newName);
    }

    /**
     * Strips a leading visibility sign, everything from the last "=" and then from the last ":",
     * and collects the leading stereotypes. For example, "+ <<id>> <<key>> code : int = 0" gives
     * ["id", "key"]. The result is never null; text without leading stereotypes gives an empty
     * list.
     */
    private List parseAttributeNames(String value) {
        ArrayList attributes = new ArrayList();
        String tempAttr = value;
        if (tempAttr == null || tempAttr.equals("")) { return attributes; }

        // parse attribute
        if (isVisibilitySymbol(tempAttr.substring(0, 1))) {
            // Only the first character is tested, so visibility must come first, before any
            // stereotype.
            tempAttr = tempAttr.substring(1);
            tempAttr = tempAttr.trim();
        }

        if (tempAttr == null || tempAttr.equals("")) { return attributes; }

        // remove the initial value string.
        int index = tempAttr.lastIndexOf('=');
        if (index != -1) {
            tempAttr = tempAttr.substring(0, index).trim();
        }

        // remove the type string.
        index = tempAttr.lastIndexOf(':');
        if (index != -1) {
            tempAttr = tempAttr.substring(0, index).trim();
        }

        // Only stereotypes at the very start are collected. The name itself is not added.
        parseStereotypes(tempAttr, attributes);

        return attributes;
    }

    /**
     * Returns null for empty text. Otherwise it drops the visibility sign and a return type after
     * the last ")", then collects stereotypes before the first "(". For example, "+ <<get>> size()
     * : int" gives ["get"].
     */
    private List parseOperationNames(String value) {
        if (value == null || value.equals("")) { return null; }

        String tempOper = value;
        if (isVisibilitySymbol(tempOper.substring(0, 1))) {
            tempOper = tempOper.substring(1);
            tempOper = tempOper.trim();
        }
        if (tempOper == null || tempOper.equals("")) { return null; }
        int lastParen = tempOper.lastIndexOf(")");
        int colon = tempOper.lastIndexOf(':');
        // A colon counts as a return type only when it follows the last ")", so "f(a : int)" keeps
        // its parameter text.
        if (colon != -1 && lastParen < colon) {
            tempOper = tempOper.substring(0, colon);
            tempOper = tempOper.trim();
        }

        int firstParen = tempOper.indexOf("(");

        if (tempOper.equals("")) { return null; }
        String operName;
        if (firstParen != -1) {
            operName = tempOper.substring(0, firstParen);
        } else {
            operName = tempOper.trim();
        }
        ArrayList names = new ArrayList();
        parseStereotypes(operName, names);
        return names;
    }

    /**
     * 属性のフル・ネームから SimpleAttribute で使う Mapを作る。
     * 
     * @param newName
     *            属性のフル・ネーム
     * @return プロパティに設定する Map、あるいは、 null
     * @throws CancelException
     */
    protected Map buildAttributeParams(String newName) throws CancelException {
        // Splits a qualifier's text at the last colon: "key : String" gives name "key" and the
        // type text "String". Without a colon, the type text is empty and buildTypeMap resolves
        // nothing.
        Map map = null;
        if (newName == null || newName.equals("")) { return map; }

        String attributeName = newName;
        String typeStr = "";
        // parse multiplicity & type
        int index = attributeName.lastIndexOf(':');
        if (index != -1) {
            typeStr = attributeName.substring(index + 1).trim();
            attributeName = attributeName.substring(0, index).trim();
        }
        map = buildTypeMap(typeStr, attributeName);
        return map;
    }

    /**
     * Parses "visibility <<stereotype>> name : Type = init {constraint}". Constraints and
     * stereotypes are written to the field target while parsing, and the returned map carries
     * visibility, initial value, name, type and type modifier. For example, "# count : int = 0
     * {readOnly}" gives constraint "readOnly", visibility "#", init "0", type "int" and name
     * "count".
     */
    protected Map parseElementText(UModelElement target, String newName)
            throws CancelException {
        Map map = null;
        String caption = newName;
        ArrayList stereotypes;
        String visibility;
        String typeModifier;
        String initValue;
        String multiplicity;
        String className;
        String attributeName;
        if (caption == null || caption.equals("")) { return map; }

        // Association ends skip constraint parsing, so their braces stay in the text, unless the
        // label is a part.
        if (!(target instanceof UAssociationEnd)
                || presentation instanceof IPartPresentation) {
            List constraints = new ArrayList();
            int endIndex = extractConstraints(caption, constraints);
            // Constraints with nothing left in front of them leave no name, which is a no-name
            // error.
            if (constraints.size() > 0 && endIndex == 0) {
                throwNoNameError();
            }
            applyConstraints(constraints);
            // The remaining length counts the trimmed remainder, which starts at the same place as
            // the text, so this keeps the name-and-type part.
            caption = caption.substring(0, endIndex);
        }

        // The first character is safe to take: an empty remainder has already raised the no-name
        // error or had no constraints to strip.
        visibility = caption.substring(0, 1);
        if (isVisibilitySymbol(visibility)) {
            caption = caption.substring(1);
            caption = caption.trim();
        } else {
            // An attribute typed without a visibility sign becomes private; operations default to
            // public instead.
            visibility = "-";
        }
        caption = caption.trim();
        if (caption == null || caption.equals("")) { return map; }
        multiplicity = "";
        typeModifier = "";
        stereotypes = new ArrayList();
        initValue = "";
        className = "";

        // remove the initial value string.
        attributeName = caption;
        // The initial value is split off first, at the last "=", so a colon inside the initial
        // value does not count as the type separator.
        int index = attributeName.lastIndexOf('=');
        if (index != -1) {
            initValue = attributeName.substring(index + 1).trim();
            attributeName = attributeName.substring(0, index).trim();
        }

        // parse type
        int index1 = attributeName.lastIndexOf(':');
        if (index1 != -1) {
            // The type modifier comes from the first element that TypeExpression.parseType returns
            // for the name-and-type text.
            Object[] types = parseType(attributeName);
            String type = (String) types[0];
            typeModifier = JomtUtilities.getTypeModifierString(type);
            className = attributeName.substring(index1 + 1).trim();
            attributeName = attributeName.substring(0, index1).trim();
        }
        // Stereotypes are applied to the target before the map is returned, even if the caller
        // later finds no parameters to set.
        parseStereotypes(attributeName, stereotypes);
        applyStereotypes(stereotypes);
        attributeName = stripStereotypes(attributeName);
        map = buildAttributeMap(visibility, className, typeModifier, initValue,
                attributeName);
        return map;
    }

    /**
     * Current parameter map of the template parameter, compared key by key with the typed one.
     */
    private Map getParameterMap(UClassifierTemplateParameter param) {
        return SimpleUmlUtil.getSimpleUml(param).getParameters();
    }

    /**
     * The whole typed text, untrimmed, under the single key p15.
     */
    private Map newNameMap(String newName) {
        Map param = new HashMap();
        param.put("p15", newName);
        return param;
    }

    /**
     * The four UML visibility signs; any other single character is not a visibility.
     */
    protected boolean isVisibilitySymbol(String aStr) {
        if (aStr.equals("+")) { return true; }
        if (aStr.equals("#")) { return true; }
        if (aStr.equals("-")) { return true; }
        if (aStr.equals("~")) { return true; }
        return false;
    }

    /**
     * Peels trailing {...} groups off the end, recursing on the rest, and returns the length of
     * the remaining trimmed text. For example, "a {x} {y}" collects "y" then "x" and returns 1.
     * Empty braces add nothing.
     */
    protected int extractConstraints(String caption, List constraints) {
        // A brace at position 0 means nothing precedes the constraint. Positions of 1 and above
        // leave a name in front.
        int begin = findConstraintBrace(caption);
        if (begin >= 1) {
            // search closed brace
            int end = caption.length() - 1;
            // findConstraintBrace guarantees the last character is "}", so this takes everything
            // between the braces.
            String constraint = caption.substring(begin + 1, end).trim();
            if (!constraint.equals("")) {
                String optimizedConstraint = normalizeLineBreaks(constraint);
                constraints.add(optimizedConstraint);
            }
            caption = caption.substring(0, begin).trim();
            return extractConstraints(caption, constraints);
        } else if (begin != -1) {
            // A constraint at the very start, as in "{x}", is a no-name error.
            throwNoNameError();
        }
        // Either the original length, when no constraint was found, or the length after the last
        // peel.
        return caption.length();
    }

    /**
     * 末尾の {…} 制約の開始位置を返す。制約でなければ -1 を返す。
     */
    private int findConstraintBrace(String caption) {
        // A brace within the first two characters is returned as is. Otherwise, if the text from
        // two characters before the brace holds "=" or ":", the brace counts only when that "="
        // lies at least two characters into the trimmed window. So "a = {1, 2}" keeps its braces
        // as an initial value, and "a : {T}" as a type.
        if (caption.length() < 1) { return -1; }
        if (caption.charAt(caption.length()-1) != '}' || caption.lastIndexOf("{") == -1) {
            return -1;
        }
        int begin = caption.lastIndexOf("{");
        if (begin < 2) { return begin; }

        String hintErrorConstrain = caption.substring(begin - 2,caption.length() -1).trim();
        int equal = hintErrorConstrain.lastIndexOf("=");
        if (equal == -1 && hintErrorConstrain.lastIndexOf(":") == -1) {
            return begin;
        } else if (begin <= equal + begin -2 && equal + begin -2 <= caption.length()) {
            return begin;
        }
        return -1;
    }

    /**
     * Turns each typed backslash followed by n into a real line break, so a constraint can span
     * lines. A trailing one is dropped, because String.split discards trailing empty parts.
     */
    private String normalizeLineBreaks(String constraint) {
        StringBuilder builder = new StringBuilder();
        String constraints[] = constraint.split("\\\\n");
        int i = 0;
        for (; i < constraints.length-1; i++) {
            builder.append(constraints[i] + "\n");
        }
        builder.append(constraints[i]);
        return builder.toString();
    }

    /**
     * Removes stereotypes only from the very start: "<<a>> <<b>> name" gives "name". An unclosed
     * "<<a" is returned unchanged.
     */
    protected String stripStereotypes(String value) {
        String tempAtt = value;
        int index = tempAtt.indexOf("<<");
        if (index != -1 && index == 0) {
            int index2 = tempAtt.indexOf(">>");
            if (index2 != -1) {
                tempAtt = tempAtt.substring(index2 + 2).trim();
                if (!tempAtt.equals("")) { // another stereotype exists
                    tempAtt = stripStereotypes(tempAtt);
                }
            }
        }
        return tempAtt;
    }

    /**
     * Appends stereotype names in their typed order, recursing on the rest after each ">>". Text
     * that does not start with "<<", or lacks ">>", adds nothing.
     */
    protected void parseStereotypes(String value, List stereotypes) {
        String tempAtt = value;
        int index = tempAtt.indexOf("<<");
        if (index != -1 && index == 0) {
            int index2 = tempAtt.indexOf(">>");
            if (index2 != -1) {
                String stereotype = tempAtt.substring(index + 2, index2).trim();
                stereotypes.add(stereotype);
                tempAtt = tempAtt.substring(index2 + 2).trim();

                if (!tempAtt.equals("")) { // another stereotype exists
                    parseStereotypes(tempAtt, stereotypes);
                }
            }
        }
    }

    /**
     * Replaces all of the target's constraints with the typed ones.
     */
    private void applyConstraints(List constraints) {
        SimpleModelElement simpleModel = (SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(target);
        simpleModel.removeConstraints();
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        SimpleConstraint simpleConstraint = new SimpleConstraint(store);
        // Created from the end of the list backwards, which restores left-to-right order, because
        // extractConstraints collected them from the right.
        for (int i = constraints.size() - 1; i >= 0; i--) {
            String constraint = (String) constraints.get(i);
            UConstraint uconstraint = simpleConstraint.createConstraint(target);
            uconstraint.setNameString(constraint);
        }
    }

    /**
     * Fills visibility, initial value and name, then the resolved type. When no type resolves, it
     * returns null if the user declined creation. Otherwise attributes keep their type, parts get
     * their owner with i52 true, and ports get the unspecified marker, each with a multiplicity
     * built from the type text.
     */
    private Map buildAttributeMap(String visibility, String className,
            String typeModifier, String initValue, String attributeName)
            throws CancelException {
        Map map = new HashMap();
        if (isVisibilitySymbol(visibility)) {
            map.put("v1", SimpleUmlUtil.getVisibilityKind(visibility));
        }
        map.put("i4", initValue);
        map.put("n0", attributeName);

        Object toBeSet = resolveTypeOrCreate(className, ((UProperty) target).getType());

        if (toBeSet == null) {
            if (typeUnresolved) { return null; }
            UMultiplicity mult = buildMultiplicity(parseType(className));
            String multStr = "";
            if (mult != null) {
                List list = mult.getMultiplicityRanges();
                UMultiplicityRange range[] = new UMultiplicityRange[list.size()];
                list.toArray(range);
                multStr = UMultiplicityRange.toRangeString(range);
            }
            if (target instanceof UAttribute) {
                map.put("m1", multStr);
                map.put("t2", ((UAttribute) target).getType());
            } else if (presentation instanceof IPartPresentation) {
                SimpleProperty simpleProperty = (SimpleProperty) SimpleUmlUtil
                        .getSimpleUml(target); // Don't delete this simpleUml
                map.put("m1", multStr);
                map.put("t2", simpleProperty.getOwner());
                map.put("i52", Boolean.TRUE);
            } else if (target instanceof UPort) {
                map.put("m1", multStr);
                map.put("t2", "<<Unspecified>>");
            }
        } else {
            map.put("t2", toBeSet);
            String type = (String) (parseType(className))[0];
            // The Boolean under i52 follows isTypeUndefined. Naming a real type clears it, typing
            // UnknownType sets it, and otherwise it keeps the target's current state.
            if (isTypeUndefined(target) && !type.equals("UnknownType")) {
                map.put("i52", Boolean.FALSE);
            } else if (!isTypeUndefined(target) && type.equals("UnknownType")) {
                map.put("i52", Boolean.TRUE);
            } else {
                map.put("i52", isTypeUndefined(target));
            }
        }
        // The type modifier entries are always added, even when the modifier string is empty.
        addTypeModifier(typeModifier, map);
        return map;
    }

    /**
     * 型の文字列とプロパティ名から SimpleProperty で使う Mapを作る。
     * 
     * @param newName
     *            型の文字列
     * @param propertyName
     *            プロパティ名
     * @throws CancelException
     */
    private Map buildTypeMap(String newName, String propertyName)
            throws CancelException {
        // The key t2 is added only when a type resolves, so an unresolved type leaves t2 out of
        // the map.
        Map map = new HashMap();
        map.put("n0", propertyName);

        Object toBeSet = resolveTypeOrCreate(newName,
                ((UAttribute) target).getType());
        if (toBeSet != null) {
            map.put("t2", toBeSet);
        }
        return map;
    }

    /**
     * Parses "visibility <<stereotype>> name(params) : Return {constraints}". Constraints,
     * stereotypes, return type and parameters are written to the operation while parsing. For
     * example, "- find(key : String) : Item" gives name "find", private visibility, one parameter
     * "key : String" and return type "Item".
     */
    private Map parseOperation(String newName) throws CancelException {
        String caption = newName;
        if (caption == null || caption.equals("")) { return null; }

        List constraints = new ArrayList();
        int endIndex = extractConstraints(caption, constraints);
        if (constraints.size() > 0 && endIndex == 0) {
            throwNoNameError();
        }
        applyConstraints(constraints);
        caption = caption.substring(0, endIndex).trim();
        if (caption.equals("")) { return null; }

        // Text left after constraints is non-empty here, so its first character exists.
        String visibility = caption.substring(0, 1);
        if (isVisibilitySymbol(visibility)) {
            caption = caption.substring(1);
            caption = caption.trim();
        } else {
            // Operations typed without a visibility sign become public.
            visibility = "+";
        }
        caption = caption.trim();
        if (caption == null || caption.equals("")) { return null; }
        String paramStrs = "";
        String type = "";
        String typeModifier = "";
        ArrayList stereotypes = new ArrayList();
        String opName;
        Map map = new HashMap();
        List parameters = new ArrayList();

        // parse type
        int lastParen = caption.lastIndexOf(")");
        // Only a colon after the last ")" marks a return type, so colons inside the parameter list
        // stay put.
        int index = caption.lastIndexOf(':');
        if (index != -1 && lastParen < index) {
            type = caption.substring(index + 1).trim();
            Object[] types = parseType(type);
            String typeStr = (String) types[0];
            typeModifier = JomtUtilities.getTypeModifierString(typeStr);
            caption = caption.substring(0, index).trim();
        }
        // parse arguments
        int index1 = caption.indexOf("(");
        // An unclosed "(" takes the rest of the text as the parameter list.
        if (index1 != -1) {
            int index2 = caption.lastIndexOf(')');
            if (index2 != -1 && index2 > index1) {
                paramStrs = caption.substring(index1 + 1, index2);
            } else {
                paramStrs = caption.substring(index1 + 1);
            }
        }
        // Empty parentheses give no parameters; JomtUtilities.parseActuals splits the rest.
        String[] params = "".equals(paramStrs) ? new String[0] :
            JomtUtilities.parseActuals(paramStrs);
        for (int i = 0; i < params.length; i++) {
            parameters.add(params[i]);
        }

        // parse stereo types
        if (!caption.equals("")) {
            String stereotypesStr;
            // Stereotypes are looked for only before the "(", so "<<" inside parameters is left
            // alone.
            if (index1 != -1) {
                stereotypesStr = caption.substring(0, index1);
            } else {
                stereotypesStr = caption.trim();

            }
            parseStereotypes(stereotypesStr, stereotypes);
            applyStereotypes(stereotypes);
            caption = stripStereotypes(stereotypesStr);
        }
        opName = caption;
        opName = stripStereotypes(opName);
        opName = opName.trim();
        if (isVisibilitySymbol(visibility)) {
            map.put("v1", SimpleUmlUtil.getVisibilityKind(visibility));
        }

        // Return type and modifier change only when a return type was typed. "f()" leaves the
        // return as it is, while "f() :" removes it.
        if (index != -1 && lastParen < index) {
            applyReturnType(type);
            addTypeModifier(typeModifier, map);
        }
        // Parameters are rewritten on every parse, so removing the parentheses removes every
        // non-return parameter.
        applyParameters(parameters);
        map.put("n0", opName);
        return map;
    }

    /**
     * Raises the message key that execute recognises as the no-name case.
     */
    private void throwNoNameError() {
        throw new UMLSemanticsException("model_element_no_name_error.message");
    }

    /**
     * Non-empty text resolves the type, falling back to the current first return type if the user
     * cancels, and replaces every return parameter with one parameter marked RETURN. When nothing
     * resolves, the existing return parameters stay.
     */
    private void applyReturnType(String returnType) throws CancelException {
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        UOperation operation = (UOperation) target;
        if (!returnType.equals("")) {
            SimpleOperation simpleOperation = new SimpleOperation(store,
                    operation);
            // An operation with no return parameters passes no default to the lookup.
            UClassifier existing = simpleOperation.getReturnTypes().isEmpty() ? null
                    : (UClassifier) simpleOperation.getReturnTypes().get(0);
            Object type = resolveTypeOrCreate(returnType, existing);
            JSimpleParameter simpleParameter = new JSimpleParameter(store);
            Map map = new HashMap();
            if (type != null) {
                simpleOperation.removeReturnParameters();
                if (type instanceof UClassifier) {
                    simpleParameter.createParameter((UOperation) target,
                            (UClassifier) type);
                } else if (type instanceof TypeExpression) {
                    // A type expression also stores itself under t2, keeping its multiplicity
                    // alongside the classifier.
                    TypeExpression expression = (TypeExpression) type;
                    UClassifier retClazz = expression.getClassifier();
                    simpleParameter.createParameter((UOperation) target,
                            retClazz);
                    map.put("t2", expression);
                }
                map.put("d4", UParameterDirectionKind.RETURN);
                simpleParameter.setParameters(map);
            }
        } else {
            // Empty return text removes every return parameter.
            removeReturnParameter(store, operation);
        }
    }

    /**
     * Overridable so subclasses can change how an emptied return type is handled.
     */
    protected void removeReturnParameter(JomtEntityStore store, UOperation operation) {
        SimpleOperation simpleOperation = new SimpleOperation(store, operation);
        simpleOperation.removeReturnParameters();
    }

    /**
     * Replaces all stereotypes with the typed ones. It also keeps those current ones that
     * addIfInvalid accepts, which go first in the list.
     */
    private void applyStereotypes(List stereotypes) {
        collectStereotypeNames(stereotypes);
        SimpleModelElement simpleModel = (SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(target);
        simpleModel.removeAllStereotypes();
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        JSimpleStereotype simpleStereotype = new JSimpleStereotype(store);
        for (int i = 0; i < stereotypes.size(); i++) {
            String stereotypeStr = (String) stereotypes.get(i);
            UStereotype stereotype = simpleStereotype.createStereotype(target);
            stereotype.setNameString(stereotypeStr);
        }
    }

    /**
     * Matches typed parameters to existing ones by position. An existing parameter with a typed
     * counterpart is rebuilt from it, extra existing ones are removed, and extra typed ones are
     * added at the end. A typed entry with an empty name, as in ": int", is skipped, which leaves
     * the old parameter in place.
     */
    private void applyParameters(List parameters) throws CancelException {

        SimpleOperation simpleOperation = (SimpleOperation) SimpleUmlUtil
                .getSimpleUml(target);

        // update existing parameters
        List oldParams = simpleOperation.getParametersWithoutReturnKind();
        for (int i = 0; i < oldParams.size(); i++) {
            JUParameter oldParam = (JUParameter) oldParams.get(i);
            if (parameters.size() > i) {
                String[] nameAndType = splitNameAndType((String) parameters.get(i));
                if (!nameAndType[0].equals("")) {
                    applyParameter(nameAndType[0].trim(),
                            nameAndType[1].trim(), parameters, oldParam, oldParams);
                }
            } else {
                simpleOperation.removeParameter(oldParam);
            }
        }
        // add new parameters
        for (int i = oldParams.size(); i < parameters.size(); i++) {
            String[] nameAndType = splitNameAndType((String) parameters
                    .get(i));
            if (!nameAndType[0].equals("")) {
                applyParameter(nameAndType[0], nameAndType[1], parameters, null,oldParams);
            }
        }
    }

    /**
     * Splits at the first colon, with both parts trimmed: "x : int" gives ["x", "int"]. Without a
     * colon, the name is the whole trimmed text and the type is empty.
     */
    protected String[] splitNameAndType(String paramStr) {
        String[] nameAndType = new String[2];
        namePart(paramStr);
        String type = typePart(paramStr);
        String name;
        int index = paramStr.indexOf(":");
        if (index != -1) {
            name = paramStr.substring(0, index);
            name = name.trim();
            type = paramStr.substring(index + 1);
            type = type.trim();
        } else {
            name = paramStr.trim();
        }
        nameAndType[0] = name;
        nameAndType[1] = type;
        return nameAndType;
    }

    private String typePart(String param) {
        String type = "";
        int index = param.lastIndexOf(":");
        if (index != -1) {
            type = param.substring(index + 1).trim();
        }
        return type;
    }

    private String namePart(String param) {
        String name = "";
        int index = param.lastIndexOf(":");
        if (index != -1) {
            name = param.substring(0, index).trim();
        } else {
            name = param.trim();
        }
        return name;
    }

    /**
     * Creates a parameter next to remodel, the old parameter being replaced, then sets its name,
     * direction and type modifier. It copies over the C++ Parameter stereotype and const tag and
     * finally removes the old parameter. With remodel null, the parameter is simply added.
     */
    protected void applyParameter(String argument, String type,
            List parameters, JUParameter remodel, List oldParams) throws CancelException {
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        JSimpleParameter simpleParameter = new JSimpleParameter(store);
        Map map = new HashMap();
        // An empty type falls back to the default type set in the preferences.
        if (type.equals("")) {
            type = AppContext.preferences.getString("operation.param.default_type");
        }
        String typeModifier = JomtUtilities.getTypeModifierString((String) parseType(type)[0]);
        UClassifier existing = remodel == null ? null : remodel.getType();
        Object toBeSet = resolveTypeOrCreate(type, existing);
        // An unresolved type keeps the replaced parameter's type. If there is no old parameter
        // either, nothing is created and nothing is removed.
        if (toBeSet == null) {
            // parameter is of unexisted type
            toBeSet = existing;
        }
        if (toBeSet != null) {
            if (toBeSet instanceof UClassifier) {
                simpleParameter.createBrotherParameter((UOperation) target,
                        (UClassifier) toBeSet, remodel);
            } else if (toBeSet instanceof TypeExpression) {
                TypeExpression expression = (TypeExpression) toBeSet;
                UClassifier dest = expression.getClassifier();
                simpleParameter.createBrotherParameter((UOperation) target, dest,
                        remodel);
                map.put("t2", expression);
            }
            map.put("n0", argument);
            // Direction has to be resolved before the old parameter is removed, because it may be
            // read from that parameter.
            UParameterDirectionKind kind = resolveDirection(argument, parameters, remodel, oldParams);
            map.put("d4", kind);
            addTypeModifier(typeModifier, map);
            simpleParameter.setParameters(map);
            applyTypeModifier(simpleParameter, map);
            if (remodel != null) {
                List paramStereotypes = remodel.getStereotypes();
                for (Iterator s = paramStereotypes.iterator(); s.hasNext();) {
                    UStereotype sterotype = (UStereotype) s.next();
                    String name = sterotype.getNameString();
                    if (name.equals("C++ Parameter")) {
                        simpleParameter.addStereotype("C++ Parameter");
                    }
                }

                UTaggedValue tag = remodel.getTaggedValue("jude.c_plus.const");
                if (tag != null) {
                    simpleParameter.addTaggedValue("jude.c_plus.const",
                            tag.getValue().getBody());
                }
                // The old parameter goes last, after everything worth keeping has been copied from
                // it.
                JSimpleParameter simpleOpParam = new JSimpleParameter(store, remodel);
                simpleOpParam.remove();
            }
        }
    }

    /**
     * The direction comes from an old parameter with the same name anywhere in the list, so
     * reordering keeps directions. Failing that, the replaced parameter's direction is used if its
     * name no longer appears among the typed ones; otherwise the direction is IN. For example, old
     * "in a, out b" retyped as "b, a" keeps b as out.
     */
    private UParameterDirectionKind resolveDirection(String targetName, List parameters, JUParameter remodel, List oldParams) {

        UParameterDirectionKind kind = null;

        UParameter targetParam = findParameterByName(targetName, oldParams);
        if(targetParam != null){
            kind = targetParam.getKind();
        } else if(remodel != null && !containsParameterNamed(remodel.getNameString(), parameters)) {
            kind = remodel.getKind();
        }
        if (kind == null){
            kind = UParameterDirectionKind.IN;
        }
        return kind;
    }

    /**
     * First parameter in the list whose name equals the given one, or null.
     */
    private UParameter findParameterByName(String targetName, List parameters) {
        return ((List<?>) parameters).stream()
                .filter(UParameter.class::isInstance)
                .map(UParameter.class::cast)
                .filter(p -> p.getNameString().equals(targetName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Compares the name part, before the last colon, of each typed parameter string.
     */
    private boolean containsParameterNamed(String name, List parameters) {
        return ((List<?>) parameters).stream()
                .anyMatch(p -> namePart((String) p).equals(name));
    }

    /**
     * Puts the fixed type-modifier tag name under t3 and the modifier under v0, which
     * applyTypeModifier writes as a tagged value.
     */
    private void addTypeModifier(String stereotype, Map map) {
        if (stereotype != null) {
            map.put("t3", "jude.type_modifier");
            map.put("v0", stereotype);
        }
    }

    /**
     * Public entry with no default: a cancelled choice gives null.
     */
    public Object resolveType(String typeName) throws CancelException {
        return resolveTypeOrCreate(typeName, null);
    }

    /**
     * Returns a TypeExpression pairing the resolved classifier with the multiplicity parsed from
     * the text, or null. Unknown names ask the user whether to create a class. Declining sets
     * typeUnresolved and returns null, while cancelling a choice falls back to defaultObj.
     */
    private Object resolveTypeOrCreate(String typeName, Object defaultObj)
            throws CancelException {
        Object result = null;
        // Cleared first, so a permission from an earlier lookup never carries over.
        createAllowed = false;
        if (typeName == null || typeName.equals("")) { return null; }

        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        // parseType returns the type text first, then an Integer, then the multiplicity ranges
        // from index 2 onward.
        Object[] types = parseType(typeName);
        String type = (String) types[0];
        String typeModifier = JomtUtilities.getTypeModifierString(type);
        // The modifier text found by getTypeModifierString is cut off the end, so the lookup sees
        // the bare type name.
        type = type.substring(0, type.length() - typeModifier.length());
        int dimension = ((Integer) types[1]).intValue();
        String myTypeName = type;
        UClassifier clazz = null;
        Object toBeSet = null;
        boolean nonComponentType = false;
        // UnknownType on a part means no type, so the part keeps its own handling in
        // buildAttributeMap.
        boolean unknownTypeInPart = myTypeName.equals("UnknownType")
                && (presentation instanceof IPartPresentation);
        if (myTypeName.equals("") || unknownTypeInPart) {
            return null;
        } else {
            if (target instanceof UProperty) {
                UProperty prop = (UProperty) target;
                // A property currently typed by a component looks up components only.
                if ((prop.getType() instanceof UComponent)) {
                    toBeSet = JomtUtilities.getExistedType(myTypeName, UComponent.class
                            .toString());
                } else {
                    toBeSet = findExistingType(myTypeName);
                }
            } else
                toBeSet = findExistingType(myTypeName);
            // Primitives are refused for association ends, for attributes already shown on a
            // diagram, and wherever the overridable hooks reject them.
            if (toBeSet instanceof JUPrimitive) {

                if (target instanceof UAssociationEnd) {
                    MessageDialogs.showError("app", "tell_no_changed.message");
                    return null;
                } else if (target instanceof UAttribute) {
                    boolean b = isPrimitiveAllowed((JUPrimitive) toBeSet);
                    if (!b) { return null; }

                    if (!target.getPresentations().isEmpty()) {
                        MessageDialogs.showError("app", "tell_no_changed.message");
                        return null;
                    }
                } else if (target instanceof UOperation) {
                    boolean b = isPrimitiveAllowedForOperation((JUPrimitive) toBeSet);
                    if (!b) { return null; }
                }
            }
        }
        if (toBeSet == null) {
            // A name not found asks the user whether to create it. UnknownType on a part resolves
            // to the part's owner instead.
            if (!myTypeName.equals("UnknownType")) {
                confirmCreateClass(myTypeName);
                if (!createAllowed) {
                    typeUnresolved = true;
                    return null;
                }
            } else {
                if (target instanceof UProperty && presentation instanceof IPartPresentation) {
                    UProperty property = (UProperty) target;
                    clazz = property.getOwner();
                }
            }
        } else if (toBeSet instanceof String) {
            // The lookup can answer with strings. "cancel" keeps the default classifier, and the
            // create-new answers allow creation in the default namespace.
            if (toBeSet.equals("cancel")) {
                if (defaultObj instanceof UClassifier) {
                    clazz = (UClassifier) defaultObj;
                }
            } else if (toBeSet.equals(JomtUtilities.CREATE_NEW_CLASS)
                    || toBeSet.equals(JomtUtilities.CREATE_NEW_COMPONENT)) {
                createAllowed = true;
                nonComponentType = true;
            }
        } else if (toBeSet instanceof UClassifier) {
            // A component-typed property given a non-component classifier gets a new type of that
            // name in the default namespace instead.
            if (target instanceof UProperty
                    && ((UProperty) target).getType() instanceof UComponent
                    && !(toBeSet instanceof UComponent)) {
                ((UClassifier) toBeSet).getNameString();
                createAllowed = true;
                nonComponentType = true;
            } else {
                clazz = (UClassifier) toBeSet;
            }
        }
        if (clazz == null) {
            if (createAllowed) {
                UClassifier namespaceClazz = null;
                // The new type is placed next to the feature's owner, the template of a template
                // parameter, or, for a qualifier with no owner, the association end's type.
                if (target instanceof UFeature) {
                    namespaceClazz = ((UFeature) target).getOwner();
                } else if (target instanceof UProperty) {
                    namespaceClazz = ((UProperty) target).getOwner();
                } else if (target instanceof UClassifierTemplateParameter) {
                    UClassifierTemplateParameter p = (UClassifierTemplateParameter) target;
                    namespaceClazz = (UClassifier) p.getSignatrue().getTemplate();
                }
                if (namespaceClazz == null && target instanceof UAttribute) {
                    namespaceClazz = ((UAttribute) target).getAssociationEnd()
                            .getType();
                }

                // for ComponentView
                DiagramView view = null;
                if (AppContext.viewManager != null) {
                    view = AppContext.viewManager.getCurrentDiagramView();
                }
                // In a component diagram, new types are components, except for ports.
                if (view != null
                        && view.getDiagram().getDiagramType().equals("Component Diagram")
                        && !(target instanceof UPort)) {
                    SimpleComponent simpleComponent = new SimpleComponent(store);
                    if (nonComponentType) {
                        clazz = simpleComponent.createComponent(DefaultNamespaceProvider.getDefaultNamespace(),
                                myTypeName);
                    } else {
                        clazz = simpleComponent.createComponent(namespaceClazz
                                .getNamespace(), myTypeName);
                    }
                } else {
                    // Anonymous bound class names, such as a template bound in place, create such
                    // a class instead of a plain one.
                    if (SimpleClassifier.isAnonymousBoundClassName(myTypeName)) {
                        clazz = JomtUtilities.createAnonymousBoundClassAsType(
                                myTypeName, namespaceClazz);
                    } else {
                        clazz = createClassifier(
                            store, myTypeName, nonComponentType, namespaceClazz);
                    }
                }
            }
        }
        // A classifier that is still null makes the result null.
        UMultiplicity mult = buildMultiplicity(types);
        result = createTypeExpression(clazz, mult);
        return result;
    }

    /**
     * Hook allowing every primitive here; subclasses narrow it.
     */
    protected boolean isPrimitiveAllowed(JUPrimitive allowedPrimitiveType) {
        return true;
    }

    /**
     * Hook allowing every primitive for operations here.
     */
    protected boolean isPrimitiveAllowedForOperation(JUPrimitive allowedPrimitiveOperationTpe) {
        return true;
    }

    protected Object findExistingType(String myTypeName) {
        // A primitive type first, as JomtUtilities.getAttrDefType looks a type up; the classifier
        // search leaves data types out.
        JUPrimitive primitive = JUPrimitive.getPrimitive(myTypeName);
        return primitive != null ? primitive : JomtUtilities.getExistedType(myTypeName, target);
    }

    /**
     * Asks the user through JomtUtilities and records the answer in createAllowed.
     */
    protected void confirmCreateClass(String typeName) {
        createAllowed = JomtUtilities.doCreateNewClass(typeName);
    }

    /**
     * Types of a non-component-typed request go to the default namespace. Others go beside the
     * owner's namespace, which is then revalidated.
     */
    protected UClassifier createClassifier(JomtEntityStore store,
            String typeName, boolean nonComponentType,
            UClassifier namespaceClazz) {
        SimpleClass simple = new SimpleClass(store);
        UClassifier clazz;
        if (nonComponentType) {
            clazz = simple.createClass(DefaultNamespaceProvider.getDefaultNamespace(), typeName);
        } else {
            clazz = simple.createClass(namespaceClazz.getNamespace(), typeName);
            clazz.getNamespace().ensureWellFormed();
        }
        return clazz;
    }

    /**
     * Thin wrapper so every parse in this class goes through TypeExpression.
     */
    private Object[] parseType(String typeName) {
        return TypeExpression.parseType(typeName);
    }

    /**
     * No classifier gives no expression, which callers treat as unresolved.
     */
    private Object createTypeExpression(UClassifier clazz, UMultiplicity mult) {
        TypeExpression expression = null;
        if (clazz != null) {
            expression = new TypeExpression(clazz, mult);
        }
        return expression;
    }

    /**
     * False only after a UMLSemanticsException in the apply phase.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Scans every package in the store. Any top-level one whose string form equals the new name
     * aborts the rename with a semantic error.
     */
    private void checkDuplicatePackage(JomtEntityStore store) {
        Iterator itr = store.entityIterator();
        while(itr.hasNext()){
            Object obj = itr.next();
            if (obj instanceof UPackage) {
                    if(isDuplicatePackage((UPackage)obj)){
                        throw new UMLSemanticsException("same_name_forbidden.message");
                    }

            }
        }

    }

    /**
     * Only packages without a namespace count.
     */
    private boolean isDuplicatePackage(UPackage pkg) {

        if( pkg.getNamespace()==null ){
            if(newName.equals(pkg.toString())){
                return true;
            }
        }

        return false;
    }

    /**
     * 各インスタンスの属性に変更があるかを判断します。<br>
     *
     */
    private boolean attributeLinkChanged(UAttributeLink attr) {

        // Changed when any object box of the owning instance shows a value different from the
        // text. An instance with no object boxes counts as unchanged.
        List presentationsOfInstance = attr.getInstance().getPresentations();

        for (int i = 0; i < presentationsOfInstance.size(); i++) {
            if (presentationsOfInstance.get(i) instanceof IObjectClassPresentation) {
                IObjectClassPresentation classPre = (IObjectClassPresentation) presentationsOfInstance.get(i);
                String attributeValue = classPre.getAttrLinkValueString(attr);
                if (!attributeValue.equals(newName)) { return true; }
            }
        }
        return false;
    }

    /**
     * Returns false to stop the edit. Empty text always counts as a change. Otherwise the current
     * full display string is built and compared after trimming, while ordinary attributes are
     * first scanned for a same-named sibling, which can show an error, hand over to
     * resolvePropertyConflict, or stop.
     */
    protected boolean isPropertyNameChanged(UProperty property) {
        if(  "".equals(newName) ){
            return true;
        }

        String propertyName = null;
        Object tmp = null;

        // A property without an owner here is a qualifier. Its display string comes from the
        // association's presentations, and the last one wins.
        if( property.getOwner()== null ){
            if (property instanceof UAttribute) {
                UAttribute attribute = (UAttribute) property;
                UAssociationEnd end = attribute.getAssociationEnd();

                if( suppressChecks ){
                    return true;
                }
                Iterator ite = end.getAssociation().getPresentations().iterator();
                while (ite.hasNext()) {
                    Object obj = ite.next();
                    if (obj instanceof IAssociationPresentation) {
                        IAssociationPresentation assPre = (IAssociationPresentation) obj;
                        propertyName = assPre.getFullQualifierName(attribute, end);
                    }

                }

            }
        }
        else{
            if( suppressChecks && (property instanceof UAssociationEnd) ){
                return true;
            }
            // もしポートの場合
            if (property instanceof UPort) {
                // Ports compare with their selected display string.
                propertyName = JomtUtilities
                        .getSelectedString((UPort) property);
            } else {
                SimpleProperty sp = (SimpleProperty) SimpleUmlUtil.getSimpleUml(property);
                property.getNameString().trim();
                String type = sp.getTypeString();
                // Splitting on ":" divides "count : int" into a name part and a type part. Text
                // without a colon gives one element.
                String[] result = newName.split(":");
                if (result.length >= 1) {
                    // Only ordinary attributes are checked for siblings; ER attributes and
                    // enumeration literals are exempt.
                    if (!(property instanceof ERAttribute)
                    && !ClassifierUtil2.isEnumerationLiteral((UElement) property)) {
                        List attributeList = property.getOwner().getOwnedAttributes();
                        for (int i = 0; i < attributeList.size(); i++) {
                            UProperty att = (UProperty) attributeList.get(i);
                            SimpleProperty simpAtt = (SimpleProperty) SimpleUmlUtil
                                    .getSimpleUml(att);
                            String attName = (att.getNameString().trim());
                            String attType = simpAtt.getTypeString()
                                    + ((UProperty) attributeList.get(i)).getTypeModifier();
                            if (result[0].trim().equals(attName.trim())) {
                                // Only a name was typed. Matching itself means unchanged. A
                                // sibling with the same type string, or one shown in the same box,
                                // is forbidden. A sibling of undefined type in a classifier box
                                // can hand over to resolvePropertyConflict.
                                if (result.length == 1) {
                                    if (property == att) {
                                        return false;
                                    }
                                    if (attType.equals(type)
                                        || isSameNameConflict(att)) {
                                        error = true;
                                        MessageDialogs
                                            .showError("uml", "modify_name_forbid_to_existed_property.message");
                                        return false;
                                    }
                                    else {
                                        if (simpAtt.isTypeUndefined()
                                                && presentation != null
                                                && presentation.getContainer() instanceof IClassifierPresentation) {
                                            if (resolvePropertyConflict()) {
                                                return false;
                                            }
                                        }
                                    }
                                } else if (result[1].trim().equals(attType.trim())) {
                                    // Name and type were typed and match a sibling's type. The
                                    // property itself with no multiplicity set counts as
                                    // unchanged. A clashing sibling sets the error flag, but it
                                    // stops the edit with a message only when the sibling's type
                                    // is defined.
                                    if (property == att) {
                                        if (isMultiplicityUnset(property)) {
                                            return false;
                                        }
                                    } else if (isSameNameConflict(att) && isPropertyConflict(property, att)) {
                                        error = true;
                                        if (!simpAtt.isTypeUndefined()) {
                                            MessageDialogs
                                                .showError("uml",
                                                        "modify_name_forbid_to_existed_property.message");
                                            return false;
                                        }
                                    }

                                }
                            }
                        }
                    }
                }

                // The display string follows the label kind: part text, enumeration literal, or
                // full attribute signature.
                if (presentation instanceof IPartPresentation) {
                    propertyName = JomtUtilities.getSelectedPartString(property);
                } else if (ClassifierUtil2.isEnumerationLiteral((UElement) property)) {
                    UAttribute attribute = (UAttribute) property;

                    propertyName = ClassifierPresentationUtil
                            .getFullSignatureEnumerationLiteralString(attribute);
                } else {
                    propertyName = ClassifierPresentationUtil
                            .getFullSignatureAttrString(ClassifierPresentationUtil
                                    .getPropertyInfo(property), true);
                }
            }
        }
        // No display string, for example a qualifier with no association presentation, counts as
        // unchanged.
        if (propertyName == null || propertyName.trim().equals(newName.trim())) { return false; }

        return true;
    }

    /**
     * @return true if property conflict
     */
    protected boolean isPropertyConflict(UProperty tempAttr, UProperty att) {
        // Hook reporting a conflict for every pair here.
        return true;
    }

    private boolean isMultiplicityUnset(UProperty property) {
        // No multiplicity, or one without ranges, counts as unset; otherwise the first range's
        // lower bound decides.
        if(property.getMultiplicity()!=null){
            List mulList = property.getMultiplicity().getMultiplicityRanges();
            if(!mulList.isEmpty()){
                return ((UMultiplicityRange)mulList.get(0)).getLower() < 0
                        && ((UMultiplicityRange)mulList.get(0)).getLower() < 0;
            }
        }

        return true;
    }

    /**
     * 同じコンテナ内の他のプレゼンテーションが要素を表示しているかを判断する。
     */
    private boolean isSameNameConflict(UModelElement target) {
        // Only classifier boxes are searched. The edited label itself is skipped, and having no
        // presentation gives false.
        if (presentation != null) {
            if (presentation.getContainer() instanceof IClassifierPresentation) {
                IClassifierPresentation clazzPre = (IClassifierPresentation) presentation.getContainer();
                List subelements = clazzPre.getAllSubElements();
                for (Iterator iter = subelements.iterator(); iter.hasNext();) {
                    IUPresentation compartment = (IUPresentation)iter.next();
                    if (compartment != presentation) {
                        if (compartment.getModel() == target) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isOperationNameChanged(UOperation operation) {
        // Compared exactly, without trimming, so extra spaces count as a change.
        String operationName = ClassifierPresentationUtil
                .getFullSignatureMethodStr(ClassifierPresentationUtil.getOperationInfo(operation), true);
        if (!operationName.equals(newName)) { return true; }

        return false;
    }

    public void setTaggedValue(UTaggedValue taggedValue) {
        this.taggedValue = taggedValue;
    }

    public void setSkipChanges(boolean skipChanges) {
        this.skipChanges = skipChanges;
    }

    private boolean resolvePropertyConflict(){
        // Looks for composite association ends of the box's classifier that bear the typed name
        // and have a defined type.
        List attributes = findAssociationEnds((IClassifierPresentation) presentation.getContainer(),newName.trim());
        UProperty selectedatt = null;
        // A single match is taken unless its name is not unique in the container, in which case an
        // error is shown.
        if (attributes.size() == 1) {
            selectedatt = (UProperty) attributes.get(0);
            boolean isConflicted = !PropertyConflictChecker.isNameUnique(selectedatt, null, presentation.getContainer());
            if (isConflicted) {
                MessageDialogs.showError("uml", "samename_property_existed.message");
                selectedatt = null;
            }
        } else if (attributes.size() > 1) {
            // Several matches let the user choose.
            int index = chooseProperty(attributes);
            if (index != -1) {
                selectedatt = (UProperty) attributes.get(index);
            }
        }
        // A chosen end becomes pendingOwner, and true tells the caller to stop its normal path.
        if (selectedatt != null) {
            pendingOwner = selectedatt;
            return true;
        }
        return false;
    }

    /**
     * Only owned attributes that are composite association ends with the exact name and a defined
     * type qualify.
     */
    private List findAssociationEnds(IClassifierPresentation clazzPre,String name) {
        List list = new ArrayList();
        for (UProperty property : (List<UProperty>) ((UClassifier) clazzPre.getModel()).getOwnedAttributes()) {
            SimpleProperty simple = (SimpleProperty) SimpleUmlUtil.getSimpleUml(property);
            if(property instanceof UAssociationEnd  && property.getNameString().equals(name) && property.isComposite() && !simple.isTypeUndefined()){
                list.add(property);
            }
        }

        return list;
    }

    private int chooseProperty(List attributes){
        int index = showPropertyChooser(attributes);
        // A choice whose name is not unique in the container shows an error and opens the chooser
        // again. This repeats until a valid choice or -1.
        boolean isConflicted = index != -1
                && !PropertyConflictChecker.isNameUnique((UModelElement) attributes.get(index), null, presentation.getContainer());
        if (isConflicted) {
            MessageDialogs.showError("uml", "samename_property_existed.message");
            index = chooseProperty(attributes);
        }
        return index;
    }

    /**
     * Opens the chooser over the current editor's frame and returns its selected index, which
     * callers treat as no choice when it is -1.
     */
    private int showPropertyChooser(List attributes) {
        DiagramEditorPane aPane = (DiagramEditorPane) AppContext.viewManager.getCurrentView().getComponent();
        PropertyChooserDialog dialog = new PropertyChooserDialog( (JFrame) ((FrameOwner) aPane).getFrame(),
                "ui.dialog.part_choose_property.title", attributes);
        dialog.setVisible(true);
        return dialog.getSelectedIndex();
    }

    @Override
    public void setArgumentString(String argument) {
        this.argumentString = argument;
    }

    private UClassifier resolveNamedClassifier(String name, UClassifier defaultValue) throws CancelException {
        return findOrCreateClassifier(name, defaultValue, false);
    }

    /**
     * Overridable lookup for lifeline bases; here it behaves like resolveNamedClassifier.
     */
    protected UClassifier resolveClassifier(String name, UClassifier defaultValue) throws CancelException {
        return findOrCreateClassifier(name, defaultValue, false);
    }

    /**
     * Matches the name against project classifiers, leaving out ER, requirement, test case, data
     * flow and business classifiers. No match offers creation, and declining returns the default.
     * One match is returned, and several let the user choose, giving null on cancel.
     */
    private UClassifier findOrCreateClassifier(String name, UClassifier defaultValue, boolean recursive)
        throws CancelException
    {
        List classifiers = new ArrayList();
        List elements = getCandidates();
        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            Object modelElement = iter.next();
            if (!(modelElement instanceof UClassifier)) { continue; }

            UClassifier classifier = (UClassifier) modelElement;
            String nm = classifier.getNameString();
            // Anonymous bound classes match by their bound-class text rather than their stored
            // name.
            if (ClassifierUtil.isAnonymousBoundClass(classifier)) {
                nm = JomtUtilities.getAnonymousBoundClassInfo(classifier);
            }
            if (name.equals(nm)
                && !ClassifierUtil2.isERClassifier(classifier)
                && !(modelElement instanceof EREntity)
                && !ClassifierUtil2.isRequirement(classifier)
                && !ClassifierUtil2.isTestCase(classifier)
                && !ClassifierUtil2.isDataFlowElement((UElement) classifier)
                && !ClassifierUtil2.isBusinessClass(classifier)) {
                classifiers.add(classifier);
            }
        }
        if (classifiers.isEmpty()) {
            if (JomtUtilities.doCreateNewClass(name)) {
                UClassifier newClassifier;
                // A new classifier copies the default's stereotype when the default has one.
                if (SimpleClassifier.isAnonymousBoundClassName(name)) {
                    newClassifier = JomtUtilities.createAnonymousBoundClassAsType(name, null);
                } else {
                    UNamespace namespace = resolveNamespace();
                    UStereotype streo = defaultValue != null ? defaultValue.getStereotype() : null;
                    if (streo != null && !streo.equals("")) {
                        newClassifier = JomtUtilities.createNewClassModel(namespace, name, streo.getNameString());
                    } else {
                        newClassifier = JomtUtilities.createNewClassModel(namespace, name);
                    }
                }
                // If the new classifier fails validation, it is removed, a warning is shown, and
                // the name is retried with "_0" appended. "Foo" is retried as "Foo_0", then
                // "Foo_0_0".
                try {
                    newClassifier.getNamespace().ensureWellFormed();
                    newClassifier.ensureWellFormed();
                    return newClassifier;
                } catch (UMLSemanticsException use) {
                    MessageDialogs.showWarning("uml", "invalid_type_kind.message");
                    SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(newClassifier);
                    simpleUml.remove();
                    return findOrCreateClassifier(name + "_0", defaultValue, true);
                }
            } else {
                return defaultValue;
            }
        } else if (classifiers.size() == 1) {
            // In a retry, an existing match means the suffixed name is taken, so the default is
            // returned instead of looping.
            if (recursive) { // avoid recursive loop
                return defaultValue;
            } else {
                return (UClassifier) classifiers.get(0);
            }
        } else {
            return (UClassifier) chooseElement(classifiers);
        }
    }

    /**
     * Matches any model element by name, not only components, and offers creation when none is
     * found. Unlike classifiers, there is no validation retry.
     */
    private UComponent findOrCreateComponent(String name, UComponent defaultValue) {
        List classifiers = new ArrayList();
        List elements = getCandidates();
        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            Object modelElement = iter.next();
            if (!(modelElement instanceof UModelElement)) { continue; }
            UModelElement element = (UModelElement) modelElement;
            String nm = element.getNameString();
            if (name.equals(nm)) {
                classifiers.add(element);
            }
        }
        if (classifiers.isEmpty()) {
            if (JomtUtilities.doCreateNewModel(name)) {
                UComponent component = JomtUtilities.createNewComponentModel(
                        resolveNamespace(), name);
                return component;
            } else {
                return defaultValue;
            }
        } else if (classifiers.size() == 1) {
            return (UComponent) classifiers.get(0);
        } else {
            return (UComponent) chooseElement(classifiers);
        }
    }

    /**
     * Same lookup as for components, creating a node when the user agrees.
     */
    private UNode findOrCreateNode(String name, UNode defaultValue) {
        List classifiers = new ArrayList();
        List elements = getCandidates();
        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            Object modelElement = iter.next();
            if (!(modelElement instanceof UModelElement)) { continue; }
            UModelElement element = (UModelElement) modelElement;
            String nm = element.getNameString();
            if (name.equals(nm)) {
                classifiers.add(element);
            }
        }
        if (classifiers.isEmpty()) {
            if (JomtUtilities.doCreateNewModel(name)) {
                UNode node = JomtUtilities.createNewNodeModel(
                        resolveNamespace(), name);
                return node;
            } else {
                return defaultValue;
            }
        } else if (classifiers.size() == 1) {
            return (UNode) classifiers.get(0);
        } else {
            return (UNode) chooseElement(classifiers);
        }
    }

    /**
     * Offers the package-qualified names of the candidates and returns the element at the position
     * of the chosen label; with equal labels, the first one wins. Cancelling gives null.
     */
    protected Object chooseElement(List names) {
        Object[] tempObject = elementNames(names);
        int size = tempObject.length;
        String question = localize("select_type.message") + " " + size + " "
                + localize("models_in_this_project.message");
        DiagramEditorPane view = (DiagramEditorPane) AppContext.viewManager
                .getCurrentView().getComponent();
        JFrame parentFrame = (JFrame) ((FrameOwner) view).getFrame();
        // The first name is preselected; the list holds at least two names, because callers only
        // ask for several matches.
        String result = (String) JOptionPane.showInputDialog(parentFrame,
                question, "Selection", JOptionPane.PLAIN_MESSAGE, null,
                tempObject, tempObject[0]);
        if (result != null) {
            for (int i = 0; i < size; i++) {
                if (result.equals(tempObject[i].toString())) { return names
                        .get(i); }
            }
        }
        return null;
    }

    /**
     * Labels are package-qualified, so same-named elements in different packages can be told
     * apart.
     */
    private Object[] elementNames(List elements) {
        List names = new ArrayList();
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            UModelElement element = (UModelElement) iter.next();
            names.add(JomtUtilities.getModelPackageName(element));
        }
        return names.toArray();
    }

    /**
     * Package for newly created classifiers. For lifelines, objects and component or node
     * instances, it is their parent package. For an object flow state, it is the context of the
     * state machine behind the diagram of its first presentation, or that context's package. Other
     * targets give null.
     */
    protected UNamespace resolveNamespace() {
        if (target instanceof UClassifierRole) {
            UClassifierRole role = (UClassifierRole) target;
            if (role != null) {
                SimpleClassifierRole simple = new SimpleClassifierRole(null,
                        role);
                return simple.getParentPackage();
            }
        } else if (target instanceof UObject) {
            UObject object = (UObject) target;
            if (object != null) {
                SimpleObject simple = new SimpleObject(null, object);
                return simple.getParentPackage();
            }
        } else if (target instanceof UObjectFlowState) {
            UObjectFlowState state = (UObjectFlowState) target;
            if (state != null) {
                List presentations = state.getPresentations();
                UActivityDiagram activityDiagram = (UActivityDiagram) ((IUPresentation) presentations.get(0)).getDiagram();
                UModelElement elem = activityDiagram.getStateMachine().getContext();
                if (elem instanceof UNamespace) { return (UNamespace) elem; }
                return SimpleModelElement.getParentPackage(elem);
            }
        } else if (target instanceof UComponentInstance) {
            UComponentInstance instance = (UComponentInstance) target;
            if (instance != null) {
                SimpleComponentInstance simple = new SimpleComponentInstance(
                        null, instance);
                return simple.getParentPackage();
            }
        } else if (target instanceof UNodeInstance) {
            UNodeInstance instance = (UNodeInstance) target;
            if (instance != null) {
                SimpleNodeInstance simple = new SimpleNodeInstance(null,
                        instance);
                return simple.getParentPackage();
            }
        }
        return null;
    }

    /**
     * Every classifier of the current project. It is overridable to narrow the search.
     */
    protected List getCandidates() {
        return DefaultNamespaceProvider.getAllClassifiers(AppContext.modelManager.getCurrentProject().doc);
    }

    /**
     * Falls back to the key itself when no resource text exists.
     */
    private String localize(String key) {
        String label = AppEdition.getResources().getProperty(key);
        if (label == null) {
            label = key;
        }
        return label;
    }

    public boolean isError() {
        return error;
    }

    public boolean isNoNameError() {
        return noNameError;
    }

    public boolean isTransitionError() {
        return transitionError;
    }

    public boolean isBadTransaction() {
        return badTransaction;
    }

    /**
     * Adds to the list those of the target's current stereotypes that addIfInvalid accepts, so
     * applyStereotypes keeps them.
     */
    protected void collectStereotypeNames(List stereotypes) {
        List ust = target.getStereotypes();
        for (Iterator it = ust.iterator(); it.hasNext();) {
            UStereotype st = (UStereotype) it.next();
            addIfInvalid(stereotypes, st);
        }
    }

    /**
     * Checks the stereotype against the Java, C# and C++ profiles for the target's kind, adding
     * its name when any check holds.
     */
    protected void addIfInvalid(List stereotypes, UStereotype st) {
        if (ProfileUtilities.isInValidateStereotype(st, "Java "
                + ProfileUtilities.getType(target))
                || ProfileUtilities.isInValidateStereotype(st, "C# "
                        + ProfileUtilities.getType(target))
                || ProfileUtilities.isInValidateStereotype(st, "C++ "
                        + ProfileUtilities.getType(target))) {
            stereotypes.add(st.getNameString());
        }
    }

    /**
     * Elements that are not properties never count as type-undefined.
     */
    private boolean isTypeUndefined(UModelElement element) {
        if (!(element instanceof UProperty)) { return false; }
        SimpleProperty property = (SimpleProperty) SimpleUmlUtil.getSimpleUml(element);
        return property.isTypeUndefined();
    }

    /**
     * Each entry from index 2 on becomes one range, built from its string form. Fewer than three
     * entries, or null, give an empty multiplicity.
     */
    private UMultiplicity buildMultiplicity(Object[] types) {
        if (types == null) { return new UMultiplicity(); }
        UMultiplicity mul = new UMultiplicity();
        for (int i = 2; i < types.length; i++) {
            UMultiplicityRange range = new UMultiplicityRange(String
                    .valueOf(types[i]));
            mul.addMultiplicityRange(range);
        }
        return mul;
    }
}

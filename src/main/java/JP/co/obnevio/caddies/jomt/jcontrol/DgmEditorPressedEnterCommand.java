/*
 * Handles the Enter key in a diagram view in two modes. With no inline editor active, Enter adds a
 * sibling: on non-compact timing diagrams a lifeline, state condition or time unit, chosen by the
 * selection, and elsewhere an attribute, enumeration literal, ER attribute, operation or template
 * parameter modelled on the selected element. With an editor active, its text is committed through
 * one of three paths: tagged-value writes in edit, operation binding for message labels, or a
 * ModifyNameCommand loaded from the edition properties. The static editPending and lastEditTime
 * are shared by every instance and make one Enter arriving within 500 ms after a commit begins be
 * ignored.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.util.AppProperties;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationAligner;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ReadOnlyChecker;
import unnamed.MessageOperationFinder;
import unnamed.OperationCandidate;

/**
 * DgmEditorPressedEnterCommand
 * 
 */
public class DgmEditorPressedEnterCommand extends AbstractCommand
{
	/**
	 * EnterKeyEventを500ミリ秒間処理しないための変数
	 */
	private static boolean editPending = false;

	/**
	 * EnterKeyEventを500ミリ秒間処理しないための変数
	 */
	private static long lastEditTime = new Date().getTime();
	
	private static final Logger log = LoggerFactory.getLogger(DgmEditorPressedEnterCommand.class);

	/**
	 * コンストラクタです。
	 */
	public DgmEditorPressedEnterCommand()
	{
		super();
	}

	/**
	 * 実行します。
	 */
	@Override
	public void execute()
	{
		long now = new Date().getTime();
		// Once a commit has armed editPending, the next Enter within 500 ms is dropped and disarms
		// the flag. For example, with a commit at t=1000, an Enter at t=1300 returns here and a
		// further Enter at t=1600 proceeds.
		if(editPending == true && now - lastEditTime < 500)
		{
			editPending = false;
			return ;
		}
		// Any Enter that passes the check disarms the flag, so at most one Enter is swallowed per
		// commit, and late ones are not affected.
		editPending = false;

		DiagramView dv = AppContext.viewManager.getCurrentDiagramView();
		UDiagram d = dv.getDiagram();
		ActiveViewElement avElm = dv.getActiveElement();
		// No inline editor is active, so Enter creates a sibling element instead of committing
		// text.
		if(avElm == null)
		{
			Object[] model = dv.getSelectedModels();
			UPresentation[] presentations = dv.getSelectedPresentations();
			// A selection containing any part presentation is left unchanged.
			if(isPartSelection(presentations))
			{
				return;
			}
			// Only non-compact timing diagrams take the timing branch; compact timing diagrams and
			// all other diagrams take the feature branch below.
			if(d instanceof UTimingDiagram && !((UTimingDiagram)d).isCompactMode())
			{
				// The checks run in priority order and at most one sibling command executes. A
				// lone lifeline wins over a lifeline label, which wins over a time-unit selection.
				boolean processed = false;
				if(isSingleLifelinePresentation(presentations))
				{
					AbstractCommand cmd = newBrotherLifelineCommand();
					executeCommand(cmd);
					processed = true;
				}
				if(!processed && isLifelineLabelSelection(presentations))
				{
					AbstractCommand cmd = newBrotherStateConditionCommand();
					executeCommand(cmd);
					processed = true;
				}
				if(!processed && isTimeUnitLabelSelection(presentations))
				{
					AbstractCommand cmd = newBrotherTimeUnitCommand();
					executeCommand(cmd);
				}
			}
			else
			{
				// getSingleModelElement gives null unless there is exactly one element or a
				// classifier-and-member pair; createCommandFor then does nothing.
				UModelElement elm = getSingleModelElement(model);
				createCommandFor(elm);
			}
			return;
		}
		String newStr = avElm.getEditor().getText();
		Object obj = avElm.getPresentationHolder();
		
		// DFD ids and operators, object-node property labels, transition weights and requirement
		// id or text labels bypass renaming; edit stores their text as tagged values.
		if(obj instanceof PresentationHolder)
		{
			if( JomtUtilities.isDFDID((PresentationHolder)obj)
					|| JomtUtilities.isDFDOperator((PresentationHolder)obj)
					|| JomtUtilities.isObjectNodeControl(((PresentationHolder)obj).getPresentation())
					|| JomtUtilities.isObjectNodeEffect(((PresentationHolder)obj).getPresentation())
					|| JomtUtilities.isObjectNodeOrdering(((PresentationHolder)obj).getPresentation())
					|| JomtUtilities.isObjectNodeStream(((PresentationHolder)obj).getPresentation())
					|| JomtUtilities.isObjectNodeUpperBound(((PresentationHolder)obj).getPresentation())
					|| JomtUtilities.isTransitionWeight((PresentationHolder)obj))
			{
				edit(dv, avElm, (PresentationHolder) obj, newStr);
				return;
			}
			if(JomtUtilities.isRequirementID((PresentationHolder) obj)
					|| JomtUtilities.isRequirementText((PresentationHolder) obj))
			{
				edit(dv, avElm, (PresentationHolder) obj, newStr);
				return;
			}
		}
		// Text equal to the current display form closes the editor without running a command. A
		// holder that is not a PresentationHolder is also reported as unchanged.
		if(newStr != null && obj != null)
		{
			if(!isNameModified( newStr, obj))
			{
				finishEditing(dv, avElm);
				return;
			}
		}
		// In diagrams limited to selection and pop-ups, typed text is not applied. The label is
		// only realigned and the editor closed.
		if(JomtUtilities.onlySelectionAndPopUpMode(d))
		{
			if (obj instanceof PresentationHolder)
				refreshPresentation(dv, (PresentationHolder) obj);
			finishEditing(dv, avElm);
			return;
		}
		// Arms the debounce at the start of the commit, so one Enter within 500 ms of this moment
		// is ignored by the check at the top.
		editPending = true;
		lastEditTime = new Date().getTime();
			
		try
		{
			if(obj instanceof PresentationHolder)
			{
				PresentationHolder ph = (PresentationHolder)obj;
				// A mind-map topic may not be given an empty name. The error dialog is shown,
				// setSelectedString is applied to the editor, and editing ends without a command.
				if(ph.getPresentation() instanceof IMMTopicPresentation)
				{
					if(newStr.equals(""))
					{
						MessageDialogs.showError("uml","model_element_no_name_error.message");
						JomtUtilities.setSelectedString(avElm, obj);
						finishEditing(dv, avElm);
						return;
					}
				}
			}
			// A message label whose text exactly matches a candidate operation's name is bound to
			// that operation. The argument string joins the message id, operation id and typed
			// text with commas, e.g. "m1,op7,run(x)".
			UOperation operation = findOperationByName(obj, newStr);
			if (null != operation) {
				// パラメータと一緒にPresentationも変更するコマンド
				AbstractCommand c = new ModifyMessageWithContentAssistCommand();
				String str = String.format("%s,%s,%s", ((PresentationHolder) obj).getElement().getId(), operation.getId(), newStr); //$NON-NLS-1$
				c.setArgumentString(str);
				executeCommand(c);
			} else {
				ModifyNameCommand cmd = null;
				// The concrete rename command is the class named by the edition property
				// jude.modify_name_manager. If the properties are null or instantiation fails, the
				// error is logged and the method returns without calling finishEditing.
				java.util.Properties m =
					AppEdition.getProperties();
				if (null != m) {
					try {
						cmd = (ModifyNameCommand) Class.forName(
								m.getProperty("jude.modify_name_manager")).newInstance();
					} catch (Exception e) {
						log.error("error has occurred.", e);
					}
				}
				if(cmd == null) return;
			
				if(obj instanceof PresentationHolder)
				{
					PresentationHolder ph = (PresentationHolder)avElm.getPresentationHolder();
					// A multiplicity label switches the command to multiplicity mode, and an empty
					// entry is sent as a single space instead of an empty string.
					if(ph.getKey() != null && ph.getKey().equals("Multiplicity"))
					{
						cmd.setMultiplicityMode(true);
						if(newStr.equals(""))
							newStr = " ";
					}
				}
				cmd.setNewName(newStr);
				
				// Target precedence: a model element, together with its label presentation when it
				// has one; otherwise a tagged value; otherwise a bare label presentation.
				PresentationHolder ph = (PresentationHolder)avElm.getPresentationHolder();
				if(ph.getElement() instanceof UModelElement)
				{
					UModelElement modelElm = (UModelElement)ph.getElement();
					if(ph.getPresentation() instanceof ILabelPresentation)
					{
						cmd.setPresentation((ILabelPresentation)ph.getPresentation());
					}
					cmd.setTarget(modelElm);
				}
				else if(ph.getElement() instanceof UTaggedValue)
				{
					cmd.setTaggedValue((UTaggedValue)ph.getElement());
				}
				else if(ph.getPresentation() instanceof ILabelPresentation)
				{
					cmd.setPresentation((ILabelPresentation)ph.getPresentation());
				}
	
				//	インスタンスの場合
				if(avElm.isInstanceMode())
				{
					if(hasTextAfterColon(obj, newStr))
					{
						//  インスタンス指定モードの場合、コロンは含まない
						cmd.setSkipChanges(false);
					}
					else
					{
						//  インスタンス指定モードの場合、コロンを含む
						cmd.setSkipChanges(true);
					}
				}
				else
				{
					cmd.setSkipChanges(false);
				}
				
				executeCommand(cmd);
			}

			// Reached only after a command has run. An exception skips these steps and goes to the
			// dialog instead, so the editor is not closed by this path.
			avElm.setChanged(false);
		
			if (obj instanceof PresentationHolder)
				refreshPresentation(dv, (PresentationHolder) obj);
			finishEditing(dv, avElm);
		}
		catch (Exception e)
		{
			MessageDialogs.showException(e);
		}
		// Runs after success and after a caught exception alike, but not after the early returns
		// above.
		if (obj instanceof PresentationHolder)
			JomtUtilities.setSelectedString(avElm, obj);

	}
	private boolean isSingleLifelinePresentation(IUPresentation[] presentations)
	{
		return presentations.length == 1 && presentations[0] instanceof ILifelinePresentation;
	}

	/**
	 * A lifeline label counts alone, or paired in either order with the lifeline that is its
	 * composite parent. For example, [label, lifeline] matches when the label's parent is exactly
	 * that lifeline object.
	 */
	private boolean isLifelineLabelSelection(IUPresentation[] presentations)
	{
		boolean isLifelineLabelSelection = false;
		if(presentations.length == 1)
		{
			isLifelineLabelSelection = isLifelineLabel(presentations[0]);
		}
		else if(presentations.length == 2)
		{
			boolean b1 = isLifelineLabel(presentations[0])
				&& ((ILabelPresentation)presentations[0]).getCompositeParent() == presentations[1];
			boolean b2 = isLifelineLabel(presentations[1])
				&& ((ILabelPresentation)presentations[1]).getCompositeParent() == presentations[0];
			isLifelineLabelSelection = b1||b2;
		}
		return isLifelineLabelSelection;
	}

	/**
	 * Like the lifeline check, but a lone time-unit presentation also counts, not only its label.
	 */
	private boolean isTimeUnitLabelSelection(IUPresentation[] presentations)
	{
		boolean isTimeUnitLabelSelection = false;
		if(presentations.length == 1)
		{
			isTimeUnitLabelSelection = (presentations[0] instanceof ITimeUnitPresentation)
										|| isTimeUnitLabel(presentations[0]);
		}
		else if(presentations.length == 2)
		{
			boolean b1 = isTimeUnitLabel(presentations[0])
			&& ((ILabelPresentation)presentations[0]).getCompositeParent() == presentations[1];
			boolean b2 = isTimeUnitLabel(presentations[1])
			&& ((ILabelPresentation)presentations[1]).getCompositeParent() == presentations[0];
			isTimeUnitLabelSelection = b1||b2;
		}
		return isTimeUnitLabelSelection;
	}
	
	private boolean isTimeUnitLabel(IUPresentation presentation)
	{
		return (presentation instanceof ILabelPresentation)
		&& ((ILabelPresentation)presentation).getCompositeParent() instanceof ITimeUnitPresentation;
	}

	private boolean isLifelineLabel(IUPresentation presentation)
	{
		return (presentation instanceof ILabelPresentation)
		&& ((ILabelPresentation)presentation).getCompositeParent() instanceof ILifelinePresentation;
	}

	/**
	 * True if any selected presentation is a part, even in a mixed selection.
	 */
	private boolean isPartSelection(UPresentation[] presentations)
	{
		for(int i=0; i<presentations.length; i++)
		{
			if( presentations[i] instanceof IPartPresentation )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The three factory hooks may be overridden to supply different sibling commands; the base
	 * versions return the "Next" variants.
	 */
	protected CreateBrotherLifelineCommand newBrotherLifelineCommand()
	{
		return new CreateNextLifelineCommand();
	}

	protected CreateBrotherStateConditionCommand newBrotherStateConditionCommand()
	{
		return new CreateNextStateConditionCommand();
	}

	protected CreateBrotherTimeUnitCommand newBrotherTimeUnitCommand()
	{
		return new CreateNextTimeUnitCommand();
	}

	/**
	 * メッセージの名称から選択されたオペレーションを取得します。
	 * @param obj オブジェクトホルダー
	 * @param name 名称
	 * @return オペレーション
	 */
    private static UOperation findOperationByName(Object obj, String name) {
        if (obj instanceof PresentationHolder) {
            PresentationHolder pHolder = (PresentationHolder) obj;
            UElement um = pHolder.getElement();
            if (um instanceof UMessage) {
                // Candidates come from MessageOperationFinder. The first operation whose name
                // equals the typed text wins, so the match is case-sensitive and untrimmed;
                // non-operation candidates are skipped.
                List<OperationCandidate> list = (List<OperationCandidate>) MessageOperationFinder
                        .getOperationCandidates(obj);
                for (Iterator<OperationCandidate> it = list.iterator(); it.hasNext();) {
                    OperationCandidate mp = it.next();
                    if (mp.getElement() instanceof UOperation && name.equals(mp.getName())) {
                        return (UOperation) mp.getElement();
                    }
                }
            }
        }
        return null;
    }

	/**
	 * Writes the editor text as a tagged value of the presentation's model. An existing tagged
	 * value is changed only when its body differs. Otherwise, for tagged-value or stereotype
	 * labels with a String key, a new one is created under that key. Empty text creates nothing.
	 */
	private void edit(DiagramView dv, ActiveViewElement avElm, PresentationHolder ph, String newStr)
	{
		try
		{
			Object element = null;
			UElement elem = ph.getElement();
			IUPresentation pre = ph.getPresentation();
			UModelElement om = pre.getModel();
		
			if(ClassifierUtil2.isTaggedValue(elem))
			{
				UTaggedValue oldTv = (UTaggedValue)elem;
				if( !oldTv.getValue().getBody().equals(newStr) )
				{
					ChangeTaggedValueCommand tc = new ChangeTaggedValueCommand();
					tc.setElement(om);
					tc.setTaggedValue(oldTv);
					tc.setTag(oldTv.getTag().body);
					tc.setValue(newStr);
					executeCommand(tc);
				}
			}
			else
			{
				if( !"".equals(newStr) )
				{
					Object str = ph.getKey();
					if( str instanceof String && isTaggedValueTarget(ph))
					{
						CreateTaggedValueFromDirectEditCommand ctvc
								= new CreateTaggedValueFromDirectEditCommand();
						ctvc.setElement(om);
						ctvc.setTag((String)str);
						ctvc.setValue(newStr);
						executeCommand(ctvc);
					}
				}
			}

			// Editing is closed even when no command ran, e.g. when the tagged value body already
			// equals the text.
			avElm.setChanged(false);
			refreshPresentation(dv, ph);
			finishEditing(dv, avElm);
		}
		catch (Exception ex)
		{
			MessageDialogs.showException(ex);
		}
	}
	
	/**
	 * Realigns only the edited presentation through PresentationAligner, leaving the rest of the
	 * diagram as placed.
	 */
	private void refreshPresentation(DiagramView dv, PresentationHolder ph)
	{
		IUPresentation pre = ph.getPresentation();
		// An edited feature row stays selected alone, so that a further Enter adds the next row.
		if (pre != null && dv != null && !(ph.getElement() instanceof UFeature))
		{
			PresentationAligner pa = new PresentationAligner(dv);
			pa.align( new IUPresentation[] { pre } );			
		}
	}

	private boolean isTaggedValueTarget(PresentationHolder ph)
	{
		return ClassifierUtil2.isTaggedValueLabel(ph) || ClassifierUtil2.isStereotypeLabel(ph);
	}

	/**
	 * Returns the element of a single selection. For two holders, it returns the one whose
	 * namespace is the other when that other is a classifier; e.g. a class plus one of its
	 * attributes yields the attribute. Any other selection yields null.
	 */
	private UModelElement getSingleModelElement(Object[] model)
	{
		if(model.length == 1)
		{
			if(((PresentationHolder)model[0]).getElement() instanceof UModelElement)
				return (UModelElement)((PresentationHolder)model[0]).getElement();
		}
		else if(model.length == 2)
		{
			UModelElement elm1 = (UModelElement)((PresentationHolder)model[0]).getElement();
			UModelElement elm2 = (UModelElement)((PresentationHolder)model[1]).getElement();
			if(elm1 == null || elm2 == null)	return null;
			if(elm1 instanceof UClassifier && elm2.getNamespace() == elm1)
				return elm2;
			if(elm2 instanceof UClassifier && elm1.getNamespace() == elm2)
				return elm1;
		}
		return null;
	}

	/**
	 * Creates a sibling modelled on newElm. ER attributes carry their primary-key state through
	 * the "pk" argument. Plain attributes and enumeration literals use newAttributeCommand, and
	 * operations use newMethodCommand. Template parameters are attached to the classifier that
	 * owns their signature's template. Other types, and null, do nothing.
	 */
	protected void createCommandFor(UModelElement newElm)
	{
		if(newElm instanceof UAttribute)
		{
			if(newElm instanceof ERAttribute)
			{
				CreateERAttributeCommand erCommand = new CreateERAttributeCommand();
				erCommand.setBaseAttribute((ERAttribute) newElm, false);
				if( ( (ERAttribute) newElm).isPrimaryKey())
				{
					erCommand.setArgumentString("pk");
				}
				executeCommand(erCommand);

			}
			else
			{
				CreateFeatureCommand c = newAttributeCommand(newElm);
				c.setBaseAttribute((UAttribute)newElm, false);
				executeCommand(c);
			}
		}
		else if(newElm instanceof UOperation)
		{
			CreateFeatureCommand c = newMethodCommand();
			c.setBaseOperation((UOperation)newElm, false);
			executeCommand(c);
		}
		else if(newElm instanceof UClassifierTemplateParameter)
		{
			CreateTemplateParameterCommand c = new CreateTemplateParameterCommand();
			c.setBaseParameter(newElm, false);
			c.setTemplateOwner( (UClassifier) ( (UClassifierTemplateParameter) newElm).getSignatrue().getTemplate());
			executeCommand(c);
		}
	}

	/**
	 * Enumeration literals get a literal command and other attributes an attribute command; the
	 * hook can be overridden like newMethodCommand.
	 */
	protected CreateFeatureCommand newAttributeCommand( UModelElement newElm )
	{
		return ClassifierUtil2.isEnumerationLiteral( (UElement) newElm ) ? new CreateEnumerationLiteralCommand() : new CreateAttributeCommand();
	}

	protected CreateFeatureCommand newMethodCommand()
	{
		return new CreateMethodCommand();
	}
	
	/**
	 * Shared ending for each path that closes the inline editor: turns editing off, repaints the
	 * view and reactivates it, in that order.
	 */
	private void finishEditing(DiagramView dv, ActiveViewElement avElm)
	{
		avElm.setEditing(false);
		dv.refresh();
		dv.activated();
	}
	
	/**
	 * Compares the typed text with the element's current display form using a type-specific check.
	 * A holder that is not a PresentationHolder counts as unchanged. The final fallback compares
	 * the text with the holder's toString.
	 */
	private boolean isNameModified(String newName, Object obj)
	{
		if(!(obj instanceof PresentationHolder)) return false;
		PresentationHolder ph = (PresentationHolder)obj;
		UElement elm = ph.getElement();
		if(elm instanceof UTaggedValue)
			return JomtUtilities.isTaggedValueValueModified(newName, (UTaggedValue)elm);

		UModelElement uml = (UModelElement)ph.getElement();
		if((uml instanceof UObject) || (uml instanceof UComponentInstance) || (uml instanceof UNodeInstance))
		{
			return JomtUtilities.isInstanceModified(newName, (UInstance)uml);
		}
		else if(uml instanceof UClassifierRole)
		{
			UClassifierRole role = (UClassifierRole)uml;
			return JomtUtilities.isLifeLineModified(newName, role);
		}
		else if(uml instanceof UObjectFlowState)
		{
			if(ClassifierUtil2.isExternalEntity( (UModelElement) (UObjectFlowState)uml))
			{
				return JomtUtilities.isDFDObjectFlowStateModified(newName, (UObjectFlowState)uml);
			}
			else if(ClassifierUtil2.isDataStore( (UModelElement) (UObjectFlowState)uml))
			{
				return JomtUtilities.isDFDObjectFlowStateModified(newName, (UObjectFlowState)uml);
			}
			else
			{
				return JomtUtilities.isObjectFlowStateModified(newName, (UObjectFlowState)uml);
			}
		}
		else if(uml instanceof USubactivityState)
		{
			if(DataFlowUtil.isProcessBox((USubactivityState)uml))
			{
				return JomtUtilities.isSubactivityStateModified(newName, uml);
			}
			else
			{
				return JomtUtilities.isSubactivityStateModified(newName, uml);
			}
		}
		else if(uml instanceof UAssociationEnd)
		{
			return JomtUtilities.isAssociationEndModified(newName, ph);
		}
		else if(ClassifierUtil2.isEnumerationLiteral( (UElement) uml))
		{
			// Enumeration literals are compared with their full signature string rather than the
			// holder's toString.
			String str = ClassifierPresentationUtil.getFullSignatureEnumerationLiteralString((UAttribute)uml);
			return !newName.equals(str);
		}
		else
		{
			return !newName.equals(obj.toString());
		}
	}
	
	/**
	 * True only for instance-like elements whose text has non-blank content after its last colon.
	 * For example, "a:B" gives true, while "a: " and "aB" give false.
	 */
	private boolean hasTextAfterColon(Object obj, String newName)
	{
		if(obj instanceof PresentationHolder)
		{
			PresentationHolder ph = (PresentationHolder)obj;
			UElement elm = ph.getElement();
			if(elm instanceof UModelElement && isInstanceElement((UModelElement)elm))
			{
				int indx = newName.lastIndexOf(":");
				if(indx != -1)
				{
					String str = newName.substring(indx+1);
					if( !"".equals(str.trim()) )
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Element kinds for which the colon test in hasTextAfterColon applies; subclasses can override
	 * this set.
	 */
	protected boolean isInstanceElement(UModelElement uml)
	{
		return (uml instanceof UObject)
				|| (uml instanceof UClassifierRole)
				|| (uml instanceof UObjectFlowState)
				|| (uml instanceof UComponentInstance)
				|| (uml instanceof UNodeInstance);
	}
}

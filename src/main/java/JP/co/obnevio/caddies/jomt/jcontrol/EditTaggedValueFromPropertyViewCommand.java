/*
 * Base for commands that edit a tagged value picked in the property view. execute uses a preset
 * taggedValue, or else the first entry selected in the tagged-value panel. It then resolves the
 * target element, redirecting data stores and external entities to their classifier. Inside one
 * entity-store transaction it wraps the target as a SimpleModelElement and passes both to the
 * subclass's applyTaggedValue. After commit the panel is refreshed; failures abort the transaction
 * and are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * タグ付き値を編集するコマンドのアブストラクトクラスです。<br>
 * 
 */
public abstract class EditTaggedValueFromPropertyViewCommand extends
		AbstractCommand {

	/** タグ付き値のビュー。 */
	private TaggedValuePanel tagValueView;

	/** タグ付き値。 */
	private UTaggedValue taggedValue = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void execute() {

		try {
			EntityStore store = AppContext.modelManager.getCurrentProject().doc;
			// Once found, the tagged value stays in the field, so a second execute on the same
			// instance reuses it rather than re-reading the selection.
			if (this.taggedValue == null) {
				this.taggedValue = this.findSelectedTaggedValue();
			}
			if (this.taggedValue != null) {
				UModelElement targetElement = this.getTargetElement();
                // For a data store or external entity, the edit goes to the classifier reached
                // through the flow state's type. If that type or its classifier is null, the flow
                // state itself stays the target.
                if (targetElement instanceof UObjectFlowState
                        && (ClassifierUtil2
                                .isDataStore((UModelElement) (UObjectFlowState) targetElement) || ClassifierUtil2
                                .isExternalEntity((UModelElement) (UObjectFlowState) targetElement))) {
                    UClassifierInState classifier = (UClassifierInState) ((UObjectFlowState) targetElement)
                            .getType();
                    if (classifier != null) {
                        UClassifier clazz = classifier.getType();
                        if (clazz != null) {
                            targetElement = clazz;
                        }
                    }
                }
				try {
					store.beginTransaction();
					// The store is set on SimpleUmlUtil before wrapping, so the wrapper and
					// applyTaggedValue work on the store whose transaction is open.
					SimpleUmlUtil.setEntityStore(store);
					SimpleModelElement targetSimpleElement = (SimpleModelElement) SimpleUmlUtil
							.getSimpleUml(targetElement);

					this.applyTaggedValue(this.taggedValue,
							targetSimpleElement);

					store.commitTransaction();
					this.refreshTagValueView(this.taggedValue);
				} catch (BadTransactionException e) {
					MessageDialogs.showException(e);
					store.abortTransaction();
				} catch (Exception e) {
					store.abortTransaction();
					throw e;
				}
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}

	}

	/**
	 * 新しいタグ付き値を適用します。
	 * 
	 * @param tv
	 *            対象となるタグ付き値。
	 * 
	 * @param sModel
	 *            対象となる要素モデル。
	 */
	protected abstract void applyTaggedValue(UTaggedValue tv,
			SimpleModelElement sModel);

	/**
	 * Also stores the panel in tagValueView for the later refresh. If the property view shows
	 * another component or nothing is selected, it returns null and execute does nothing.
	 */
	private UTaggedValue findSelectedTaggedValue() {
		Component internalCompo = AppContext.viewManager.getMainFrame()
				.getPropertyView().getPropertyViewPanel().getPropViewHolder()
				.getSelectedComponent();

		if (internalCompo instanceof TaggedValuePanel) {
			this.tagValueView = (TaggedValuePanel) internalCompo;
			List tagValues = this.tagValueView.getSelectedTaggedValues();
			if (!tagValues.isEmpty()) {
				return (UTaggedValue) tagValues.get(0);
			}
		}
		return null;
	}

	private void refreshTagValueView(UTaggedValue editedTagValue) {
		if (this.tagValueView != null) {
			this.tagValueView.refresh(editedTagValue);
		}
	}

	/**
	 * 実際にタグ付き値を編集するオブジェクトを返します。
	 * 
	 * @return 実際にタグ付き値を編集するオブジェクト。
	 */
	protected UModelElement getTargetElement() {
		return AppContext.viewManager.getMainFrame()
				.getPropertyView().getPropertyViewPanel().getPropViewHolder()
				.getModelElement();
	}
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.AbstractCommand;
import unnamed.PropViewHolder;

/**
 * Adds a tagged value to an element: as the property view's tagged-value tab runs it, with the
 * tag and the value typed into the tab's fields to the element the view shows; as the plug-in
 * API calls it, inside the transaction its caller has opened.
 */
public class CreateTaggedValueFromPropertyViewCommand extends AbstractCommand {

    /**
     * Adds the tag and the value typed into the fields of the tagged-value tab in front of the
     * property view to the element the view shows; nothing happens when that tab is not in front.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        PropViewHolder holder = AppContext.viewManager.getMainFrame()
                .getPropertyView().getPropertyViewPanel().getPropViewHolder();
        if (holder.getSelectedComponent() instanceof TaggedValuePanel
                && holder.getModelElement() != null) {
            TaggedValuePanel panel = (TaggedValuePanel) holder.getSelectedComponent();
            create(store, holder.getModelElement(), panel.getInputTag(), panel.getInputValue());
        }
    }

    /**
     * Adds a new tagged value with the tag and value to the element, in the transaction the caller
     * holds open on the store.
     *
     * @param doc the store of the element
     * @param element the element that is to carry the tagged value
     * @param tag the tag
     * @param value the value text
     * @return the new tagged value
     * @throws BadTransactionException when no transaction is open on the store
     */
    public UTaggedValue create(EntityStore doc, UModelElement element, String tag, String value)
            throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        return new SimpleModelElement(doc, element).addTaggedValue(tag, value);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.UseCaseDescriptionView;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Deletes the description of a use case: its tagged values "uc.description.&lt;item&gt;". The
 * description views open on the use case are closed.
 */
public abstract class DeleteUCDescriptionCommand extends AbstractCommand {

    /** The tags of the description items start with this. */
    private static final String DESCRIPTION_TAG_PREFIX = "uc.description.";

    /**
     * @return the use case whose description is deleted
     */
    public abstract UUseCase getUseCase();

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        UUseCase useCase = getUseCase();
        SimpleModelElement simpleUseCase = new SimpleModelElement(store, useCase);
        for (Object value : useCase.getTaggedValue().toArray()) {
            String tag = ((UTaggedValue) value).getTag().getName();
            if (tag.startsWith(DESCRIPTION_TAG_PREFIX)) {
                simpleUseCase.removeTaggedValue(tag);
            }
        }
        List views = new ArrayList(AppContext.viewManager.getOpenViews());
        for (Object view : views) {
            if (view instanceof UseCaseDescriptionView
                    && ((UseCaseDescriptionView) view).getUseCase() == useCase) {
                AppContext.viewManager.close((UseCaseDescriptionView) view);
            }
        }
    }
}

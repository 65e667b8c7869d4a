package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Base of the popup commands that set a style of the selected presentations: the value (by
 * default the argument string, e.g. "dash1" of "SetLineType%dash1") goes into the style map of
 * each, in one step that undo takes back; an empty value takes the presentation's own value out,
 * so the diagram's or the program's default holds again.
 */
public abstract class SetStyleCommand extends AbstractCommand {

    /**
     * @return the style key the command sets
     */
    protected abstract String getKey();

    /**
     * @param targets the presentations the style is set on, at least one
     * @return the value of the style
     */
    protected String getValue(List<IJomtPresentation> targets) {
        return argumentString;
    }

    /**
     * @return whether the style is set on the selected presentation
     */
    protected boolean accepts(IJomtPresentation presentation) {
        return true;
    }

    /**
     * Called after the style of the presentation was set, for what follows from it.
     */
    protected void styleChanged(IJomtPresentation presentation, String value) {
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        List<IJomtPresentation> targets = new ArrayList<>();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (presentation instanceof IJomtPresentation
                    && accepts((IJomtPresentation) presentation)) {
                targets.add((IJomtPresentation) presentation);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        String value = getValue(targets);
        for (IJomtPresentation presentation : targets) {
            if (value == null || value.isEmpty()) {
                presentation.removeStyleMap(getKey());
            } else {
                StyleSupport.setValueWithSetChanged(presentation, getKey(), value);
            }
            styleChanged(presentation, value);
        }
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * Removes the tagged value selected in the property view's tagged-value tab from its element.
 */
public class DeleteTaggedValueFromPropertyViewCommand extends EditTaggedValueFromPropertyViewCommand {

    @Override
    protected void applyTaggedValue(UTaggedValue tv, SimpleModelElement sModel) {
        SimpleUmlUtil.getSimpleUml(tv).remove();
    }
}

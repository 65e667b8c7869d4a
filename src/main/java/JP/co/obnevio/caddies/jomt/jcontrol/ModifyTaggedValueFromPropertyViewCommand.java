/*
 * Reads the tab selected in the main frame's property view and treats it as a tagged-value panel.
 * It then writes that panel's input tag, and after it the input value, onto the tagged value
 * through its simple-model wrapper, as the apply step of the edit command it extends.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;

/**
 * Gives the tagged value selected in the property view's tagged-value tab the tag and the value
 * typed into the tab's fields.
 */
public class ModifyTaggedValueFromPropertyViewCommand extends EditTaggedValueFromPropertyViewCommand {

    @Override
    protected void applyTaggedValue(UTaggedValue tv, SimpleModelElement sModel) {
        Component tab = AppContext.viewManager.getMainFrame().getPropertyView()
                .getPropertyViewPanel().getPropViewHolder().getSelectedComponent();
        // The cast assumes the selected tab is a TaggedValuePanel; any other tab raises a
        // ClassCastException here, before the tagged value is changed.
        TaggedValuePanel panel = (TaggedValuePanel) tab;
        SimpleTaggedValue simpleTaggedValue = (SimpleTaggedValue) SimpleUmlUtil.getSimpleUml(tv);
        simpleTaggedValue.setTag(panel.getInputTag());
        simpleTaggedValue.setValue(panel.getInputValue());
    }
}

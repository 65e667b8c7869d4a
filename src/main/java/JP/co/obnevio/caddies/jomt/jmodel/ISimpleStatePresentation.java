package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * A presentation of a simple state (an action, an object node, ...): its name, stereotypes and,
 * while shown, its model's tagged values.
 */
public interface ISimpleStatePresentation extends IStatePresentation {

    /**
     * @return whether the model's tagged values are shown
     */
    boolean isShowTaggedValues();

    void setShowTaggedValues(boolean show);

    /**
     * @return whether the user hid this tagged value on the presentation
     */
    boolean isHidenTaggedValue(UTaggedValue taggedValue);
}

package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;

/**
 * An object of a class diagram, with the values of its attributes.
 */
public interface IObjectClassPresentation extends IInstancePresentation {

    boolean getAllAttributeVisibility();

    void setAllAttributeVisibility(boolean allAttributeVisibility);

    boolean getValueVisibility();

    void setValueVisibility(boolean valueVisibility);

    boolean getNoValueAttributeVisibility();

    void setNoValueAttributeVisibility(boolean noValueAttributeVisibility);

    /**
     * @return the text of the value of the slot, "" without one
     */
    String getAttrLinkValueString(UAttributeLink link);

    double getLabelHeight();

    /**
     * @return whether the object is drawn as an icon
     */
    boolean isIconNotation();
}

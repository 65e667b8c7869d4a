package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Presentation implementation class for instance diagrams.
 */
public class InstancePresentation extends LabelPresentation implements
    IInstancePresentation {
    static final long serialVersionUID = 2232452873395465485L;

    /**
     *Instance type visibility
     */
    protected boolean instanceTypeVisibility = true;

    /**
     *Instance name visibility
     */
    protected boolean instanceNameVisibility = true;

    /**
     * Go back a list of the UModelElements that are controlled
     * to be removed along with this UModelElement.
     * @param result List							list to store
     * @return {@link List} object of UModelElement
     */
    public List getAllSubSubElements(List result) {
        // Adds nothing: an instance presentation owns no further elements to remove with it.
        return result;
    }

    /**
     *The instance type returns visibility.
     *@return true in the case of visible.
     */
    public boolean getInstanceTypeVisibility() {
        return instanceTypeVisibility;
    }

    /**
     * Specify the instance type's visibility
     *@param visible true in the case of visible
     */
    public void setInstanceTypeVisibility(boolean visible) {
        setChanged();
        instanceTypeVisibility = visible;
        // Showing or hiding a label part changes the text, so the size is recomputed.
        resize();
    }

    /**
     *The Inst name returns visibility.
     *@return true in the case of visible.
     */
    public boolean getInstanceNameVisibility() {
        return instanceNameVisibility;
    }

    /**
     * Specify the instance name visibility.
     *@param visible true in the case of visible.
     */
    public void setInstanceNameVisibility(boolean visible) {
        setChanged();
        instanceNameVisibility = visible;
        resize();
    }

    /**
     * Reads a copy.
     * @param pairs store copy
     */
    public void restoreState(Hashtable pairs) {
        setChanged();

        Object work;
        work = pairs.get("instanceNameVisibility");
        // Keys missing from the map leave the current value unchanged.
        if (work != null) {
            instanceNameVisibility = ((Boolean) work).booleanValue();
        }

        work = pairs.get("instanceTypeVisibility");
        if (work != null) {
            instanceTypeVisibility = ((Boolean) work).booleanValue();
        }

        super.restoreState(pairs);
    }

    /**
     * Writes one copy
     * @param pairs Copy for writing
     */
    public void storeState(Hashtable pairs) {
        pairs.put("instanceNameVisibility", Boolean
            .valueOf(instanceNameVisibility));
        pairs.put("instanceTypeVisibility", Boolean
            .valueOf(instanceTypeVisibility));
        super.storeState(pairs);
    }

    /**
     * Override method. Restore the serialized object
     */
    private void readObject(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        // Fields absent from older streams keep these values, since field initializers do not run
        // during deserialization.
        instanceNameVisibility = true;
        instanceTypeVisibility = true;
        stream.defaultReadObject();
    }

    /**
     * Validate the information in this diagram element.
     */
	@Override
    public void validate(JomtEntityStore validator) {
    	super.validate(validator);

    }

    public boolean attributesEqual(UPresentation pres) {
        // Presentations of any other class are never equal to this one.
        if ((pres instanceof InstancePresentation) == false) {
            return false;
        }
        InstancePresentation inPres = (InstancePresentation) pres;
        if (instanceTypeVisibility != inPres.instanceTypeVisibility) {
            return false;
        }
        if (instanceNameVisibility != inPres.instanceNameVisibility) {
            return false;
        }
        return super.attributesEqual(pres);
    }

    public void attributesCopy(UPresentation pres) {
        super.attributesCopy(pres);
        if ((pres instanceof InstancePresentation) == false) {
            return;
        }
        InstancePresentation inPres = (InstancePresentation) pres;
        instanceTypeVisibility = inPres.instanceTypeVisibility;
        instanceNameVisibility = inPres.instanceNameVisibility;
    }

    public boolean isSupportedStyleKey(String style_key) {
        if (style_key.equals("fill.color")
            || style_key.equals("font")
            || style_key.equals("font.color")
            || style_key.contains("font.color.subitem")) {
            return true;
        }
        return false;
    }

    public Rectangle2d getTextScrollRect() {
        return getBoundsRect();
    }

    /**
     * gets the Classifier object which is the type for the Instance
     *
     * @return {@link UClassifier}
     */
    @Override
    public UClassifier getBaseClass() {
        UInstance instance = (UInstance) getModel();
        List c = instance.getAllClassifiers();
        // Only the first classifier counts; no classifier, or a first entry that is not a
        // UClassifier, gives null.
        if (c == null || c.size() == 0) {
            return null;
        }
        if ((c.get(0) instanceof UClassifier) == false) {
            return null;
        }
        return (UClassifier) c.get(0);
    }

    /* (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation#getModelForIcon()
     */
    @Override
    public UModelElement getModelForIcon() {
        return getBaseClass();
    }

    /* (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation#getVisibleStereotypes()
     */
    @Override
    public List getVisibleStereotypes() {
        UClassifier classifier = getBaseClass();
        if (classifier == null) {
            // With no base class there are no stereotypes to show.
            return new ArrayList(0);
        }
        List stereotypes = classifier.getStereotypes();
        return ProfileUtilities.getStereotypes(classifier, stereotypes);
    }

    /* (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation#isAllowedMultiLineLabel()
     */
    @Override
    public boolean isAllowedMultiLineLabel() {
        return true;
    }

    @Override
    public List getFontColorSubItems() {
        List back = super.getFontColorSubItems();
        UClassifier classifier = getBaseClass();
        if (classifier != null) {
            // The base class's stereotypes are added after the inherited sub-items, so each can
            // get its own font color.
            back.addAll(classifier.getStereotypes());
        }
        return back;
    }

}

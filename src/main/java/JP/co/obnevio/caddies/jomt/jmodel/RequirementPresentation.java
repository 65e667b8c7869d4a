package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * A requirement drawn as a classifier box (class type 2); below its name a block shows its id and
 * its text, which the model keeps in tagged values.
 */
public class RequirementPresentation extends ClassifierPresentation implements IRequirementPresentation {

    private static final long serialVersionUID = 1L;

    /** The tag of the id of a requirement. */
    public static final String ID_TAG = "jude.require.id";

    /** The tag of the text of a requirement. */
    public static final String TEXT_TAG = "jude.require.text";

    protected boolean requirementTextIDBlockVisible = true;

    protected boolean requirementIdVisible = true;

    protected boolean requirementTextVisible = true;

    public RequirementPresentation() {
        classType = 2;
    }

    @Override
    public boolean isRequirementTextIDBlockVisible() {
        return requirementTextIDBlockVisible;
    }

    @Override
    public void setRequirementTextIDBlockVisible(boolean visible) {
        if (requirementTextIDBlockVisible == visible) {
            return;
        }
        setChanged();
        requirementTextIDBlockVisible = visible;
        resize();
    }

    @Override
    public boolean isRequirementIdVisible() {
        return requirementIdVisible;
    }

    @Override
    public void setRequirementIdVisible(boolean visible) {
        if (requirementIdVisible == visible) {
            return;
        }
        setChanged();
        requirementIdVisible = visible;
        resize();
    }

    @Override
    public boolean isRequirementTextVisible() {
        return requirementTextVisible;
    }

    @Override
    public void setRequirementTextVisible(boolean visible) {
        if (requirementTextVisible == visible) {
            return;
        }
        setChanged();
        requirementTextVisible = visible;
        resize();
    }

    /**
     * @return "id=..." and "text=..." lines, each while shown; "" without the block
     */
    protected String getBlockText() {
        if (!requirementTextIDBlockVisible || model == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (requirementIdVisible) {
            text.append("id=").append(getTagValue(ID_TAG));
        }
        if (requirementTextVisible) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append("text=").append(getTagValue(TEXT_TAG));
        }
        return text.toString();
    }

    /**
     * @return the line of the block that shows the tagged value of the tag (ID_TAG or TEXT_TAG),
     *         "id=..." or "text=...", or null while the block does not show it
     */
    public String getBlockLine(String tag) {
        if (!requirementTextIDBlockVisible || model == null || isIconDisp()
                || !(ID_TAG.equals(tag) ? requirementIdVisible : requirementTextVisible)) {
            return null;
        }
        return (ID_TAG.equals(tag) ? "id=" : "text=") + getTagValue(tag);
    }

    /**
     * @return where the block, at the bottom of the box, shows the line of the tag (the id above
     *         the text), or null while it does not show it
     */
    public Rectangle2d getBlockLineRect(String tag) {
        String line = getBlockLine(tag);
        if (line == null) {
            return null;
        }
        double top = getMaxY() - ClassifierPresentationUtil.COMPARTMENT_MARGIN
                - TextSizeUtil.getStringHeight(getFont(), getBlockText());
        String id = getBlockLine(ID_TAG);
        if (TEXT_TAG.equals(tag) && id != null) {
            top += TextSizeUtil.getStringHeight(getFont(), id);
        }
        return new Rectangle2d(getMinX(), top, getWidth(),
                TextSizeUtil.getStringHeight(getFont(), line));
    }

    private String getTagValue(String tag) {
        UTaggedValue value = model.getTaggedValue(tag);
        return value == null || value.getValue() == null ? "" : value.getValue().getBody();
    }

    /**
     * Also the block of the id and the text.
     */
    @Override
    public double getDefaultWidth() {
        String block = getBlockText();
        return Math.max(super.getDefaultWidth(),
                TextSizeUtil.getStringWidth(getFont(), block) + 2 * SIDE_MARGIN);
    }

    @Override
    public double getDefaultHeight() {
        String block = getBlockText();
        if (block.length() == 0 || isIconDisp()) {
            return super.getDefaultHeight();
        }
        return super.getDefaultHeight() + TextSizeUtil.getStringHeight(getFont(), block)
                + 2 * ClassifierPresentationUtil.COMPARTMENT_MARGIN;
    }
}

package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Font;

/**
 * A presentation of a simple state: the stereotypes, the name and, while shown, the model's
 * tagged values "{tag=value}", one to a line, with {@link #W_OFFSET} on each side. A tagged
 * value the user hid on this presentation is marked in the style map under
 * {@link #HIDDEN_TAGGED_VALUE} followed by the tag.
 */
public class SimpleStatePresentation extends StateVertexPresentation implements ISimpleStatePresentation {

    private static final long serialVersionUID = 1L;

    /** The style key prefix that marks a tagged value hidden; the tag follows. */
    public static final String HIDDEN_TAGGED_VALUE = "taggedvalue.hidden.";

    /** The prefix of the tags the program keeps for itself; they are never shown. */
    private static final String SYSTEM_TAG_PREFIX = "jude.";

    /** Whether the model's tagged values are shown. */
    protected boolean showTaggedValues = false;

    @Override
    public boolean isShowTaggedValues() {
        return showTaggedValues;
    }

    @Override
    public void setShowTaggedValues(boolean show) {
        if (showTaggedValues == show) {
            return;
        }
        modified();
        setChanged();
        showTaggedValues = show;
        resize();
    }

    @Override
    public boolean isHidenTaggedValue(UTaggedValue taggedValue) {
        String tag = getTag(taggedValue);
        return tag != null && "true".equals(getStyleMapFromKey(HIDDEN_TAGGED_VALUE + tag));
    }

    private static String getTag(UTaggedValue taggedValue) {
        return taggedValue.getTag() == null ? null : taggedValue.getTag().getName();
    }

    // ------------------------------------------------------------------ tagged values

    /**
     * @param usedByPresentation true to leave out the tagged values hidden on this presentation
     * @return the shown tagged values of the model, "{tag=value}" one to a line, or null when
     *         none is shown
     */
    public String getTaggedValueName(boolean usedByPresentation) {
        if (model == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (Object value : model.getTaggedValue()) {
            UTaggedValue taggedValue = (UTaggedValue) value;
            String tag = getTag(taggedValue);
            if (tag == null || tag.startsWith(SYSTEM_TAG_PREFIX)) {
                continue;
            }
            if (usedByPresentation && isHidenTaggedValue(taggedValue)) {
                continue;
            }
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append('{').append(tag);
            if (taggedValue.getValue() != null && taggedValue.getValue().getBody() != null) {
                text.append('=').append(taggedValue.getValue().getBody());
            }
            text.append('}');
        }
        return text.length() == 0 ? null : text.toString();
    }

    /**
     * @return the width of the widest shown tagged value, 0 while none is shown
     */
    public double getTaggedValuesWidth(boolean usedByPresentation) {
        if (!showTaggedValues) {
            return 0;
        }
        String text = getTaggedValueName(usedByPresentation);
        return text == null ? 0 : TextSizeUtil.getStringWidth(getFont(), text);
    }

    /**
     * @return the height of the shown tagged values wrapped to the width, 0 while none is shown
     */
    public double getTaggedValuesHeight(boolean usedByPresentation) {
        if (!showTaggedValues) {
            return 0;
        }
        String text = getTaggedValueName(usedByPresentation);
        return text == null ? 0 : getMultiLineHeightWithOffset(text, getW_OFFSET());
    }

    // ------------------------------------------------------------------ stereotypes

    /**
     * @return the stereotype labels shown, "&lt;&lt;name&gt;&gt;" one to a line, or "" for none
     */
    private String getStereotypesText() {
        StringBuilder text = new StringBuilder();
        for (Object stereotype : getVisibleStereotypes()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append("<<").append(((UStereotype) stereotype).getNameString()).append(">>");
        }
        return text.toString();
    }

    /**
     * @return the height of the shown stereotypes, 0 for none
     */
    public double getStereotypesHeight() {
        String text = getStereotypesText();
        return text.isEmpty() ? 0 : TextSizeUtil.getStringHeight(getFont(), text);
    }

    /**
     * @return the width of the widest shown stereotype with the side offsets, 0 for none
     */
    public double getStereotypesWidth() {
        String text = getStereotypesText();
        return text.isEmpty() ? 0
                : TextSizeUtil.getStringWidth(getFont(), text) + getW_OFFSET() * 2;
    }

    // ------------------------------------------------------------------ name

    /**
     * @return the text whose width sizes the presentation: the label, "" without one
     */
    public String getLabelForSize() {
        String text = getLabel();
        return text == null ? "" : text;
    }

    /**
     * @return the width of the name on one line
     */
    public double getNameWidth() {
        return TextSizeUtil.getStringWidth(getFont(), getLabelForSize());
    }

    /**
     * @return the height of the name wrapped to the width less the side offsets
     */
    public double getNameHeight() {
        return getMultiLineHeightWithOffset(getLabelForSize(), getW_OFFSET());
    }

    /**
     * @return the height of the text wrapped to the width less the offset on each side
     */
    protected double getMultiLineHeightWithOffset(String text, double offset) {
        return TextSizeUtil.getMultiLineHeight(getFont(), text, getWidth() - offset * 2, 0);
    }

    /**
     * @return the height of the name drawn below an icon, on one line in the font
     */
    protected double getIconLabelHeight(Font font) {
        return TextSizeUtil.getStringHeight(font, getLabelForSize());
    }

    // ------------------------------------------------------------------ size

    /**
     * @return the width that fits the name, the stereotypes and the shown tagged values, with
     *         {@link #W_OFFSET} on each side
     */
    @Override
    public double getDefaultWidth() {
        double width = getLabelWidth() + W_OFFSET * 2;
        width = Math.max(width, getStereotypesWidth());
        width = Math.max(width, getTaggedValuesWidth(true) + W_OFFSET * 2);
        return Math.max(getMinWidth(), width);
    }

    /**
     * @return the height that fits the stereotypes, the name on one line and the shown tagged
     *         values, with the top and bottom offsets
     */
    @Override
    public double getDefaultHeight() {
        double height = NAME_TOP_OFFSET + getStereotypesHeight()
                + TextSizeUtil.getStringHeight(getFont(), getLabelForSize())
                + getTaggedValuesHeight(true) + NAME_BOTTOM_OFFSET;
        return Math.max(getMinHeight(), height);
    }
}

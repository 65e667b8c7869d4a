package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An ER entity: its name on top, then the body: a margin, the primary keys, a line and the other
 * attributes. The display level tells how much is shown: the entity (the name only), the primary
 * keys, or all attributes.
 */
public class EREntityPresentation extends ClassifierPresentation implements IEREntityPresentation {

    private static final long serialVersionUID = 1L;

    /** The display level of the name only. */
    public static final int ENTITY_LEVEL = 0;

    /** The display level of the name and the primary keys. */
    public static final int PRIMARY_KEY_LEVEL = 1;

    /** The display level of the name and all attributes. */
    public static final int ATTRIBUTE_LEVEL = 2;

    /** The index of the name in the info of an attribute. */
    public static final int NAME = 0;

    /** The index of the type and the length. */
    public static final int TYPE = 1;

    /** The index of the default value. */
    public static final int DEFAULT_VALUE = 2;

    /** The index of the null option ("NN" for not null). */
    public static final int NULL_OPTION = 3;

    /** The index of the foreign key sign ("(FK)"). */
    public static final int FOREIGN_KEY = 4;

    /** The least height of the area of the primary keys. */
    public static final double MIN_KEY_AREA_HEIGHT = 15;

    protected int displayLevel = ATTRIBUTE_LEVEL;

    protected boolean typeAndLengthVisibility = true;

    protected boolean foreignKeySignVisibility = true;

    protected boolean nullOptionVisibility = false;

    protected boolean alternateKeyVisibility = false;

    protected boolean inversionEntryVisibility = false;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof EREntity && super.isValidModel(element);
    }

    @Override
    public boolean isEntityLevel() {
        return displayLevel == ENTITY_LEVEL;
    }

    @Override
    public boolean isPrimaryKeyLevel() {
        return displayLevel == PRIMARY_KEY_LEVEL;
    }

    @Override
    public boolean isAttributeLevel() {
        return displayLevel == ATTRIBUTE_LEVEL;
    }

    /**
     * @param displayLevel ENTITY_LEVEL, PRIMARY_KEY_LEVEL or ATTRIBUTE_LEVEL
     */
    @Override
    public void setDisplayLevel(int displayLevel) {
        if (this.displayLevel == displayLevel) {
            return;
        }
        modified();
        setChanged();
        this.displayLevel = displayLevel;
    }

    private List getShownOf(List attributes) {
        List shown = new ArrayList();
        for (Object attribute : attributes) {
            if (attribute instanceof ERAttribute && isFeatureVisible((ERAttribute) attribute)) {
                shown.add(attribute);
            }
        }
        return shown;
    }

    /**
     * @return the shown primary keys, none at the entity level
     */
    public List getVisiblePrimaryKeys() {
        if (!(model instanceof EREntity) || isEntityLevel()) {
            return new ArrayList();
        }
        return getShownOf(((EREntity) model).getPrimaryKeys());
    }

    /**
     * @return the shown other attributes, only at the attribute level
     */
    public List getVisibleNonPrimaryKeys() {
        if (!(model instanceof EREntity) || !isAttributeLevel()) {
            return new ArrayList();
        }
        return getShownOf(((EREntity) model).getNonPrimaryKeys());
    }

    @Override
    public List getVisibleERAttributes() {
        List shown = getVisiblePrimaryKeys();
        shown.addAll(getVisibleNonPrimaryKeys());
        return shown;
    }

    /**
     * @return the parts of the text of the attribute: name, type and length, default value, null
     *         option and foreign key sign, "" for a missing one
     */
    public String[] getAttributeInfo(ERAttribute attribute) {
        String[] info = new String[5];
        info[NAME] = attribute.getNameString();
        UClassifier type = attribute.getType();
        String modifier = attribute.getTypeModifier();
        info[TYPE] = type == null ? "" : type.getNameString() + (modifier == null ? "" : modifier);
        String defaultValue = attribute.getInitialValue();
        info[DEFAULT_VALUE] = defaultValue == null ? "" : defaultValue;
        info[NULL_OPTION] = attribute.isNotNull() ? "NN" : "";
        info[FOREIGN_KEY] = attribute.isForeignKey() ? "(FK)" : "";
        return info;
    }

    @Override
    public List getAttributeInfos() {
        List infos = new ArrayList();
        for (Object attribute : getVisibleERAttributes()) {
            infos.add(getAttributeInfo((ERAttribute) attribute));
        }
        return infos;
    }

    @Override
    public String getDummyDrawingAttrStr(String[] info) {
        StringBuilder text = new StringBuilder(info[NAME]);
        if (foreignKeySignVisibility && info[FOREIGN_KEY].length() > 0) {
            text.append(" ").append(info[FOREIGN_KEY]);
        }
        if (typeAndLengthVisibility && info[TYPE].length() > 0) {
            text.append(" : ").append(info[TYPE]);
        }
        if (attributeInitValueVisibility && info[DEFAULT_VALUE].length() > 0) {
            text.append(" = ").append(info[DEFAULT_VALUE]);
        }
        if (nullOptionVisibility && info[NULL_OPTION].length() > 0) {
            text.append(" ").append(info[NULL_OPTION]);
        }
        return text.toString();
    }

    /**
     * @return the text of the attribute's row
     */
    public String getAttributeName(ERAttribute attribute) {
        return getDummyDrawingAttrStr(getAttributeInfo(attribute));
    }

    @Override
    public double getNameHeight() {
        return getLabelHeight();
    }

    @Override
    public double getBodyHeight() {
        return Math.max(0, height - getNameHeight());
    }

    private double rowsHeight(List attributes) {
        double rows = 0;
        for (Object attribute : attributes) {
            rows += TextSizeUtil.getStringHeight(getFont(), getAttributeName((ERAttribute) attribute));
        }
        return rows;
    }

    /**
     * The area of the primary keys runs from the top of the body, at least
     * {@link #MIN_KEY_AREA_HEIGHT} high.
     */
    @Override
    public Rectangle2d getPrimaryKeyRect() {
        double top = getMinY() + getNameHeight();
        double keys = 2 * MARGIN + rowsHeight(getVisiblePrimaryKeys());
        return new Rectangle2d(getMinX(), top, width, Math.max(MIN_KEY_AREA_HEIGHT + MARGIN, keys));
    }

    @Override
    public double getDefaultWidth() {
        double widest = getLabelWidth();
        for (Object attribute : getVisibleERAttributes()) {
            widest = Math.max(widest,
                    TextSizeUtil.getStringWidth(getFont(), getAttributeName((ERAttribute) attribute)));
        }
        return Math.max(getMinWidth(), widest + 2 * SIDE_MARGIN);
    }

    @Override
    public double getDefaultHeight() {
        double body = isEntityLevel() ? MIN_KEY_AREA_HEIGHT + 2 * MARGIN
                : getPrimaryKeyRect().height;
        if (isAttributeLevel()) {
            body += 2 * MARGIN + rowsHeight(getVisibleNonPrimaryKeys());
        }
        return getNameHeight() + body;
    }

    /**
     * An entity shows its attributes in its own key blocks and has no operations or literals.
     */
    @Override
    public List getShownFeatures(int kind) {
        return kind == ATTRIBUTES ? getVisibleERAttributes() : new ArrayList();
    }

    @Override
    public boolean getTypeAndLengthVisibility() {
        return typeAndLengthVisibility;
    }

    @Override
    public void setTypeAndLengthVisibility(boolean visible) {
        if (typeAndLengthVisibility == visible) {
            return;
        }
        setChanged();
        typeAndLengthVisibility = visible;
        resize();
    }

    @Override
    public boolean getForeignKeySignVisibility() {
        return foreignKeySignVisibility;
    }

    @Override
    public void setForeignKeySignVisibility(boolean visible) {
        if (foreignKeySignVisibility == visible) {
            return;
        }
        setChanged();
        foreignKeySignVisibility = visible;
        resize();
    }

    @Override
    public boolean getNullOptionVisibility() {
        return nullOptionVisibility;
    }

    @Override
    public void setNullOptionVisibility(boolean visible) {
        if (nullOptionVisibility == visible) {
            return;
        }
        setChanged();
        nullOptionVisibility = visible;
        resize();
    }

    @Override
    public boolean getAlternateKeyVisibility() {
        return alternateKeyVisibility;
    }

    @Override
    public void setAlternateKeyVisibility(boolean visible) {
        if (alternateKeyVisibility == visible) {
            return;
        }
        setChanged();
        alternateKeyVisibility = visible;
        resize();
    }

    @Override
    public boolean getInversionEntryVisibility() {
        return inversionEntryVisibility;
    }

    @Override
    public void setInversionEntryVisibility(boolean visible) {
        if (inversionEntryVisibility == visible) {
            return;
        }
        setChanged();
        inversionEntryVisibility = visible;
        resize();
    }
}

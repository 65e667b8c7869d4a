/*
 * Builds the box of a classifier from its model: getShownFeatures picks the attributes, operations
 * and enumeration literals to list, filtered by the class type, the icon display, the
 * per-compartment flags, the per-visibility-kind flags and the hidden feature ids; getFeatureText
 * formats each row; the width, height and offset methods measure those rows with TextSizeUtil.
 * Each display setter that changes a value marks the presentation changed and calls resize, so the
 * default size follows the new rows. Sub elements are kept in step with their container link on
 * both sides. For an interface drawn as an icon, the partner list ties several presentations
 * together: they are centered on one another, usages can be moved to the first partner, and remove
 * and clone end or drop the partnership.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A classifier drawn as a box: a margin, the stereotypes, the name and a margin on top, then the
 * compartments of the attributes, of the operations and, for an enumeration, of the literals (see
 * {@link ClassifierPresentationUtil}); or as the icon of its stereotype. It holds its parts as sub
 * elements. An interface drawn as an icon may be shown by several presentations together, its
 * partners.
 */
public class ClassifierPresentation extends LabelPresentation implements IClassifierPresentation {

    private static final long serialVersionUID = 1L;

    /** The stereotypes drawn as icons. */
    private static final List ICON_STEREOTYPES = Arrays.asList("interface", "actor", "control",
            "boundary", "entity", "information");

    /** The side of the icon of an interface (a ball). */
    public static final double INTERFACE_ICON_SIZE = 20;

    /** The side of the icon of the other stereotypes. */
    public static final double ICON_SIZE = 40;

    /** The margin between the texts and the sides of the box. */
    public static final double SIDE_MARGIN = 10;

    /** 0 compartments, 1 internal structure, 2 requirement, 3 test case. */
    protected int classType = 0;

    /**
     * When false, getShownFeatures returns no attributes at all, whatever the per-feature and
     * per-visibility flags say.
     */
    protected boolean allAttributeVisibility = true;

    protected boolean allOperationVisibility = true;

    protected boolean allEnumerationLiteralVisibility = true;

    protected boolean enumerationLiteralValueVisibility = true;

    protected boolean visibilityKindVisibility = true;

    protected boolean attributeTypeVisibility = true;

    /**
     * False by default, so getFeatureText blanks the initial value of every property until it is
     * switched on.
     */
    protected boolean attributeInitValueVisibility = false;

    protected boolean attributeStereotypeVisibility = true;

    protected boolean attributeConstraintVisibility = false;

    protected boolean parameterVisibility = true;

    protected boolean parameterTypeVisibility = true;

    protected boolean parameterDirectionKindVisibility = false;

    protected boolean returnTypeVisibility = true;

    protected boolean operationStereotypeVisibility = true;

    protected boolean operationConstraintVisibility = false;

    /**
     * The eight per-visibility-kind flags below are read only by isShownByVisibility, attributes
     * and operations each having their own four; enumeration literals ignore them.
     */
    protected boolean publicAttributeVisibility = true;

    protected boolean protectedAttributeVisibility = true;

    protected boolean packageAttributeVisibility = true;

    protected boolean privateAttributeVisibility = true;

    protected boolean publicOperationVisibility = true;

    protected boolean protectedOperationVisibility = true;

    protected boolean packageOperationVisibility = true;

    protected boolean privateOperationVisibility = true;

    /**
     * Read by getBoundsRectWithParameter: when false, the box of the template parameters is left
     * out of the bounds.
     */
    protected boolean templateParameterVisibility = true;

    /**
     * When false, all template parameter names are joined into one row separated by ", "; when
     * true, each name gets its own row in the parameter box.
     */
    protected boolean templateParameterMultiline = false;

    protected boolean boundClassTemplateParameterVisibility = true;

    protected boolean boundClassTemplateParameterNameVisibility = true;

    /** The ids of the features hidden one by one. */
    protected List invisibleFeatures = new ArrayList();

    /** The presentations placed in this box. */
    protected List subElements = new ArrayList();

    /** The other presentations that show the interface together with this one. */
    protected List partner = new ArrayList();

    /**
     * @return whether the element is drawn as an icon by default: it carries a stereotype that has
     *         an icon (an interface, an actor, the robustness stereotypes)
     */
    public static boolean hasIcon(UModelElement element) {
        // A null element has no stereotypes to test, so it never has an icon.
        if (element == null) {
            return false;
        }
        // Each stereotype is cast to UStereotype and its name matched exactly against the icon
        // list; the first match is enough.
        for (Object stereotype : element.getStereotypes()) {
            if (ICON_STEREOTYPES.contains(((UStereotype) stereotype).getNameString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isValidModel(UModelElement element) {
        // The element must be a classifier and also pass every check of the superclass.
        return element instanceof UClassifier && super.isValidModel(element);
    }

    /**
     * @return the name of the classifier
     */
    @Override
    public String getLabel() {
        // The stored label is used only while no model is set; once one is, the model's name wins.
        return model == null ? label : model.getNameString();
    }

    // ------------------------------------------------------------------ features

    /**
     * @return whether the attribute is an enumeration literal
     */
    protected static boolean isEnumerationLiteral(UAttribute attribute) {
        // The literal test is left to SimpleAttribute, which wraps the attribute anew on each
        // call.
        return new SimpleAttribute(null, attribute).isEnumerationLiteral();
    }

    @Override
    public List getShownFeatures(int kind) {
        // A new list each call, so callers may change it freely; any kind other than the three
        // handled below gets it back empty.
        List shown = new ArrayList();
        // No rows when the model is not a classifier, when classType is 1 (the internal structure
        // is drawn instead of compartments), or when the box is shown as an icon.
        if (!(model instanceof UClassifier) || classType == 1 || isIconDisp()) {
            return shown;
        }
        UClassifier classifier = (UClassifier) model;
        if (kind == ATTRIBUTES && allAttributeVisibility) {
            for (Object feature : classifier.getStructuralFeatures()) {
                // Ports and enumeration literals are structural features too; they are kept out
                // here so literals appear only in their own compartment.
                if (feature instanceof UAttribute && !(feature instanceof UPort)
                        && !isEnumerationLiteral((UAttribute) feature)
                        && isShownByVisibility((UFeature) feature, true)) {
                    shown.add(feature);
                }
            }
        } else if (kind == OPERATIONS && allOperationVisibility) {
            for (Object feature : classifier.getBehavioralFeatures()) {
                if (feature instanceof UOperation
                        && isShownByVisibility((UFeature) feature, false)) {
                    shown.add(feature);
                }
            }
        } else if (kind == ENUMERATION_LITERALS && allEnumerationLiteralVisibility
                && ClassifierUtil2.isEnumeration(classifier)) {
            for (Object feature : classifier.getStructuralFeatures()) {
                if (feature instanceof UAttribute && isEnumerationLiteral((UAttribute) feature)
                        && isFeatureVisible((UFeature) feature)) {
                    shown.add(feature);
                }
            }
        }
        return shown;
    }

    /**
     * @return whether the feature is shown by itself and by the filter of its visibility kind
     */
    private boolean isShownByVisibility(UFeature feature, boolean attribute) {
        // A feature hidden one by one stays hidden whatever its visibility kind filter says.
        if (!isFeatureVisible(feature)) {
            return false;
        }
        UVisibilityKind kind = feature.getVisibility();
        // The four kinds are tested by equals on the constant first, so a null visibility falls
        // through safely.
        if (UVisibilityKind.PUBLIC.equals(kind)) {
            return attribute ? publicAttributeVisibility : publicOperationVisibility;
        }
        if (UVisibilityKind.PROTECTED.equals(kind)) {
            return attribute ? protectedAttributeVisibility : protectedOperationVisibility;
        }
        if (UVisibilityKind.PACKAGE.equals(kind)) {
            return attribute ? packageAttributeVisibility : packageOperationVisibility;
        }
        if (UVisibilityKind.PRIVATE.equals(kind)) {
            return attribute ? privateAttributeVisibility : privateOperationVisibility;
        }
        // A visibility that matches none of the four kinds, null included, is always shown.
        return true;
    }

    /**
     * @return the text of the feature's row, with the parts this presentation shows
     */
    public String getFeatureText(UFeature feature) {
        // Literals are matched first, so they never reach the property or operation formats below;
        // with values hidden only the name is left.
        if (feature instanceof UAttribute && isEnumerationLiteral((UAttribute) feature)) {
            return enumerationLiteralValueVisibility
                    ? ClassifierPresentationUtil.getFullSignatureEnumerationLiteralString(
                            (UAttribute) feature)
                    : feature.getNameString();
        }
        if (feature instanceof UProperty) {
            // The util returns the parts of the row in slots; blanking a slot drops that part from
            // the signature, and hiding the type blanks the multiplicity as well.
            String[] info = ClassifierPresentationUtil.getPropertyInfo((UProperty) feature);
            if (!attributeTypeVisibility) {
                info[ClassifierPresentationUtil.TYPE] = "";
                info[ClassifierPresentationUtil.MULTIPLICITY] = "";
            }
            if (!attributeInitValueVisibility) {
                info[ClassifierPresentationUtil.INITIAL_VALUE] = "";
            }
            return decorate(feature, ClassifierPresentationUtil.getFullSignatureAttrString(info,
                    visibilityKindVisibility), attributeStereotypeVisibility,
                    attributeConstraintVisibility);
        }
        if (feature instanceof UOperation) {
            String[] info = ClassifierPresentationUtil.getOperationInfo((UOperation) feature);
            // For an operation the TYPE slot is overwritten with the parameter list built here, or
            // an empty string when parameters are hidden.
            info[ClassifierPresentationUtil.TYPE] = parameterVisibility
                    ? getParametersText((UOperation) feature) : "";
            // Hiding the return type blanks the MULTIPLICITY slot of the operation's info, the
            // slot this code clears for that purpose.
            if (!returnTypeVisibility) {
                info[ClassifierPresentationUtil.MULTIPLICITY] = "";
            }
            return decorate(feature, ClassifierPresentationUtil.getFullSignatureMethodStr(info,
                    visibilityKindVisibility), operationStereotypeVisibility,
                    operationConstraintVisibility);
        }
        // Any other feature kind is shown by its name alone, with no stereotypes or constraints.
        return feature.getNameString();
    }

    /**
     * @return the parameters of the operation as shown: each name with its direction and type
     *         while those are shown
     */
    private String getParametersText(UOperation operation) {
        StringBuilder text = new StringBuilder();
        for (Object element : operation.getParameters()) {
            UParameter parameter = (UParameter) element;
            // The return parameter is not listed among the arguments; it belongs to the return
            // type part of the row.
            if (UParameterDirectionKind.RETURN.equals(parameter.getKind())) {
                continue;
            }
            // The separator goes only between listed parameters, so skipped return parameters
            // leave no stray comma.
            if (text.length() > 0) {
                text.append(", ");
            }
            // For example, parameters a of type int and b with no type, directions hidden, give "a
            // : int, b".
            if (parameterDirectionKindVisibility && parameter.getKind() != null) {
                text.append(parameter.getKind()).append(' ');
            }
            text.append(parameter.getNameString());
            if (parameterTypeVisibility && parameter.getType() != null) {
                text.append(" : ").append(parameter.getType().getNameString());
            }
        }
        return text.toString();
    }

    /**
     * @return the row's text led by the feature's stereotypes and followed by its constraints,
     *         each while shown
     */
    private static String decorate(UFeature feature, String text, boolean stereotypes,
            boolean constraints) {
        // For example, row text T with stereotype query and constraint ordered gives "<<query>> T
        // {ordered}"; each stereotype adds a trailing space and each constraint a leading one.
        StringBuilder row = new StringBuilder();
        if (stereotypes) {
            for (Object stereotype : feature.getStereotypes()) {
                row.append("<<").append(((UStereotype) stereotype).getNameString()).append(">> ");
            }
        }
        row.append(text);
        if (constraints) {
            for (Object constraint : feature.getConstraints()) {
                row.append(" {").append(((UModelElement) constraint).getNameString()).append('}');
            }
        }
        return row.toString();
    }

    @Override
    public double getFeatureHeight(UFeature feature) {
        // Measured from the full row text, so a row grows or shrinks as its shown parts change.
        return TextSizeUtil.getStringHeight(getFont(), getFeatureText(feature));
    }

    /**
     * Sums the heights of the shown rows of that kind before the index; index 0 gives 0, and an
     * index past the end stops at the last row. With heights 12, 12, 14, index 2 gives 24.
     */
    private double getOffset(int kind, int index) {
        List shown = getShownFeatures(kind);
        double offset = 0;
        for (int i = 0; i < index && i < shown.size(); i++) {
            offset += getFeatureHeight((UFeature) shown.get(i));
        }
        return offset;
    }

    @Override
    public double getAttributeOffset(int index) {
        return getOffset(ATTRIBUTES, index);
    }

    @Override
    public double getOperationOffset(int index) {
        return getOffset(OPERATIONS, index);
    }

    @Override
    public double getEnumerationLiteralOffset(int index) {
        return getOffset(ENUMERATION_LITERALS, index);
    }

    @Override
    public Rectangle2d getOperationRect() {
        // The operation compartment runs from the method line down to the literal line.
        double top = ClassifierPresentationUtil.getMethodLineY(this);
        double bottom = ClassifierPresentationUtil.getEnumerationLiteralLineY(this);
        // When the literal line does not lie below the method line, the compartment runs to the
        // bottom of the box instead.
        if (bottom <= top) {
            bottom = getMaxY();
        }
        return new Rectangle2d(getMinX(), top, width, bottom - top);
    }

    /**
     * @return the height of the stereotype rows, 0 while they are hidden
     */
    @Override
    public double getStereotypesHeight() {
        // Each visible stereotype adds the height of its own "<<name>>" row; none visible gives 0.
        double height = 0;
        for (Object stereotype : getVisibleStereotypes()) {
            height += TextSizeUtil.getStringHeight(getFont(),
                    "<<" + ((UStereotype) stereotype).getNameString() + ">>");
        }
        return height;
    }

    /**
     * @return the width of the widest stereotype row, 0 while they are hidden
     */
    public double getStereotypesWidth() {
        // Only the widest row counts, since the stereotype rows are stacked, not set side by side.
        double width = 0;
        for (Object stereotype : getVisibleStereotypes()) {
            width = Math.max(width, TextSizeUtil.getStringWidth(getFont(),
                    "<<" + ((UStereotype) stereotype).getNameString() + ">>"));
        }
        return width;
    }

    /**
     * @return the size of the icon of the model's stereotype
     */
    protected double getIconSize() {
        // An interface gets the small ball (20), every other classifier the larger icon (40).
        return model instanceof UClassifier && ClassifierUtil.isInterface((UClassifier) model)
                ? INTERFACE_ICON_SIZE : ICON_SIZE;
    }

    /**
     * @return the icon's width, else the widest of the name, the stereotypes and the rows, with
     *         the side margins
     */
    @Override
    public double getDefaultWidth() {
        if (isIconDisp()) {
            return getIconSize();
        }
        // Starts from the wider of the name and the stereotype rows, then widens for each shown
        // row of every compartment.
        double widest = Math.max(getLabelWidth(), getStereotypesWidth());
        // Loops over the kind constants from ATTRIBUTES to ENUMERATION_LITERALS, so it relies on
        // them being consecutive ints; any kind between them is asked as well.
        for (int kind = ATTRIBUTES; kind <= ENUMERATION_LITERALS; kind++) {
            for (Object feature : getShownFeatures(kind)) {
                widest = Math.max(widest,
                        TextSizeUtil.getStringWidth(getFont(), getFeatureText((UFeature) feature)));
            }
        }
        // For example, a widest text of 80 gives 80 + 2 * 10 = 100, unless the minimum width is
        // larger.
        return Math.max(getMinWidth(), widest + 2 * SIDE_MARGIN);
    }

    /**
     * @return the icon's height, else the height down to the end of the last compartment shown
     */
    @Override
    public double getDefaultHeight() {
        if (isIconDisp()) {
            return getIconSize();
        }
        // The height is measured from the top of the box down to the end of the lowest
        // compartment.
        double top = getLocation().y;
        double bottom = ClassifierPresentationUtil.getEnumerationLiteralLineY(this);
        List literals = getShownFeatures(ENUMERATION_LITERALS);
        // An enumeration with literals enabled gets its literal compartment even when no literal
        // is shown, so an empty enumeration still has an empty compartment two margins high.
        if (!literals.isEmpty() || (allEnumerationLiteralVisibility && model != null
                && ClassifierUtil2.isEnumeration(model))) {
            bottom += 2 * ClassifierPresentationUtil.COMPARTMENT_MARGIN;
            for (Object literal : literals) {
                bottom += getFeatureHeight((UFeature) literal);
            }
        }
        return Math.max(getMinHeight(), bottom - top);
    }

    @Override
    public void adjustAttachedClients(Rectangle2d oldRect, Rectangle2d newRect) {
        super.adjustAttachedClients(oldRect, newRect);
    }

    @Override
    public int getClassType() {
        return classType;
    }

    @Override
    public void setClassType(int classType) {
        // An unchanged class type returns at once, so observers are not told of a change that did
        // not happen.
        if (this.classType == classType) {
            return;
        }
        setChanged();
        this.classType = classType;
        // The class type decides whether compartments are drawn at all, so the size is worked out
        // again.
        resize();
    }

    @Override
    public Rectangle2d getInternalStructureRectWithoutPadding() {
        // The internal structure area runs from the attribute line to the bottom of the box; its
        // height is clamped to 0 when the line lies below the bottom.
        double top = ClassifierPresentationUtil.getAttributeLineY(this);
        return new Rectangle2d(getMinX(), top, width, Math.max(0, getMaxY() - top));
    }

    /**
     * @return the box with the box of the template parameters on its top right corner, while
     *         they are shown and the classifier has some
     */
    @Override
    public Rectangle2d getBoundsRectWithParameter() {
        Rectangle2d bounds = getBoundsRect();
        // No parameter box while the flag is off or the model cannot carry a template signature.
        if (!templateParameterVisibility || !(model instanceof UTemplateableElement)) {
            return bounds;
        }
        UTemplateSignature signature = ((UTemplateableElement) model).getOwnedTemplateSignature();
        // A signature without parameters draws no box either.
        if (signature == null || signature.getOwnedParameters().isEmpty()) {
            return bounds;
        }
        List texts = new ArrayList();
        for (Object parameter : signature.getOwnedParameters()) {
            UModelElement element = (UModelElement) ((UTemplateParameter) parameter)
                    .getOwnedParameteredElement();
            // A parameter without an owned element gets an empty row rather than being skipped.
            texts.add(element == null ? "" : element.getNameString());
        }
        if (!templateParameterMultiline) {
            // Single-line mode joins the names into one row, for example "T, U"; the list holds
            // only strings, so the cast holds.
            texts = Arrays.asList(String.join(", ", (List<String>) texts));
        }
        double boxWidth = 0;
        double boxHeight = 0;
        // The box is as wide as its widest row and as tall as all its rows stacked.
        for (Object text : texts) {
            boxWidth = Math.max(boxWidth, TextSizeUtil.getStringWidth(getFont(), (String) text));
            boxHeight += TextSizeUtil.getStringHeight(getFont(), (String) text);
        }
        // MARGIN is added on both sides of the box, across and down.
        boxWidth += 2 * MARGIN;
        boxHeight += 2 * MARGIN;
        // The box is centered on the top right corner of the classifier, so half of it lies
        // outside. A 60 by 20 box on a corner at (200, 100) spans from (170, 90).
        bounds.add(new Rectangle2d(getMaxX() - boxWidth / 2, getMinY() - boxHeight / 2, boxWidth,
                boxHeight));
        return bounds;
    }

    // ------------------------------------------------------------------ sub elements

    @Override
    public void addSubElement(IJomtPresentation presentation) {
        // An element already listed is not added again and marks no change.
        if (!subElements.contains(presentation)) {
            setChanged();
            subElements.add(presentation);
        }
        // The container link is set even when the element was already listed, so both sides agree
        // after any call.
        if (presentation.getContainer() != this) {
            presentation.setContainer(this);
        }
    }

    @Override
    public void removeSubElement(IJomtPresentation presentation) {
        if (subElements.contains(presentation)) {
            setChanged();
            subElements.remove(presentation);
        }
        // The container link is cleared only when it still points here, so an element already
        // moved to another container keeps its new link.
        if (presentation.getContainer() == this) {
            presentation.setContainer(null);
        }
    }

    @Override
    public List getAllSubElements() {
        // Returns the list itself, not a copy; changes made through it mark no change.
        return subElements;
    }

    @Override
    public List getAllSubSubElements(List result) {
        // Depth first: each sub element is appended, then the elements nested in it when it is a
        // classifier box itself. The caller's list is filled and returned.
        for (Object sub : subElements) {
            result.add(sub);
            if (sub instanceof IClassifierPresentation) {
                ((IClassifierPresentation) sub).getAllSubSubElements(result);
            }
        }
        return result;
    }

    private List getSameTypeProperties(UModelElement type, boolean composite) {
        List properties = new ArrayList();
        if (!(model instanceof UClassifier)) {
            return properties;
        }
        for (Object feature : ((UClassifier) model).getStructuralFeatures()) {
            // The type is compared by identity, and the composite flag must match exactly,
            // splitting the properties of one type into two disjoint lists.
            if (feature instanceof UProperty && ((UProperty) feature).getType() == type
                    && ((UProperty) feature).isComposite() == composite) {
                properties.add(feature);
            }
        }
        return properties;
    }

    @Override
    public List getSameTypeCompositeProp(UModelElement type) {
        return getSameTypeProperties(type, true);
    }

    @Override
    public List getSameTypeNonCompositeProp(UModelElement type) {
        return getSameTypeProperties(type, false);
    }

    // ------------------------------------------------------------------ what is shown

    @Override
    public boolean getAllAttributeVisibility() {
        return allAttributeVisibility;
    }

    @Override
    public void setAllAttributeVisibility(boolean visibility) {
        // Every setter in this section follows one rule: an unchanged value returns without
        // marking a change; otherwise setChanged, store the value, then resize.
        if (allAttributeVisibility == visibility) {
            return;
        }
        setChanged();
        allAttributeVisibility = visibility;
        resize();
    }

    @Override
    public boolean getAllOperationVisibility() {
        return allOperationVisibility;
    }

    @Override
    public void setAllOperationVisibility(boolean visibility) {
        if (allOperationVisibility == visibility) {
            return;
        }
        setChanged();
        allOperationVisibility = visibility;
        resize();
    }

    @Override
    public boolean getAllEnumerationLiteralVisibility() {
        return allEnumerationLiteralVisibility;
    }

    @Override
    public void setAllEnumerationLiteralVisibility(boolean visibility) {
        if (allEnumerationLiteralVisibility == visibility) {
            return;
        }
        setChanged();
        allEnumerationLiteralVisibility = visibility;
        resize();
    }

    @Override
    public boolean getEnumerationLiteralValueVisibility() {
        return enumerationLiteralValueVisibility;
    }

    @Override
    public void setEnumerationLiteralValueVisibility(boolean visibility) {
        if (enumerationLiteralValueVisibility == visibility) {
            return;
        }
        setChanged();
        enumerationLiteralValueVisibility = visibility;
        resize();
    }

    @Override
    public boolean getVisibilityKindVisibility() {
        return visibilityKindVisibility;
    }

    @Override
    public void setVisibilityKindVisibility(boolean visibility) {
        if (visibilityKindVisibility == visibility) {
            return;
        }
        setChanged();
        visibilityKindVisibility = visibility;
        resize();
    }

    @Override
    public boolean getAttributeTypeVisibility() {
        return attributeTypeVisibility;
    }

    @Override
    public void setAttributeTypeVisibility(boolean visibility) {
        if (attributeTypeVisibility == visibility) {
            return;
        }
        setChanged();
        attributeTypeVisibility = visibility;
        resize();
    }

    @Override
    public boolean getAttributeInitValueVisibility() {
        return attributeInitValueVisibility;
    }

    @Override
    public void setAttributeInitValueVisibility(boolean visibility) {
        if (attributeInitValueVisibility == visibility) {
            return;
        }
        setChanged();
        attributeInitValueVisibility = visibility;
        resize();
    }

    @Override
    public boolean getAttributeStereotypeVisibility() {
        return attributeStereotypeVisibility;
    }

    @Override
    public void setAttributeStereotypeVisibility(boolean visibility) {
        if (attributeStereotypeVisibility == visibility) {
            return;
        }
        setChanged();
        attributeStereotypeVisibility = visibility;
        resize();
    }

    @Override
    public boolean getAttributeConstraintVisibility() {
        return attributeConstraintVisibility;
    }

    @Override
    public void setAttributeConstraintVisibility(boolean visibility) {
        if (attributeConstraintVisibility == visibility) {
            return;
        }
        setChanged();
        attributeConstraintVisibility = visibility;
        resize();
    }

    @Override
    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    @Override
    public void setParameterVisibility(boolean visibility) {
        if (parameterVisibility == visibility) {
            return;
        }
        setChanged();
        parameterVisibility = visibility;
        resize();
    }

    @Override
    public boolean getParameterTypeVisibility() {
        return parameterTypeVisibility;
    }

    @Override
    public void setParameterTypeVisibility(boolean visibility) {
        if (parameterTypeVisibility == visibility) {
            return;
        }
        setChanged();
        parameterTypeVisibility = visibility;
        resize();
    }

    @Override
    public boolean getParameterDirectionKindVisibility() {
        return parameterDirectionKindVisibility;
    }

    @Override
    public void setParameterDirectionKindVisibility(boolean visibility) {
        if (parameterDirectionKindVisibility == visibility) {
            return;
        }
        setChanged();
        parameterDirectionKindVisibility = visibility;
        resize();
    }

    @Override
    public boolean getReturnTypeVisibility() {
        return returnTypeVisibility;
    }

    @Override
    public void setReturnTypeVisibility(boolean visibility) {
        if (returnTypeVisibility == visibility) {
            return;
        }
        setChanged();
        returnTypeVisibility = visibility;
        resize();
    }

    @Override
    public boolean getOperationStereotypeVisibility() {
        return operationStereotypeVisibility;
    }

    @Override
    public void setOperationStereotypeVisibility(boolean visibility) {
        if (operationStereotypeVisibility == visibility) {
            return;
        }
        setChanged();
        operationStereotypeVisibility = visibility;
        resize();
    }

    @Override
    public boolean getOperationConstraintVisibility() {
        return operationConstraintVisibility;
    }

    @Override
    public void setOperationConstraintVisibility(boolean visibility) {
        if (operationConstraintVisibility == visibility) {
            return;
        }
        setChanged();
        operationConstraintVisibility = visibility;
        resize();
    }

    @Override
    public boolean isPublicAttributeVisibility() {
        return publicAttributeVisibility;
    }

    @Override
    public boolean isProtectedAttributeVisibility() {
        return protectedAttributeVisibility;
    }

    @Override
    public boolean isPackageAttributeVisibility() {
        return packageAttributeVisibility;
    }

    @Override
    public boolean isPrivateAttributeVisibility() {
        return privateAttributeVisibility;
    }

    @Override
    public boolean isPublicOperationVisibility() {
        return publicOperationVisibility;
    }

    @Override
    public boolean isProtectedOperationVisibility() {
        return protectedOperationVisibility;
    }

    @Override
    public boolean isPackageOperationVisibility() {
        return packageOperationVisibility;
    }

    @Override
    public boolean isPrivateOperationVisibility() {
        return privateOperationVisibility;
    }

    @Override
    public void setAttributeVisibilityOfKind(String kind, boolean visibility) {
        // Unlike the other setters, this one marks a change and resizes even when the value is
        // unchanged or the kind string matches none of the four names.
        setChanged();
        if ("public".equals(kind)) {
            publicAttributeVisibility = visibility;
        } else if ("protected".equals(kind)) {
            protectedAttributeVisibility = visibility;
        } else if ("package".equals(kind)) {
            packageAttributeVisibility = visibility;
        } else if ("private".equals(kind)) {
            privateAttributeVisibility = visibility;
        }
        resize();
    }

    @Override
    public void setOperationVisibilityOfKind(String kind, boolean visibility) {
        setChanged();
        if ("public".equals(kind)) {
            publicOperationVisibility = visibility;
        } else if ("protected".equals(kind)) {
            protectedOperationVisibility = visibility;
        } else if ("package".equals(kind)) {
            packageOperationVisibility = visibility;
        } else if ("private".equals(kind)) {
            privateOperationVisibility = visibility;
        }
        resize();
    }

    @Override
    public boolean isTemplateParameterVisibility() {
        return templateParameterVisibility;
    }

    @Override
    public void setTemplateParameterVisibility(boolean visibility) {
        if (templateParameterVisibility == visibility) {
            return;
        }
        setChanged();
        templateParameterVisibility = visibility;
        resize();
    }

    @Override
    public boolean isTemplateParameterMultiline() {
        return templateParameterMultiline;
    }

    @Override
    public void setTemplateParameterMultiline(boolean multiline) {
        if (templateParameterMultiline == multiline) {
            return;
        }
        setChanged();
        templateParameterMultiline = multiline;
        resize();
    }

    @Override
    public boolean isBoundClassTemplateParameterVisibility() {
        return boundClassTemplateParameterVisibility;
    }

    @Override
    public void setBoundClassTemplateParameterVisibility(boolean visibility) {
        if (boundClassTemplateParameterVisibility == visibility) {
            return;
        }
        setChanged();
        boundClassTemplateParameterVisibility = visibility;
        resize();
    }

    @Override
    public boolean isBoundClassTemplateParameterNameVisibility() {
        return boundClassTemplateParameterNameVisibility;
    }

    @Override
    public void setBoundClassTemplateParameterNameVisibility(boolean visibility) {
        if (boundClassTemplateParameterNameVisibility == visibility) {
            return;
        }
        setChanged();
        boundClassTemplateParameterNameVisibility = visibility;
        resize();
    }

    @Override
    public boolean isFeatureVisible(UFeature feature) {
        // Features are hidden by id, so the hiding holds for the feature however many times its
        // object is fetched again.
        return !invisibleFeatures.contains(feature.getId());
    }

    @Override
    public void setFeatureVisibility(UFeature feature, boolean visibility) {
        // Already in the wanted state: nothing to do, and the same id is never added twice by this
        // method.
        if (isFeatureVisible(feature) == visibility) {
            return;
        }
        setChanged();
        if (visibility) {
            invisibleFeatures.remove(feature.getId());
        } else {
            invisibleFeatures.add(feature.getId());
        }
        resize();
    }

    @Override
    public List getInvisibleFeatures() {
        return invisibleFeatures;
    }

    @Override
    public void setInvisibleFeatures(List featureIds) {
        // Every entry is checked before anything changes, so a list with a non-string entry throws
        // and leaves the hidden ids as they were.
        for (Object id : featureIds) {
            if (!(id instanceof String)) {
                throw new IllegalArgumentException("not a feature id: " + id);
            }
        }
        setChanged();
        invisibleFeatures.clear();
        // The ids are copied into this presentation's own list; the caller's list is not kept.
        invisibleFeatures.addAll(featureIds);
        resize();
    }

    @Override
    public void removeAllInvlisibleFeatures() {
        // Nothing hidden: returns without marking a change.
        if (invisibleFeatures.isEmpty()) {
            return;
        }
        setChanged();
        invisibleFeatures.clear();
    }

    @Override
    public List getFontColorSubItems() {
        // The shown feature objects of every compartment are added to the items of the superclass
        // so their font and color can be set too.
        List items = super.getFontColorSubItems();
        for (int kind = ATTRIBUTES; kind <= ENUMERATION_LITERALS; kind++) {
            items.addAll(getShownFeatures(kind));
        }
        return items;
    }

    // ------------------------------------------------------------------ interfaces and partners

    /**
     * @return whether the model is an interface
     */
    protected boolean isInterface() {
        return model instanceof UClassifier && ClassifierUtil.isInterface((UClassifier) model);
    }

    @Override
    public List getPartner() {
        return partner;
    }

    /**
     * @return this presentation and its partners
     */
    private List getPartnerGroup() {
        // This presentation comes first, so it wins any tie in getCenterPartner.
        List group = new ArrayList();
        group.add(this);
        group.addAll(partner);
        return group;
    }

    @Override
    public IClassifierPresentation getCenterPartner() {
        // The group always holds this presentation, so the mean below never divides by zero.
        List group = getPartnerGroup();
        double x = 0;
        double y = 0;
        for (Object member : group) {
            x += ((IClassifierPresentation) member).getCenterX();
            y += ((IClassifierPresentation) member).getCenterY();
        }
        // For example, partner centers (0, 0), (10, 0) and (20, 0) give a middle of (10, 0), and
        // the member at (10, 0) is chosen.
        Pnt2d middle = new Pnt2d(x / group.size(), y / group.size());
        IClassifierPresentation center = this;
        double nearest = Double.MAX_VALUE;
        for (Object member : group) {
            double distance = ((IClassifierPresentation) member).getCenterPoint().distance(middle);
            // Strict less-than keeps the first member found at a tied distance.
            if (distance < nearest) {
                nearest = distance;
                center = (IClassifierPresentation) member;
            }
        }
        return center;
    }

    @Override
    public int getCenterPartnerCount() {
        // Counts the members within 0.5 of the center partner's center; the center partner itself
        // always counts, so the result is at least 1.
        Pnt2d center = getCenterPartner().getCenterPoint();
        int count = 0;
        for (Object member : getPartnerGroup()) {
            if (((IClassifierPresentation) member).getCenterPoint().distance(center) < 0.5) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void updatePartner() {
        for (Object member : partner) {
            IClassifierPresentation other = (IClassifierPresentation) member;
            // Each partner is moved by the difference of the centers, so its center lands on this
            // one's: a partner at (50, 40) with this at (80, 40) moves by (30, 0). Its observers
            // are then told.
            other.move(new Vec2d(getCenterX() - other.getCenterX(),
                    getCenterY() - other.getCenterY()));
            other.setChanged();
            other.notifyObservers(null);
        }
    }

    /**
     * @return the usage presentations among the clients that end at this presentation and are
     *         usages (realize false) or realizations (realize true)
     */
    private List getEndingUsages(boolean realize) {
        List usages = new ArrayList();
        for (Object client : clients) {
            // Only usages whose target is this box count; those that start here are found by
            // getUsages.
            if (client instanceof IUsagePresentation
                    && ((IUsagePresentation) client).getTargetPresentation() == this) {
                IUsagePresentation usage = (IUsagePresentation) client;
                if (realize ? usage.isRealization() : usage.isUsage()) {
                    usages.add(usage);
                }
            }
        }
        return usages;
    }

    @Override
    public boolean containsUsage() {
        return !getEndingUsages(false).isEmpty();
    }

    @Override
    public boolean containsRealization() {
        return !getEndingUsages(true).isEmpty();
    }

    @Override
    public boolean needCreatePartner() {
        // A partner is needed only for an interface drawn as an icon that has none yet and is both
        // used and realized.
        return isInterfaceAndInIconStatus() && partner.isEmpty() && containsUsage()
                && containsRealization();
    }

    @Override
    public int getInterfaceType() {
        // Returns 0 for a non-interface or one that already has partners; otherwise 1 used only, 2
        // realized only, 3 both, 0 neither.
        if (!isInterface() || !partner.isEmpty()) {
            return 0;
        }
        boolean used = containsUsage();
        boolean realized = containsRealization();
        if (used && realized) {
            return 3;
        }
        if (used) {
            return 1;
        }
        return realized ? 2 : 0;
    }

    @Override
    public boolean isInterfaceAndInIconStatus() {
        // Any notation type other than 0 counts as the icon status.
        return isInterface() && notationType != 0;
    }

    @Override
    public void changeEndPointForIF() {
        if (!isInterfaceAndInIconStatus()) {
            return;
        }
        // Iterates over a snapshot of the clients, so the relations it lays out again do not
        // disturb the loop.
        for (Object client : clients.toArray()) {
            if (!(client instanceof IBinaryRelationPresentation)) {
                continue;
            }
            IBinaryRelationPresentation relation = (IBinaryRelationPresentation) client;
            if (relation.getSourcePresentation() == this) {
                // Both ends are moved to the middle of the box, so a path joined at either end
                // aims at the center of the icon; a self relation gets both.
                relation.setSourceEnd(0.5, 0.5);
            }
            if (relation.getTargetPresentation() == this) {
                relation.setTargetEnd(0.5, 0.5);
            }
            if (relation instanceof PathPresentation) {
                ((PathPresentation) relation).updatePoints();
            }
        }
    }

    @Override
    public void dispatchRelationsForInterface() {
        if (partner.isEmpty()) {
            return;
        }
        // Every usage ending here is handed to the first partner; realizations stay on this box.
        IUPresentation first = (IUPresentation) partner.get(0);
        for (Object usage : getEndingUsages(false)) {
            ((IUsagePresentation) usage).setTargetPresentation(first);
        }
    }

    @Override
    public IDependencyPresentation getFirstDependency() {
        // Returns the first dependency, in client order, whose target is this box; null when there
        // is none.
        for (Object client : clients) {
            if (client instanceof IDependencyPresentation
                    && ((IDependencyPresentation) client).getTargetPresentation() == this) {
                return (IDependencyPresentation) client;
            }
        }
        return null;
    }

    @Override
    public IDependencyPresentation getFirstUsage() {
        List usages = getEndingUsages(false);
        return usages.isEmpty() ? null : (IDependencyPresentation) usages.get(0);
    }

    @Override
    public List getUsages() {
        List usages = new ArrayList();
        // The opposite of getEndingUsages: these are the usages that start at this box.
        for (Object client : clients) {
            if (client instanceof IUsagePresentation
                    && ((IUsagePresentation) client).getSourcePresentation() == this) {
                usages.add(client);
            }
        }
        return usages;
    }

    @Override
    public boolean isPartnerWithRelationOnly(IBinaryRelationPresentation relation) {
        // True only when this box has partners, the relation is one of its clients, and no other
        // binary relation is.
        if (partner.isEmpty()) {
            return false;
        }
        for (Object client : clients) {
            if (client instanceof IBinaryRelationPresentation && client != relation) {
                return false;
            }
        }
        return clients.contains(relation);
    }

    /**
     * A box that belongs to a group of partners stays on their center.
     */
    @Override
    public boolean shouldKeepCenter() {
        return !partner.isEmpty();
    }

    /**
     * Also ends the partnership on both sides.
     */
    @Override
    public void remove() {
        // The partnership is ended on both sides before the superclass removes this box.
        if (!partner.isEmpty()) {
            setChanged();
            for (Object member : partner.toArray()) {
                List others = ((IClassifierPresentation) member).getPartner();
                if (others.contains(this)) {
                    // Only a JomtPresentation member can be marked changed here; the link is
                    // dropped from every member that holds it.
                    if (member instanceof JomtPresentation) {
                        ((JomtPresentation) member).setChanged();
                    }
                    others.remove(this);
                }
            }
            partner.clear();
        }
        super.remove();
    }

    @Override
    public void removeSelfOnly() {
        // Each sub element is detached first, its container link cleared, over a copy of the list
        // since removeSubElement changes it.
        for (Object sub : subElements.toArray()) {
            removeSubElement((IJomtPresentation) sub);
        }
        remove();
    }

    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        // Every occurrence of the old presentation in the sub elements and partners is replaced by
        // identity, besides what the superclass replaces.
        for (List list : new List[] { subElements, partner }) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == oldPresentation) {
                    list.set(i, newPresentation);
                }
            }
        }
    }

    /**
     * A copy without sub elements and partners: the copier gives it the copies of those.
     */
    @Override
    public Object clone() {
        ClassifierPresentation copy = (ClassifierPresentation) super.clone();
        // The hidden ids get a list of their own, so hiding a feature in the copy does not hide it
        // here.
        copy.invisibleFeatures = new ArrayList(invisibleFeatures);
        // Empty lists keep the copy from sharing sub elements and partners with this box.
        copy.subElements = new ArrayList();
        copy.partner = new ArrayList();
        return copy;
    }
}

/*
 * Works out, for UML model elements, the stereotype labels drawn on diagrams and their size,
 * whether an element may be drawn as an icon and at what preferred size, and whether a stereotype
 * is a fixed keyword, hidden, or locked against editing. Icon eligibility comes from
 * comma-separated name lists in the edition's resource properties, one key per element kind,
 * matched by exact string equality. Label lists come from a helper class named in the edition
 * properties and loaded by reflection, with ProfileUtilities as the fallback. Many checks compare
 * the element's stereotype string with literal names. Several keyword checks also require the
 * stereotype to be the element's first, and that helper throws IllegalArgumentException when the
 * stereotype is not attached to the element.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeMapper;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import com.change_vision.judebiz.model.ActivityTemplateProperties;
import com.change_vision.judebiz.model.FlowChartUtil;
import com.change_vision.judebiz.model.FlowChartTemplate;

import java.awt.Font;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StereotypeUtil {

    /**
     * Full language-specific stereotype names. The three lists below group them by member kind,
     * and isLangStereotypeForClass checks the class names.
     */
    public static final String JAVA_CLASS = "Java Class";
    public static final String JAVA_ATTRIBUTE = "Java Attribute";
    public static final String JAVA_OPERATION = "Java Method";
    public static final String CSHARP_CLASS = "C# Class";
    public static final String CSHARP_ATTRIBUTE = "C# Attribute";
    public static final String CSHARP_OPERATION = "C# Method";
    public static final String CPLUS_CLASS = "C++ Class";
    public static final String CPLUS_ATTRIBUTE = "C++ Attribute";
    public static final String CPLUS_OPERATION = "C++ Method";
    public static final String CPLUS_PARAMETER = "C++ Parameter";

    /**
     * Construct names. Of these, isLangStereotypeForClass accepts only ENUM, DELEGATE, UNION and
     * STRUCT, so ENUMERATION is not treated as a class language stereotype.
     */
    public static final String DELEGATE = "delegate";
    public static final String ENUM = "enum";
    public static final String ENUMERATION = "enumeration";
    public static final String ENUM_CONSTANT = "enum constant";
    public static final String STRUCT = "struct";
    public static final String PROPERTY = "property";
    public static final String EVENT = "event";
    public static final String INDEXER = "indexer";
    public static final String UNION = "union";

    /**
     * Prefixes with trailing space; each full language name above begins with one of these.
     */
    public static final String JAVA_STEREOTYPE = "Java ";
    public static final String C_SHARP_STEREOTYPE = "C# ";
    public static final String C_PLUS_STEREOTYPE = "C++ ";

    /**
     * Tagged-value keys. isSpecial and isUnmodifiable test only whether a tagged value with the
     * key exists, never its content.
     */
    public static String SPECIAL_TAG = "jude.special";
    public static String UNMODIFIED_TAG = "jude.unmodified";

    /**
     * Read-only name list, so any add or remove throws UnsupportedOperationException.
     * isInvisibleSpecialStereotype hides a classifier stereotype whose name is in it.
     */
    public static final List CLASS_STEREOTYPES = Collections.unmodifiableList(
            Arrays.asList(new String[]{JAVA_CLASS, CSHARP_CLASS, CPLUS_CLASS}));

    /**
     * Attribute language names that isInvisibleSpecialStereotype hides on attributes.
     */
    public static final List ATTRIBUTE_STEREOTYPES =
            Collections.unmodifiableList(Arrays.asList(new String[]{
                JAVA_ATTRIBUTE, CSHARP_ATTRIBUTE, CPLUS_ATTRIBUTE}));

    /**
     * Operation language names, hidden on both operations and parameters by
     * isInvisibleSpecialStereotype.
     */
    public static final List OPERATION_STEREOTYPES =
            Collections.unmodifiableList(Arrays.asList(new String[]{
                JAVA_OPERATION, CSHARP_OPERATION, CPLUS_OPERATION}));

    private static final Logger logger = LoggerFactory.
            getLogger(StereotypeUtil.class);


    /**
     * Builds a new list of display labels, one "<<name>>" string per stereotype chosen for
     * presentation. For example, a stereotype named entity gives "<<entity>>". A null model gives
     * an empty list rather than null.
     */
    public static List getStereotypes(UModelElement model) {
        List result = new ArrayList();
        if (model == null) {
            return result;
        }
        List stereotypes = model.getStereotypes();
        List targetStereotypes = null;
        // The helper class and method names come from the edition properties. The class needs a
        // public no-argument constructor, and the method must be public and take (UModelElement,
        // List). A new instance is created on every call.
        try {
            String clasName = AppEdition.getProperties().getProperty(
                    "jude.classifier_presentation_util");
            String methodName = AppEdition.getProperties().getProperty(
                    "jude.object_presentation_util_method");
            Class targetClass = Class.forName(clasName);
            Method targetMethod = targetClass.getMethod(methodName,
                    new Class[]{UModelElement.class, List.class});
            Object instance = targetClass.newInstance();
            targetStereotypes =
                    (List) targetMethod.invoke(instance, new Object[]{model, stereotypes});
        } catch (Exception ex) {
            // Any failure in the reflective path lands here, including a missing property
            // (Class.forName with null throws), an unknown class or method, or an exception raised
            // inside the invoked method. ProfileUtilities then selects the stereotypes instead.
            targetStereotypes = ProfileUtilities.getStereotypes(model,
                                                            model.getStereotypes());
        }
        // The order of the labels follows the order of the selected list, and callers stack them
        // as rows in that order.
        for (UStereotype st : (List<UStereotype>) targetStereotypes) {
            String name = st.getNameString();
            StringBuilder builder = new StringBuilder();
            builder.append("<<");
            builder.append(name);
            builder.append(">>");
            result.add(builder.toString());
        }
        return result;
    }

    /**
     * Labels are stacked one per row, so the block is as wide as its widest label. With label
     * widths 40 and 55 the result is 55. With no labels it is 0.
     */
    public static double getStereotypesWidth(UModelElement model, Font font) {
        double maxWidth = 0;
        List row = getStereotypes(model);
        for (String stereotype : (List<String>) row) {
            double width = TextSizeUtil.getStringWidth(font, stereotype);
            maxWidth = Math.max(width, maxWidth);
        }
        return maxWidth;
    }

    /**
     * Row heights are summed. Two labels each 12 high give 24, and no labels give 0.
     */
    public static double getStereotypesHeight(UModelElement model, Font font) {
        double height = 0;
        List row = getStereotypes(model);
        for (String stereotype : (List<String>) row) {
            height += TextSizeUtil.getStringHeight(font, stereotype);
        }
        return height;
    }

    /**
     * Decides icon drawing for a role from its base classifier and three user preferences. A use
     * case or subsystem base qualifies only when its matching preference is on. Otherwise the
     * base's stereotype must be one of six fixed names, or domain when the domain preference is
     * on. A null base returns false.
     */
    public static boolean canObjectBeIcon(UClassifierRole self) {
        boolean allowUseCaseBaseClass = AppContext.preferences.getBoolean(
                "basic.seq_col.allow_usecase_base_class");
        boolean allowSubsystemBaseClass = AppContext.preferences.getBoolean(
                "basic.seq_col.allow_subsystem_base_class");
        boolean iconifyDomainBaseClass =
                AppContext.preferences.getBoolean(
                "basic.seq_col.use_package_icon_domain_base_class");
        UClassifier base = self.getBase();
        // If a use-case or subsystem base has its preference off, it is not rejected here; it
        // falls through to the stereotype-name test below.
        if (((base instanceof UUseCase) && allowUseCaseBaseClass) ||
            ((base instanceof USubsystem) && allowSubsystemBaseClass)) {
            return true;
        }
        if (base != null) {
            String stereotype = base.getStereotypeString();
            if ("interface".equals(stereotype) ||
                "actor".equals(stereotype) ||
                "control".equals(stereotype) ||
                "boundary".equals(stereotype) ||
                "entity".equals(stereotype) ||
                "information".equals(stereotype) ||
                ("domain".equals(stereotype) && iconifyDomainBaseClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses which resource list to consult by element kind. Classifier roles and instances use
     * the object list, and every other element uses the classifier list. A null element returns
     * false.
     */
    public static boolean canBeIcon(UModelElement template) {
        if (template == null) {
            return false;
        }
        String stereotype = template.getStereotypeString();
        boolean ret = false;
        if ((template instanceof UClassifierRole) ||
            (template instanceof UInstance)) {
            ret = canBeIconNotation(
                "stereotypes.object.can_be_icon", stereotype);
        } else {
            ret = canBeIconNotation(
                "stereotypes.classifier.can_be_icon", stereotype);
        }
        return ret;
    }

    public static boolean canBeIconClassifier(String stereotype) {
        return canBeIconNotation("stereotypes.classifier.can_be_icon", stereotype);
    }

    public static boolean canBeIconObject(String stereotype) {
        return canBeIconNotation(
                "stereotypes.object.can_be_icon", stereotype);
    }

    /**
     * An action state qualifies if its stereotype is in the action-state list, or if
     * StereotypeMapper returns any non-null mapping for it, even when the name is not listed.
     */
    public static boolean canBeIconActionState(String stereotype) {
        if (StereotypeUtil.canBeIconNotation(
                "stereotypes.action_state.can_be_icon", stereotype)) {
            return true;
        }
        String callStereotype = StereotypeMapper.getMappedStereotype(stereotype);
        if (null != callStereotype) {
            return true;
        }
        return false;
    }

    /**
     * True only when the stereotype is listed under the flow-chart out-text key.
     */
    public static boolean outTextFlowchart(String stereotype) {
        boolean retFlag = StereotypeUtil.canBeIconNotation(
                "stereotypes.flow_chart.out_text_icon", stereotype);
        if (retFlag) {
            return true;
        }
        return false;
    }

    /**
     * Only an object flow state typed by a classifier-in-state can be drawn as an icon, and the
     * inner classifier's stereotype decides. A plain classifier type or a null type returns false.
     */
    public static boolean canBeIconObjectFlowState(UObjectFlowState flowState) {
        UClassifier type = flowState.getType();
        if (type == null) {
            return false;
        }
        if (type instanceof UClassifierInState) {
            UClassifier cls = ((UClassifierInState) type).getType();
            // An artifact never becomes an icon, whatever its stereotype.
            if (cls instanceof UArtifact) {
                // Hide artifact.
                return false;
            }
            // A missing inner classifier is checked as the empty name rather than null.
            String stereotype = (cls == null) ? "" : cls.getStereotypeString();
            return canBeIconObjectFlowState(stereotype);
        }
        return false;
    }

    public static boolean canBeIconObjectFlowState(String stereotype) {
        return canBeIconNotation(
                "stereotypes.object_flow_state.can_be_icon", stereotype);
    }

    /**
     * Exact, case-sensitive match against the listed names. A null stereotype never matches. A
     * missing key gives an empty list and so false. The list is read again from resources on every
     * call.
     */
    private static boolean canBeIconNotation(
            String key, String stereotype) {
        List notations = getIconStereotypes(key);
        for (Iterator i = notations.iterator();
             i.hasNext();) {
            String notation = (String) i.next();
            if (notation.equals(stereotype)) {
                return true;
            }
        }
        return false;
    }

    private static List getIconStereotypes(String key) {
        List results = new ArrayList();
        String notation = getString(key);
        // A missing resource key gives an empty list instead of a null.
        String[] notations = (notation == null) ? null :
                FileUtil.split(notation, ",");
        if (notations == null) {
            return results;
        }
        for (int i = 0; i < notations.length; i++) {
            results.add(notations[i]);
        }
        return results;
    }

    /**
     * Icon lists are read from AppEdition.getResources, while getStereotypes reads its helper
     * class from AppEdition.getProperties.
     */
    private static String getString(String key) {
        return AppEdition.getResources().getProperty(key);
    }

    /**
     * Compares the given name with the element's stereotype string. A null element or a null name
     * returns false instead of throwing.
     */
    private static boolean isSpecifiedStereotype(
            UModelElement model, String stereotype) {
        if (model == null || stereotype == null) {
            return false;
        } else if (stereotype.equals(model.getStereotypeString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return whether the target has interface stereotype.
     *
     * @param model target
     * @return true if interface
     */
    public static boolean isInterface(UModelElement model) {
        // The element must also be a classifier, so a non-classifier whose stereotype string is
        // interface returns false.
        return isSpecifiedStereotype(model, "interface") &&
                (model instanceof UClassifier);
    }

    /**
     * Return whether the target has use stereotype.
     *
     * @param model target
     * @return true if use
     */
    public static boolean isUsage(UModelElement model) {
        return isSpecifiedStereotype(model, "use");
    }

    /**
     * Return whether the target has realize stereotype.
     *
     * @param model target
     * @return true if realize
     */
    public static boolean isRealization(UModelElement model) {
        return isSpecifiedStereotype(model, "realize");
    }

    /**
     * Return whether the target has deriveReqt stereotype.
     *
     * @param model target
     * @return true if deriveReqt
     */
    public static boolean isDeriveReqt(UModelElement model) {
        return isSpecifiedStereotype(model, "deriveReqt");
    }

    /**
     * Return whether the target has copy stereotype.
     *
     * @param model target
     * @return true if copy
     */
    public static boolean isCopy(UModelElement model) {
        return isSpecifiedStereotype(model, "copy");
    }

    /**
     * Return whether the target has satisfy stereotype.
     *
     * @param model target
     * @return true if satisfy
     */
    public static boolean isSatisfy(UModelElement model) {
        return isSpecifiedStereotype(model, "satisfy");
    }

    /**
     * Return whether the target has verify stereotype.
     *
     * @param model target
     * @return true if verify
     */
    public static boolean isVerify(UModelElement model) {
        return isSpecifiedStereotype(model, "verify");
    }

    /**
     * Return whether the target has refine stereotype.
     *
     * @param model target
     * @return true if refine
     */
    public static boolean isRefine(UModelElement model) {
        return isSpecifiedStereotype(model, "refine");
    }

    /**
     * Return whether the target has trace stereotype.
     *
     * @param model target
     * @return true if trace
     */
    public static boolean isTrace(UModelElement model) {
        return isSpecifiedStereotype(model, "trace");
    }

    /**
     * Preferred icon width for the classifier notation, keyed by stereotype name. A boundary gets
     * 60 here but 40 in the role variant. Any unlisted stereotype gets 0.0. Unlike the predicates
     * above, a null model is not guarded.
     */
    public static double getIconPreferredWidth(UModelElement model) {
        String stereotype = model.getStereotypeString();
        if ("interface".equals(stereotype)) {
            return 20.0;
        } else if ("actor".equals(stereotype)) {
            return 40.0;
        } else if ("control".equals(stereotype)) {
            return 40.0;
        } else if ("boundary".equals(stereotype)) {
            return 60.0;
        } else if ("entity".equals(stereotype)) {
            return 40.0;
        } else if ("information".equals(stereotype)) {
            return 45.0;
        }
        return 0.0;
    }

    /**
     * Role icons are drawn smaller than classifier icons. For example, actor width is 20 here
     * against 40 for classifiers; interface stays 20 in both.
     */
    public static double getIconPreferredWidthForRole(UModelElement model) {
        String stereotype = model.getStereotypeString();
        if ("interface".equals(stereotype)) {
            return 20.0;
        } else if ("actor".equals(stereotype)) {
            return 20.0;
        } else if ("control".equals(stereotype)) {
            return 25.0;
        } else if ("boundary".equals(stereotype)) {
            return 40.0;
        } else if ("entity".equals(stereotype)) {
            return 25.0;
        } else if ("information".equals(stereotype)) {
            return 30.0;
        }
        return 0.0;
    }

    /**
     * Preferred icon height for the classifier notation. The actor is tallest at 55, and unlisted
     * stereotypes get 0.0.
     */
    public static double getIconPreferredHeight(UModelElement model) {
        String stereotype = model.getStereotypeString();
        if ("interface".equals(stereotype)) {
            return 20.0;
        } else if ("actor".equals(stereotype)) {
            return 55.0;
        } else if ("control".equals(stereotype)) {
            return 40.0;
        } else if ("boundary".equals(stereotype)) {
            return 40.0;
        } else if ("entity".equals(stereotype)) {
            return 40.0;
        } else if ("information".equals(stereotype)) {
            return 35.0;
        }
        return 0.0;
    }

    /**
     * Heights for role icons. Every listed stereotype is 25 except interface and information at
     * 20, for example boundary is 40 wide by 25 high.
     */
    public static double getIconPreferredHeightForRole(UModelElement model) {
        String stereotype = model.getStereotypeString();
        if ("interface".equals(stereotype)) {
            return 20.0;
        } else if ("actor".equals(stereotype)) {
            return 25.0;
        } else if ("control".equals(stereotype)) {
            return 25.0;
        } else if ("boundary".equals(stereotype)) {
            return 25.0;
        } else if ("entity".equals(stereotype)) {
            return 25.0;
        } else if ("information".equals(stereotype)) {
            return 20.0;
        }
        return 0.0;
    }

    /**
     * Return whether the target is an action state with internal_connector stereotype.
     *
     * @param model target
     * @return true if internal_connector
     */
    public static boolean isInternalConnector(UModelElement model) {
        return (model instanceof UActionState) &&
                "internal_connector".equals(model.getStereotypeString());
    }

    /**
     * Return whether the target is an action state with accept_time_event stereotype.
     *
     * @param model target
     * @return true if accept_time_event
     */
    public static boolean isAcceptTimeEvent(UModelElement model) {
        return (model instanceof UActionState) &&
                "accept_time_event".equals(model.getStereotypeString());
    }

    /**
     * True for an action state whose stereotype string is flow_final_node; any other element type
     * returns false.
     */
    public static boolean isFlowFinalNode(UModelElement model) {
        return (model instanceof UActionState) &&
                "flow_final_node".equals(model.getStereotypeString());
    }

    /**
     * Return whether the target has actor stereotype.
     *
     * @param model target
     * @return true if actor
     */
    public static boolean isActor(UModelElement model) {
        return (model instanceof UClassifier) &&
                isSpecifiedStereotype(model, "actor");
    }

    /**
     * Return whether the target has control stereotype.
     *
     * @param model target
     * @return true if control
     */
    public static boolean isControl(UModelElement model) {
        return (model instanceof UClassifier) &&
                isSpecifiedStereotype(model, "control");
    }

    /**
     * Return whether the target has boundary stereotype.
     *
     * @param model target
     * @return true if boundary
     */
    public static boolean isBoundary(UModelElement model) {
        return (model instanceof UClassifier) &&
                isSpecifiedStereotype(model, "boundary");
    }

    /**
     * Return whether the target has entity stereotype.
     *
     * @param model target
     * @return true if entity
     */
    public static boolean isEntity(UModelElement model) {
        return (model instanceof UClassifier) &&
                isSpecifiedStereotype(model, "entity");
    }

    /**
     * Return whether stereotypes related to requirements.
     *
     * @param dependency target
     * @return true if stereotypes requirement
     */
    public static boolean isRequirementDependency(UDependency dependency) {
        // Only the first supplier is inspected, so the dependency needs at least one supplier. The
        // answer is true only when that supplier is a requirement classifier and the dependency
        // carries one of the six requirement-relation stereotype names.
        UModelElement model = (UModelElement) dependency.getSupplier().get(0);
        if (model instanceof UClassifier &&
            ClassifierUtil2.isRequirement((UClassifier) model)) {
            if (isCopy(dependency) ||
                isDeriveReqt(dependency) ||
                isSatisfy(dependency) ||
                isVerify(dependency) ||
                isRefine(dependency) ||
                isTrace(dependency)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Judging whether a language-specific class stereotype.
     *
     * @param stereotype
     * @return true if language-specific class stereotype
     */
    public static boolean isLangStereotypeForClass(UStereotype stereotype) {
        // Checks seven names: the three language class names plus enum, delegate, union and
        // struct. A stereotype whose name is null throws here.
        return stereotype.getNameString().equals(JAVA_CLASS)
            || stereotype.getNameString().equals(CSHARP_CLASS)
            || stereotype.getNameString().equals(CPLUS_CLASS)
            || stereotype.getNameString().equals(ENUM)
            || stereotype.getNameString().equals(DELEGATE)
            || stereotype.getNameString().equals(UNION)
            || stereotype.getNameString().equals(STRUCT);
    }

    /**
     * Judge whether this stereotype should be invisible or not.
     *
     * @param model
     * @param stereotype
     */
    public static boolean isInvisibleSpecialStereotype(
                                        UModelElement model,
                                        UStereotype stereotype) {

        // The usage branch is tested first. It applies only to the stereotype in first position,
        // which is hidden when the usage's stereotype string is realize or use. A non-first
        // stereotype on a usage falls through to the later branches. The stereotype must be
        // attached to the model, or isFirstStereotype throws.
        if (model instanceof UUsage && isFirstStereotype(model, stereotype)) {
            if (isRealization(model) || isUsage(model)) {
                return true;
            }

            return false;

        } else if (model instanceof UClassifier) {
            return CLASS_STEREOTYPES.contains(stereotype.getNameString());

        } else if (model instanceof UAttribute) {
            return ATTRIBUTE_STEREOTYPES.contains(stereotype.getNameString());

        } else if ((model instanceof UOperation)
            || (model instanceof UParameter)) {
            return OPERATION_STEREOTYPES.contains(stereotype.getNameString());

        } else if (FlowChartUtil.isFlowChartElement(model)) {
            return isTemplateStencilFlowChartStereotypeName(
                            stereotype.getNameString());
        }

        return false;
    }

    /**
     * Judge whether there is a stencil given in a stencil flow-chart template
     * among stereotypes.
     *
     * @param name
     * @return true if it exists.
     */
    private static boolean isTemplateStencilFlowChartStereotypeName(String name) {
        ActivityTemplateProperties properties = ActivityTemplateProperties.getInstance();
        // Template indices are 1-based and inclusive, so three default templates are checked at i
        // = 1, 2, 3. A FlowChartTemplate is constructed for each one on every call, and the loop
        // stops at the first template that contains the name.
        for (int i = 1; i < properties.getDefaultTemplateNumber() + 1; i++){
            if (isTemplateStencilFlowChartStereotypeName(
                            properties.getDefaultTemplatePath(i), name)){
                return true;
            }
        }
        return false;
    }

    /**
     * Judge whether there is a stencil given in a stencil flow-chart template
     * among stereotypes.
     *
     * @param path template
     * @param name
     * @return true if it exists.
     */
    private static boolean isTemplateStencilFlowChartStereotypeName(
                                String path, String name) {
        FlowChartTemplate template =
            new FlowChartTemplate(path, true);
        int count = template.getStencilCount();
        // Stencil indices are also 1-based and inclusive. The match is an exact equals against the
        // names returned for each stencil.
        for (int i = 1; i < count + 1; i++){
            if (Arrays.asList(template.getStencilNames(i)).contains(name)){
                return true;
            }
        }
        return false;
    }

    /**
     * Judge whether an arugument-stereotype is a first stereotype in UModelElement.
     *
     * @param element
     * @param stereotype
     * @return true if it is the first stereotype
     */
    private static boolean isFirstStereotype(UModelElement element, UStereotype stereotype) {

        // Throwing when the stereotype is absent also guarantees the list is non-empty, so get(0)
        // below cannot go out of range. Equality, not identity, decides both steps.
        List stereotypes = element.getStereotypes();
        if (!stereotypes.contains(stereotype)) {
            throw new IllegalArgumentException();
        }

        return ((UStereotype) stereotypes.get(0)).equals(stereotype);
    }

    /**
     * Get UModelElement that stereotype extends.
     *
     * @param st
     * @return extended element
     */
    public static UModelElement getExtendedElement(UStereotype st) {
        // Returns the first extended element, or null when the stereotype extends nothing. Callers
        // below pass this result straight to the type and position checks.
        List elements = st.getExtendedElements();
        if (!elements.isEmpty()) {
            return ((UModelElement) elements.get(0));
        }

        return null;
    }

    /**
     * True when the stereotype's name is among the default stereotype names ProfileUtilities gives
     * for the element it extends.
     */
    public static boolean isDefaultStereotypes(UStereotype st) {
        UModelElement element = getExtendedElement(st);
        return ProfileUtilities.getDefaultStereotypes(element).contains(
                st.getNameString());
    }

    /**
     * Check order matters. Requirement and test-case classifiers return at once, so on them only
     * the exact names requirement or testCase count, even in first position. After that, the first
     * stereotype of a fixed-stereotype element qualifies. include and extend count by name in any
     * position. Action states and dependencies count only in first position and only for their
     * special kinds.
     */
    public static boolean isFixedUMLKeyword(UStereotype st) {
        UModelElement element = getExtendedElement(st);
        String stereotype = st.getNameString();
        if (element instanceof UClassifier) {
            if (ClassifierUtil2.isRequirement((UClassifier) element)) {
                return "requirement".equals(stereotype);
            }
            if (ClassifierUtil2.isTestCase((UClassifier) element)) {
                return "testCase".equals(stereotype);
            }
        }
        if (ClassifierUtil2.isFixedStereotypeElement((UElement) element)
                && isFirstStereotype(element, st)) {
            return true;
        }

        if (element instanceof UInclude) {
            return "include".equals(stereotype);
        }
        if (element instanceof UExtend) {
            return "extend".equals(stereotype);
        }
        if (element instanceof UActionState && isFirstStereotype(element, st)) {
            return isInternalConnector(element)
                    || isAcceptTimeEvent(element) || isFlowFinalNode(element);
        }
        if (element instanceof UDependency && isFirstStereotype(element, st)) {
            return isRequirementDependency((UDependency) element);
        }

        return false;
    }

    /**
     * Messages accept create or destroy only as their first stereotype. business is a keyword on a
     * classifier already stereotyped actor, entity or control in any position, but on a use case
     * only in first position.
     */
    public static boolean isUMLKeyword(UStereotype st) {
        UModelElement element = getExtendedElement(st);
        String stereotype = st.getNameString();
        if (element instanceof UMessage && isFirstStereotype(element, st)) {
            return "create".equals(stereotype)
                    || "destroy".equals(stereotype);
        }
        if ((isActor(element) || isEntity(element) || isControl(element))
                || (element instanceof UUseCase && isFirstStereotype(element,
                        st))) {
            return "business".equals(stereotype);
        }
        return false;
    }

    /**
     * The first stereotype is locked on fixed-stereotype elements, requirements and test cases
     * that are classifiers, on include, extend and template bindings, and on requirement
     * dependencies. Any stereotype, first or not, is also locked when it carries the unmodified
     * tag.
     */
    public static boolean isUnmodifiable(UStereotype st) {
        UModelElement element = getExtendedElement(st);
        if (isFirstStereotype(element, st)) {
            if (element instanceof UClassifier) {
                if (ClassifierUtil2.isFixedStereotypeElement((UElement) element)
                        || ClassifierUtil2.isRequirement((UClassifier) element)
                        || ClassifierUtil2.isTestCase((UClassifier) element)) {
                    return true;
                }
            }
            if (element instanceof UInclude || element instanceof UExtend
                    || element instanceof UTemplateBinding) {
                return true;
            }
            if (element instanceof UDependency
                    && isRequirementDependency((UDependency) element)) {
                return true;
            }
        }
        return st.getTaggedValue(UNMODIFIED_TAG) != null;
    }

    /**
     * Only the presence of the special tag matters; its value is never read.
     */
    public static boolean isSpecial(UStereotype st) {
        return st.getTaggedValue(SPECIAL_TAG) != null;
    }
}

package JP.co.obnevio.caddies.uml.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

/**
 * A type used as a value: a classifier with a multiplicity, e.g. the type of a template parameter
 * or an actual of a template binding.
 * <p>
 * Also reads type expression texts: a type name followed by array brackets, each of which may
 * hold a multiplicity, e.g. "int[]", "Foo*[2][3]" or "List&lt;String[]&gt;[2]". Brackets inside
 * the angle brackets of a generic type belong to the name.
 */
public class TypeExpression implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The type. */
    private final UClassifier classifier;

    /** The multiplicity, one range for each array dimension. */
    private final UMultiplicity multiplicity;

    /**
     * @param classifier the type
     * @param multiplicity its multiplicity
     */
    public TypeExpression(UClassifier classifier, UMultiplicity multiplicity) {
        this.classifier = classifier;
        this.multiplicity = multiplicity;
    }

    /**
     * A type with array dimensions whose sizes are not given, as read from "int[][]".
     *
     * @param classifier the type
     * @param dimension the number of array dimensions: one range that is not given for each
     */
    public TypeExpression(UClassifier classifier, int dimension) {
        this(classifier, dimensionMultiplicity(dimension));
    }

    private static UMultiplicity dimensionMultiplicity(int dimension) {
        UMultiplicity multiplicity = new UMultiplicity();
        for (int i = 0; i < dimension; i++) {
            multiplicity.addMultiplicityRange(new UMultiplicityRange(""));
        }
        return multiplicity;
    }

    public UClassifier getClassifier() {
        return classifier;
    }

    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    /**
     * The text of a type: the classifier's name, the type modifier, then one pair of array
     * brackets for each multiplicity range, holding the range as written ("" when not given).
     * E.g. "Foo*[2][]" for Foo, "*" and the ranges 2 and not given.
     *
     * @param classifier the type, or null for none (no name is written)
     * @param modifier the type modifier written after the name, e.g. "*" or "&amp;"; null for none
     * @param multiplicity the array ranges, or null for none
     * @return the type expression text
     */
    public static String getExpression(UClassifier classifier, String modifier,
            UMultiplicity multiplicity) {
        return getExpression(classifier, modifier, multiplicity, false);
    }

    /**
     * As {@link #getExpression(UClassifier, String, UMultiplicity)}, with the classifier's full
     * name when asked: the names of its enclosing namespaces below the root and its own, joined
     * with "::".
     *
     * @param isFullName whether the classifier's name is written with its namespaces
     */
    public static String getExpression(UClassifier classifier, String modifier,
            UMultiplicity multiplicity, boolean isFullName) {
        StringBuilder builder = new StringBuilder();
        if (classifier != null) {
            builder.append(isFullName ? classifier.getFullNameWithoutRoot("::")
                    : classifier.getNameString());
        }
        if (modifier != null) {
            builder.append(modifier);
        }
        if (multiplicity != null) {
            for (Object range : multiplicity.getMultiplicityRanges()) {
                builder.append('[').append(range).append(']');
            }
        }
        return builder.toString();
    }

    /**
     * The type name of a type expression text: everything before the array brackets, without the
     * white space before them, so the result is always a prefix of the text. "Foo*[2]" gives
     * "Foo*", "List&lt;String[]&gt;" gives the whole text.
     *
     * @param expression type expression text
     * @return the type name
     */
    public static String getTypeName(String expression) {
        int end = findArrayStart(expression);
        while (end > 0 && Character.isWhitespace(expression.charAt(end - 1))) {
            end--;
        }
        return expression.substring(0, end);
    }

    /**
     * @param expression type expression text
     * @return the number of array brackets after the type name: 0 for "int", 2 for "int[][3]"
     */
    public static int getArrayDimension(String expression) {
        return readBrackets(expression).size();
    }

    /**
     * Reads a type expression text.
     *
     * @param expression type expression text, e.g. "Foo*[2][]"
     * @return the type name (String) at index 0, the array dimension (Integer) at index 1, and from
     *         index 2 on the text inside each bracket (String, trimmed, "" for empty brackets), e.g.
     *         {"Foo*", 2, "2", ""}
     */
    public static Object[] parseType(String expression) {
        List<String> brackets = readBrackets(expression);
        Object[] result = new Object[2 + brackets.size()];
        result[0] = getTypeName(expression);
        result[1] = Integer.valueOf(brackets.size());
        for (int i = 0; i < brackets.size(); i++) {
            result[2 + i] = brackets.get(i);
        }
        return result;
    }

    /**
     * @return the index of the first '[' outside angle brackets, or the length of the text when
     *         there is none
     */
    private static int findArrayStart(String expression) {
        int depth = 0;
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>' && depth > 0) {
                depth--;
            } else if (c == '[' && depth == 0) {
                return i;
            }
        }
        return expression.length();
    }

    /**
     * @return the trimmed contents of the array brackets that follow the type name, in order. Reading
     *         stops at the first text that is not a bracket or at an unclosed bracket.
     */
    private static List<String> readBrackets(String expression) {
        List<String> contents = new ArrayList<>();
        int i = findArrayStart(expression);
        while (i < expression.length() && expression.charAt(i) == '[') {
            int close = expression.indexOf(']', i + 1);
            if (close < 0) {
                break;
            }
            contents.add(expression.substring(i + 1, close).trim());
            i = close + 1;
            while (i < expression.length() && Character.isWhitespace(expression.charAt(i))) {
                i++;
            }
        }
        return contents;
    }
}

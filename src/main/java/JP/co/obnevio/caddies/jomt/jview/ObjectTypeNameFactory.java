package JP.co.obnevio.caddies.jomt.jview;

/**
 * Names the kind of a model element or presentation for display ("Class", "Association End",
 * "ER Entity"...), taken from its class.
 */
public class ObjectTypeNameFactory {

    /**
     * @param element a model element or a presentation
     * @param plural true for the plural form ("Classes")
     * @return the kind of the element in words, "" for null
     */
    public static String getTypeOfElement(Object element, boolean plural) {
        if (element == null) {
            return "";
        }
        String name = element.getClass().getSimpleName();
        name = removeSuffix(name, "Imp");
        name = removeSuffix(name, "Presentation");
        // Model types are named with a leading "U" (UClass, UAssociationEnd).
        if (name.length() > 1 && name.charAt(0) == 'U' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        String words = String.join(" ", name.split("(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])"));
        return plural ? toPlural(words) : words;
    }

    private static String removeSuffix(String name, String suffix) {
        if (name.endsWith(suffix) && name.length() > suffix.length()) {
            return name.substring(0, name.length() - suffix.length());
        }
        return name;
    }

    private static String toPlural(String words) {
        if (words.endsWith("s") || words.endsWith("x") || words.endsWith("ch") || words.endsWith("sh")) {
            return words + "es";
        }
        if (words.endsWith("y") && words.length() > 1 && "aeiou".indexOf(words.charAt(words.length() - 2)) < 0) {
            return words.substring(0, words.length() - 1) + "ies";
        }
        return words + "s";
    }
}

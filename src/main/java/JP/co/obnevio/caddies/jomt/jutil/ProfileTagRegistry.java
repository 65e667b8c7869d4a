package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags a language profile registers on an element. A language's tags are named
 * "jude.&lt;language&gt;." ("jude.java.", "jude.c_sharp.", "jude.c_plus."); they are registered
 * on an element by the stereotypes it carries (the stereotype that marks it as an element of the
 * language holds the language's tags as its tagged values).
 */
public class ProfileTagRegistry {

    private static final ProfileTagRegistry INSTANCE = new ProfileTagRegistry();

    private ProfileTagRegistry() {
    }

    public static ProfileTagRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * @param element the element
     * @param language the language's tag name part ("java", "c_sharp", "c_plus")
     * @param includeOwn whether the language's tags the element itself already carries count too
     * @return a new list of the tag names of the language registered on the element, each once
     */
    public List getTagNames(UElement element, String language, boolean includeOwn) {
        List names = new ArrayList();
        if (!(element instanceof UModelElement)) {
            return names;
        }
        String prefix = "jude." + language + ".";
        UModelElement model = (UModelElement) element;
        for (Object stereotype : model.getStereotypes()) {
            addTagNames(names, (UStereotype) stereotype, prefix);
        }
        if (includeOwn) {
            addTagNames(names, model, prefix);
        }
        return names;
    }

    private static void addTagNames(List names, UModelElement holder, String prefix) {
        for (Object value : holder.getTaggedValue()) {
            UTaggedValue taggedValue = (UTaggedValue) value;
            String tag = (taggedValue.getTag() == null) ? null : taggedValue.getTag().getName();
            if (tag != null && tag.startsWith(prefix) && !names.contains(tag)) {
                names.add(tag);
            }
        }
    }
}

package JP.co.obnevio.caddies.jomt.jutil;

import com.change_vision.judebiz.model.ActivityTemplateProperties;
import com.change_vision.judebiz.model.FlowChartTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the stereotype names of the stencils of the default flowchart templates to the stencil
 * they call up: a stencil may be named by several stereotypes, and each of them maps to the
 * stencil's first name, under which its icon is drawn. The templates are read on the first
 * look-up.
 */
public class StereotypeMapper {

    /** Stencil name by stereotype name; null until the templates are read. */
    private static Map<String, String> mappedStereotypes = null;

    private StereotypeMapper() {
    }

    /**
     * @param stereotype a stereotype name
     * @return the name of the stencil the stereotype calls up, or null when no stencil of the
     *         default flowchart templates is named by it
     */
    public static String getMappedStereotype(String stereotype) {
        return getMappedStereotypes().get(stereotype);
    }

    private static synchronized Map<String, String> getMappedStereotypes() {
        if (mappedStereotypes == null) {
            Map<String, String> map = new HashMap<>();
            ActivityTemplateProperties properties = ActivityTemplateProperties.getInstance();
            for (int i = 1; i < properties.getDefaultTemplateNumber() + 1; i++) {
                FlowChartTemplate template =
                        new FlowChartTemplate(properties.getDefaultTemplatePath(i), true);
                for (int j = 1; j < template.getStencilCount() + 1; j++) {
                    String[] names = template.getStencilNames(j);
                    for (String name : names) {
                        map.putIfAbsent(name, names[0]);
                    }
                }
            }
            mappedStereotypes = map;
        }
        return mappedStereotypes;
    }
}

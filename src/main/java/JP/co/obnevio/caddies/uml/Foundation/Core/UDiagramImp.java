/*
 * Adds to a model element a diagram type and a style map that keeps its keys in insertion order.
 * The presentations come from the inherited list, and getPresentations(filter) copies them through
 * a predicate. isContentsPastable walks the chain of namespaces upward.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The implementation of a diagram. The presentations drawn on it are kept in the presentation
 * list every model element has.
 */
public class UDiagramImp extends UModelElementImp implements UDiagram {

    private String diagramType = null;

    private Map styleMap = new LinkedHashMap();

    @Override
    public List getPresentations(Predicate<Object> filter) {
        // Builds a new list on each call, so callers may change it; a null filter throws
        // NullPointerException as soon as there is one presentation.
        List result = new ArrayList();
        for (Object presentation : getPresentations()) {
            if (filter.test(presentation)) {
                result.add(presentation);
            }
        }
        return result;
    }

    @Override
    public String getDiagramType() {
        return diagramType;
    }

    @Override
    public void setDiagramType(String diagramType) {
        modified();
        this.diagramType = diagramType;
    }

    @Override
    public Map getStyleMap() {
        return styleMap;
    }

    @Override
    public void setStyles(Map styles) {
        modified();
        // The given map itself becomes the style map, so later changes the caller makes to it show
        // here. A null map makes addStyleMap, getStyleMapFromKey and clearStyleMap throw.
        this.styleMap = styles;
    }

    @Override
    public void addStyleMap(String key, String value) {
        modified();
        styleMap.put(key, value);
    }

    @Override
    public String getStyleMapFromKey(String key) {
        Object value = styleMap.get(key);
        // toString covers values that are not Strings, which can arrive through the live map or
        // through a map passed to setStyles.
        return value == null ? null : value.toString();
    }

    @Override
    public void clearStyleMap() {
        modified();
        styleMap.clear();
    }

    @Override
    public boolean isContentsPastable() {
        if (isReadOnly()) {
            return false;
        }
        // Stops at the first read-only enclosing namespace; a diagram with no namespace is
        // pastable unless it is read-only itself.
        for (UNamespace ns = getNamespace(); ns != null; ns = ns.getNamespace()) {
            if (ns.isReadOnly()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void copyAttributes(UDiagram source) {
        modified();
        diagramType = source.getDiagramType();
        // Copies the entries into this diagram's own map instead of sharing the source's map.
        styleMap.clear();
        styleMap.putAll(source.getStyleMap());
    }

    /**
     * A copy with the same type and its own copy of the styles.
     */
    @Override
    public Object clone() {
        UDiagramImp copy = (UDiagramImp) super.clone();
        copy.styleMap = new LinkedHashMap(styleMap);
        return copy;
    }
}

package JP.co.obnevio.caddies.uml.ModelManagement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A model: the package that holds a whole description of a system, with its style map.
 */
public class UModelImp extends UPackageImp implements UModel {

    private Map styleMap = new LinkedHashMap();

    @Override
    public Map getStyleMap() {
        return styleMap;
    }

    @Override
    public void addStyleMap(String key, String value) {
        modified();
        styleMap.put(key, value);
    }

    @Override
    public String getStyleMapFromKey(String key) {
        Object value = styleMap.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A copy with its own copy of the styles.
     */
    @Override
    public Object clone() {
        UModelImp copy = (UModelImp) super.clone();
        copy.styleMap = new LinkedHashMap(styleMap);
        return copy;
    }
}

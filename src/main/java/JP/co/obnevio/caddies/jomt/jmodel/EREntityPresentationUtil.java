package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.er.ERAttribute;

import java.util.List;

/**
 * The places of the attributes an ER entity shows: the primary keys from the top of the area of
 * the keys, the other attributes from below it, each one a row.
 */
public class EREntityPresentationUtil {

    private EREntityPresentationUtil() {
    }

    /**
     * @return whether the entity shows the attribute
     */
    public static boolean isShown(IEREntityPresentation presentation, Object attribute) {
        return presentation.getVisibleERAttributes().contains(attribute);
    }

    /**
     * @return the row of the attribute, as wide as the entity; null when it is not shown
     */
    public static Rectangle2d getFeatureRect(IEREntityPresentation presentation,
            ERAttribute attribute) {
        List shown = presentation.getVisibleERAttributes();
        int index = shown.indexOf(attribute);
        if (index < 0) {
            return null;
        }
        Rectangle2d keys = presentation.getPrimaryKeyRect();
        double top = keys.y + LabelPresentation.MARGIN;
        boolean key = attribute.isPrimaryKey();
        if (!key) {
            top = keys.getMaxY() + LabelPresentation.MARGIN;
        }
        for (int i = 0; i < index; i++) {
            ERAttribute before = (ERAttribute) shown.get(i);
            if (before.isPrimaryKey() == key) {
                top += rowHeight(presentation, before);
            }
        }
        return new Rectangle2d(presentation.getMinX(), top, presentation.getWidth(),
                rowHeight(presentation, attribute));
    }

    private static double rowHeight(IEREntityPresentation presentation, ERAttribute attribute) {
        List infos = presentation.getAttributeInfos();
        int index = presentation.getVisibleERAttributes().indexOf(attribute);
        String text = presentation.getDummyDrawingAttrStr((String[]) infos.get(index));
        return TextSizeUtil.getStringHeight(presentation.getFont(), text);
    }
}

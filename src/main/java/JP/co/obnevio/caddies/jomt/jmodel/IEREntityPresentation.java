package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.util.List;

/**
 * An ER entity: its name on top, then a body with the primary keys and, below a line, the other
 * attributes; at the entity level only the name is shown, at the primary key level the keys too.
 */
public interface IEREntityPresentation extends IClassifierPresentation {

    boolean isEntityLevel();

    boolean isPrimaryKeyLevel();

    boolean isAttributeLevel();

    /**
     * @return a new list of the attributes shown: the primary keys first
     */
    List getVisibleERAttributes();

    /**
     * @return a new list of the parts of the texts of the shown attributes, one String[] each
     */
    List getAttributeInfos();

    /**
     * @return the text of an attribute's row made of its parts, with the parts shown
     */
    String getDummyDrawingAttrStr(String[] info);

    /**
     * @return the height of the name above the body
     */
    double getNameHeight();

    /**
     * @return the height of the body below the name
     */
    double getBodyHeight();

    /**
     * @return the area of the primary keys
     */
    Rectangle2d getPrimaryKeyRect();

    boolean getTypeAndLengthVisibility();

    boolean getForeignKeySignVisibility();

    boolean getNullOptionVisibility();

    boolean getAlternateKeyVisibility();

    boolean getInversionEntryVisibility();
}

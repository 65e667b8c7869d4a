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
     * @param displayLevel the entity level (0), the primary key level (1) or the attribute level
     *        (2)
     */
    void setDisplayLevel(int displayLevel);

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

    void setTypeAndLengthVisibility(boolean visible);

    boolean getForeignKeySignVisibility();

    void setForeignKeySignVisibility(boolean visible);

    boolean getNullOptionVisibility();

    void setNullOptionVisibility(boolean visible);

    boolean getAlternateKeyVisibility();

    void setAlternateKeyVisibility(boolean visible);

    boolean getInversionEntryVisibility();

    void setInversionEntryVisibility(boolean visible);
}

/*
 * Stores three free-text diagram settings, each starting as an empty string rather than null.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

/**
 * The implementation of an ER diagram.
 */
public class UERDiagramImp extends UDiagramImp implements UERDiagram {

    private String notation = "";

    private String modelType = "";

    private String displayLevel = "";

    @Override
    public String getNotation() {
        return notation;
    }

    @Override
    public void setNotation(String notation) {
        modified();
        // The value is not checked: any string, null included, is stored as given, so only the
        // callers keep it to the names listed on the interface.
        this.notation = notation;
    }

    @Override
    public String getModelType() {
        return modelType;
    }

    @Override
    public void setModelType(String modelType) {
        modified();
        this.modelType = modelType;
    }

    @Override
    public String getDisplayLevel() {
        return displayLevel;
    }

    @Override
    public void setDisplayLevel(String displayLevel) {
        modified();
        this.displayLevel = displayLevel;
    }
}

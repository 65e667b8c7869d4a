package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The model elements an export dialog offers, and the model they belong to.
 */
public class ExportDialogModel {

    private final List candidates;

    private final JomtEntityStore store;

    /**
     * @param candidates the elements the user can pick from
     * @param store the model the elements belong to
     */
    public ExportDialogModel(List candidates, JomtEntityStore store) {
        this.candidates = new ArrayList(candidates);
        this.store = store;
    }

    /**
     * @return the elements the user can pick from
     */
    public List getCandidates() {
        return candidates;
    }

    public JomtEntityStore getStore() {
        return store;
    }
}

package unnamed;

/**
 * What the key actions of a table or matrix view work on: the table that receives them.
 */
public class ViewActionContext {

    private final KeyActionTarget target;

    /**
     * @param target the table that receives the view's key actions
     */
    public ViewActionContext(KeyActionTarget target) {
        this.target = target;
    }

    /**
     * @return the table that receives the view's key actions
     */
    public KeyActionTarget getTarget() {
        return target;
    }
}

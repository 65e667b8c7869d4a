package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * One version of a model as a version list shows it: its name, its description (e.g. the date
 * it was saved) and whether the licence allows it to be used.
 */
public class ModelElement {

    private final String name;

    private final String description;

    private final boolean usable;

    public ModelElement(String name, String description, boolean usable) {
        this.name = name;
        this.description = description;
        this.usable = usable;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return whether the licence allows this version to be used
     */
    public boolean isUsable() {
        return usable;
    }
}

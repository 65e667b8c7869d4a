package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Adds a region right of the last one of the selected composite state (the item
 * "AddVerticalRegion" of the state's popup), as {@link AddHorizontalRegionCommand} adds one below.
 */
public class AddVerticalRegionCommand extends AddHorizontalRegionCommand {

    @Override
    protected boolean isHorizontal() {
        return false;
    }
}

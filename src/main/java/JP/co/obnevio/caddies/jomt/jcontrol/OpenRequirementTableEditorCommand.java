package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.table.UModelElementTable;

import unnamed.AbstractCommand;

public class OpenRequirementTableEditorCommand extends AbstractCommand {

    /** The requirement table to open. */
    protected UModelElementTable table;

    /**
     * Sets the requirement table to open.
     */
    public void setTable(UModelElementTable table) {
        this.table = table;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;

import unnamed.AbstractCommand;

public class OpenDiagramEditorCommand extends AbstractCommand {

    /** The diagram to open and how its view starts (origin and scale). */
    protected DiagramViewInfo viewInfo;

    /**
     * Sets the diagram to open, with the settings its view starts with.
     */
    public void setViewInfo(DiagramViewInfo viewInfo) {
        this.viewInfo = viewInfo;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;

public class ApplyTemplateFromDgmCommand extends AbstractCommand {

    /** The mind map diagram the template is applied to. */
    protected UMindMapDiagram diagram;

    /**
     * Sets the mind map diagram the template is applied to.
     */
    public void setDiagram(UMindMapDiagram diagram) {
        this.diagram = diagram;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.AbstractCommand;

/**
 * Sets an alias of the model element a tree node shows, as typed into a column of the alias
 * table: the argument string is the new alias, "" removes it. Alias index 2 is the first alias
 * (tagged value "jude.multi_language.alias1"), 3 the second ("jude.multi_language.alias2"), as the
 * table's columns 2 and 3 show them.
 */
public class SetAliasCommand extends AbstractCommand {

    private static final String ALIAS_TAG_PREFIX = "jude.multi_language.alias";

    /** The table column of the alias: 2 for the first alias, 3 for the second. */
    private int aliasIndex;

    private JomtTreeNode treeNode;

    public SetAliasCommand() {
    }

    /**
     * @param aliasIndex the table column of the alias: 2 for the first alias, 3 for the second
     */
    public void setAliasIndex(int aliasIndex) {
        this.aliasIndex = aliasIndex;
    }

    /**
     * @param treeNode the node whose element gets the alias
     */
    public void setTreeNode(JomtTreeNode treeNode) {
        this.treeNode = treeNode;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        PresentationHolder holder = (PresentationHolder) treeNode.getUserObject();
        UElement element = holder.getElement();
        if (!(element instanceof UModelElement)) {
            return;
        }
        String tag = ALIAS_TAG_PREFIX + (aliasIndex - 1);
        SimpleModelElement simpleElement = new SimpleModelElement(store, (UModelElement) element);
        if (argumentString == null || argumentString.isEmpty()) {
            simpleElement.removeTaggedValue(tag);
        } else {
            simpleElement.setTaggedValue(tag, argumentString);
        }
    }
}

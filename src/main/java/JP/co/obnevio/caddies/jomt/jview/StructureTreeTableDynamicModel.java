package JP.co.obnevio.caddies.jomt.jview;

public class StructureTreeTableDynamicModel extends StructureTreeModel {
}

package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

/**
 * The implementation of a model element table.
 */
public class UModelElementTableImp extends UDiagramImp implements UModelElementTable {
}

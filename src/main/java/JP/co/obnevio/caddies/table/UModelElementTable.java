package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A table of model elements (requirement table), kept in the model like a diagram.
 */
public interface UModelElementTable extends UDiagram {
}

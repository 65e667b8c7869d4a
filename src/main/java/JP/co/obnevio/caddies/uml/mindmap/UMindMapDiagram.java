package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public interface UMindMapDiagram extends UDiagram {
}

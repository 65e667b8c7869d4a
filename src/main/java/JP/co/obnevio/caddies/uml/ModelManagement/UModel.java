package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;

/**
 * A model. The root model of a project also keeps the project's display styles (the project
 * font) in its style map.
 */
public interface UModel extends UPackage, IStyleMapOwner {
}

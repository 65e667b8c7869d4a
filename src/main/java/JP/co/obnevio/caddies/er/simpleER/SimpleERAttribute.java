package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;

public class SimpleERAttribute extends SimpleUml {
}

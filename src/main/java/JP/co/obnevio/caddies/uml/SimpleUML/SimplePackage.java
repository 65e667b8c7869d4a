package JP.co.obnevio.caddies.uml.SimpleUML;

public class SimplePackage extends SimpleNamespace {
}

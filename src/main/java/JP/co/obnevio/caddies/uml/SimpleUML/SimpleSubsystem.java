package JP.co.obnevio.caddies.uml.SimpleUML;

public class SimpleSubsystem {
}

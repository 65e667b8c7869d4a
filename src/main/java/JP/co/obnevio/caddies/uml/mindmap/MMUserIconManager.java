package JP.co.obnevio.caddies.uml.mindmap;

public class MMUserIconManager {
}

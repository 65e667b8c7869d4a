package JP.co.obnevio.caddies.jomt.jsystem;

public class ResourceManager {
}

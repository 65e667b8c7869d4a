package JP.co.obnevio.caddies.jomt.jviewElement;

public class ViewElementDefaults {
}

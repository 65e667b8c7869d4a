package JP.co.obnevio.caddies.er.util;

public class ERUtilities {
}

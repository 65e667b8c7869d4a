package JP.co.obnevio.caddies.jomt.extension.layout;

public class JomtLayout {
}

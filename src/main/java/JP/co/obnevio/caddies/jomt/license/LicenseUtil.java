package JP.co.obnevio.caddies.jomt.license;

public class LicenseUtil {
}

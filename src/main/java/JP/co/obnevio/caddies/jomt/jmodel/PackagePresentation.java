package JP.co.obnevio.caddies.jomt.jmodel;

public class PackagePresentation implements IPackagePresentation {
}

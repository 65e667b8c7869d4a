package JP.co.obnevio.caddies.jomt.jmodel;


public class PackagePresentation extends LabelPresentation implements IPackagePresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

public class ArtifactPresentation implements ILabelPresentation {
}

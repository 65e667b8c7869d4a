package unnamed;

public class ArtifactPane {
}

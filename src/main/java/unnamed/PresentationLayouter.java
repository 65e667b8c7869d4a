package unnamed;

public class PresentationLayouter {
}

package unnamed;

public class BackgroundLayer {
}

package unnamed;

public class ZoomSettings {
}

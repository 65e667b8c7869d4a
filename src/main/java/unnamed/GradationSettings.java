package unnamed;

public class GradationSettings {
}

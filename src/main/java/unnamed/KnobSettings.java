package unnamed;

public class KnobSettings {
}

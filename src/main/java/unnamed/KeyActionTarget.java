package unnamed;

public class KeyActionTarget {
}

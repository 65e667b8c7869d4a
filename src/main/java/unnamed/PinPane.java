package unnamed;

public class PinPane {
}

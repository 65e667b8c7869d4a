package unnamed;

public class SubsystemPane {
}

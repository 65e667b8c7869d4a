package unnamed;

public class InteractionUsePane {
}

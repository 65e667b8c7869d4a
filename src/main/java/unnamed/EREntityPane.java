package unnamed;

public class EREntityPane {
}

package unnamed;

public class LinkPane {
}

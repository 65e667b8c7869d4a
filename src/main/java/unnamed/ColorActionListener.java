package unnamed;

public interface ColorActionListener {
}

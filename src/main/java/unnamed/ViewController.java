package unnamed;

public class ViewController {
}

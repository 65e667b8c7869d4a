package unnamed;

public class XmiWriter {
}

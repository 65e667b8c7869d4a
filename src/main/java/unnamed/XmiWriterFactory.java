package unnamed;

public class XmiWriterFactory {
}

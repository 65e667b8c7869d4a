package unnamed;

public class CursorWrapper {
}

package unnamed;

public class DialogWindowAdapter {
}

package unnamed;

public class ViewUpdater {
}

package unnamed;

public class ViewActionContext {
}

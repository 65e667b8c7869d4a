package unnamed;

public class ActionFlowComments {
}

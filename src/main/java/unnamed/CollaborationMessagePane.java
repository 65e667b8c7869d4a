package unnamed;

public class CollaborationMessagePane {
}

package unnamed;

public class TopicMapPane {
}

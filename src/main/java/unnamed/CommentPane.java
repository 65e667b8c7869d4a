package unnamed;

public class CommentPane {
}

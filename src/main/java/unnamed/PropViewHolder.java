package unnamed;

public class PropViewHolder {
}

package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.util.Comparator;

public class TopicComparator implements Comparator {
}

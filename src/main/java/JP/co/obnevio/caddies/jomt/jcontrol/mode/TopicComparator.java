package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.util.Comparator;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

/**
 * Orders mind-map topics as the arrow keys walk them: top to bottom, and left to right where two
 * topics start at the same height.
 */
public class TopicComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        IMMTopicPresentation topic1 = (IMMTopicPresentation) o1;
        IMMTopicPresentation topic2 = (IMMTopicPresentation) o2;
        int byHeight = Double.compare(topic1.getMinY(), topic2.getMinY());
        return byHeight != 0 ? byHeight : Double.compare(topic1.getMinX(), topic2.getMinX());
    }
}

/*
 * Pairs a parsed topic presentation with the indent depth of its source line; the command argument
 * is accepted but not kept.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

class TopicEntry
{

    int depth;
    IMMTopicPresentation presentation;

    TopicEntry(CreateTopicsCommand command, IMMTopicPresentation temppresentation, int topicDepth)
	{
		presentation = temppresentation;
		depth = topicDepth;
	}

    public int getDepth()
	{
		return depth;
	}

    public IMMTopicPresentation getPresentation()
	{
		return presentation;
	}
}

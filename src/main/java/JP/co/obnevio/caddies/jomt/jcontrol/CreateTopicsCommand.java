/*
 * Turns a block of indented text into mind-map topics on the current mind-map diagram.
 * setArgumentString supplies the text and setLocation the anchor point, both before execute runs.
 * execute reads the selected topic first. createTopics then splits each line into an indent depth
 * and a title and links each new topic to its parent. The main loop adds the topics, child edges
 * and floating topics to the entity store inside one transaction. After commit the new topics
 * become the selection and the view scrolls back to the topic that was selected.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationAligner;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ViewUpdater;

public class CreateTopicsCommand extends AbstractCommand
{

	private static final Logger logger
        = LoggerFactory.getLogger(CreateTopicsCommand.class);

    /**
     * Raw multi-line text to parse; null or empty makes execute return before any transaction
     * starts.
     */
    private String topicText = null;
    /**
     * コンストラクタ

     */
    public CreateTopicsCommand() {
        super();
    }


    @Override
    public void setArgumentString(String text) {
        this.topicText = text;
    }

    /**
     * Anchor for parentless topics: the first one lands here and each further one 100 units lower.
     */
    private Pnt2d location;

    public void setLocation(Pnt2d point)
	{
		this.location = point;
	}
    /**
     * このコマンドの実行部分です。
     */
    public void execute() {
        EntityStore store = AppContext.modelManager.getCurrentProject().doc ;
        if (topicText == null || topicText.equals("")) {
            return;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }

        UDiagram diagram = view.getDiagram();
        if (!DiagramTypeChecker.isMindMapDiagram(diagram)) {
            return;
        }
        // Read before any change, so the first selected topic becomes the parent of unindented
        // lines and later the scroll target; with no topic selected, top-level lines become
        // floating topics.
        IMMTopicPresentation existinPresentation = findTopicPresentation();
        UMindMapDiagram currentDiagram = (UMindMapDiagram)diagram;

        try {
            // トランザクションスタート
            store.beginTransaction();
            SimpleUmlUtil.setEntityStore(store);

           List parsedTopics;
           String base = topicText;
           String[] lines = JomtUtilities2.splitStringByReturnMark(base);
           parsedTopics = createTopics(lines, currentDiagram, existinPresentation);
			// Counts floating topics placed so far: with location (200, 50) the first goes to y 50
			// and the second to y 150.
			int offset = 0;
           // Entries are in text order and a parent is either an earlier entry or the existing
           // selected topic, so it is already in the store when its child is linked.
           for (int i = 0; i < parsedTopics.size(); i++)
               {
            SimpleDiagram simpleDiagram = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(
                    currentDiagram);

            IMMTopicPresentation nextTopic = ( (TopicEntry) parsedTopics.get(i)).
                    getPresentation();
            IMMTopicPresentation parent = nextTopic.getParent();
            store.add(nextTopic);
            simpleDiagram.addPresentation(nextTopic, null);

            //edge
            if (parent == null) {
				nextTopic.setLocation(new Pnt2d(this.location.x, this.location.y + offset++ * 100.0));
				nextTopic.setPosition("center");
				currentDiagram.addFloatingTopic(nextTopic);
			} else {
                parent.addChildren(nextTopic);
                // Children of the top topic alternate sides in left_and_right layout: after
                // addChildren the child at index 0 goes left and the one at index 1 goes right; in
                // other layouts they all go right. Deeper topics take their parent's side.
                if (parent.isTop()) {
                    int index = parent.getChildren().indexOf(nextTopic);
                    String layoutType = MindMapUtil.getLayoutType(
                            currentDiagram.getRoot());
                    if (index % 2 == 0
                        && layoutType.equals("left_and_right")) {
                        nextTopic.setPosition("left");
                    } else {
                        nextTopic.setPosition("right");
                    }
                } else {
                    nextTopic.setPosition(parent.getPosition());
                }

                // Each child gets an edge to its parent on the same diagram, and the topic takes
                // the parent's depth value.
                IMMEdgePresentation edge = new MMEdgePresentation();
                edge.setDiagram(diagram);
                edge.setParentTopic(parent);
                nextTopic.setEdge(edge);
                nextTopic.setDepth(parent.getDepth());
				store.add(edge);
				simpleDiagram.addPresentation(edge, null);
			}
		}
		currentDiagram.startLayout();
		store.commitTransaction();
		if (!AppContext.isEntityStoreEnabled()) {
			view.refresh();
		}

		view.clearSelection();
		// All created topics, floating and child alike, are selected, then selection, menus,
		// toolbar and status are updated to match.
		for (int i = 0; i < parsedTopics.size(); i++)
			view.addSelection(((TopicEntry) parsedTopics.get(i)).getPresentation());
		ViewUpdater updater = view.getViewUpdater();
		updater.updateSelection();
		updater.updateMenus();
		updater.updateToolBar();
		updater.updateStatus();
        scrollToPresentation(existinPresentation);

    } catch (UMLSemanticsException ex) {
        MessageDialogs.showError("uml", ex.getMessage());
        store.abortTransaction();
    } catch (BadTransactionException ex) {
        MessageDialogs.showException(ex);
        store.abortTransaction();
    } catch (IllegalModelTypeException e) {
        logger.error("error has occurred.",e);
        store.abortTransaction();
    } catch (Exception ex) {
        store.abortTransaction();
        MessageDialogs.showException(ex);
    }
}

    /**
     * Counts leading spaces and tabs one character at a time, each worth one level: two spaces
     * give 2, a tab then a space also give 2, and null gives 0.
     */
    private int countIndent(String text)
	{
		int ret = 0;
		if (text != null)
			for (; startsWithIndent(text); text = stripIndent(text))
				ret++;

		return ret;
	}

    /**
     * Returns the first topic in the current selection, or null when there is no view, the diagram
     * is not a mind map or no topic is selected; only the last case clears the selection.
     */
    private IMMTopicPresentation findTopicPresentation()
    {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
			return null;
		}
		UDiagram diagram = view.getDiagram();
		if (!DiagramTypeChecker.isMindMapDiagram(diagram)) {
			return null;
		}
		UMindMapDiagram mindmap = (UMindMapDiagram)diagram;
		UPresentation[] presnetations = view.getSelectedPresentations();
		for (int i = 0; i < presnetations.length; i++) {
			if (presnetations[i] instanceof IMMTopicPresentation) {
                return (IMMTopicPresentation) presnetations[i];
            }
        }
        view.clearSelection();
        return null;
    }

    /**
     * Converts the topic's center to view coordinates and aligns the view on it; does nothing for
     * a null topic or when there is no view.
     */
    private void scrollToPresentation(IMMTopicPresentation node)
    {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (node == null || view == null) {
			return;
		} else {
            double x = view.getViewSettings().toViewX(node.getCenterX());
            double y = view.getViewSettings().toViewY(node.getCenterY());
            PresentationAligner aligner = new PresentationAligner(view);
            aligner.align(new IUPresentation[]{node}, x, y);
        }

    }

    private boolean startsWithIndent(String text)
	{
		if (text.startsWith(" ") || text.startsWith("\t"))
			return true;
		else
			return false;
	}

    /**
     * Removes exactly one leading space or tab; any other text comes back unchanged.
     */
    private String stripIndent(String text)
	{
		if (text.startsWith(" "))
			return text.substring(" ".length());
		if (text.startsWith("\t"))
			return text.substring("\t".length());
		else
			return text;
	}

    /**
     * Builds one unsaved topic per line in line order. The parent is the nearest earlier entry
     * with a smaller indent, otherwise root: lines A, one-space B, two-space C and D have depths
     * 0, 1, 2, 0, so B hangs under A, C under B and D under root, which is null when nothing was
     * selected.
     */
    private List createTopics(String lines[], UMindMapDiagram mindmap, IMMTopicPresentation root)
	{
		List parsedTopics = new ArrayList();
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			int depth = countIndent(line);
            String title = trimIndent(line);
			IMMTopicPresentation presentation = new MMTopicPresentation();
			IMMTopicPresentation parent = findParentTopic(parsedTopics, depth);
			if (parent == null)
				parent = root;
			presentation.setParent(parent);
			presentation.setDiagram(mindmap);
			presentation.setText(title);
			TopicEntry node = new TopicEntry(this, presentation, depth);
			parsedTopics.add(node);
		}

		return parsedTopics;
	}

    /**
     * Scans backward so the closest shallower entry wins; entries at equal or greater depth are
     * skipped, and a null list or no match gives null.
     */
    private IMMTopicPresentation findParentTopic(List list, int depth)
	{
		if (list != null)
			for (int i = list.size() - 1; i >= 0; i--)
			{
				TopicEntry node = (TopicEntry)list.get(i);
				if (node.getDepth() < depth)
					return node.getPresentation();
			}

		return null;
	}

    /**
     * Strips all leading spaces and tabs to leave the topic title; trailing whitespace is kept.
     */
    private String trimIndent(String text)
	{
		while (startsWithIndent(text))
			text = stripIndent(text);
		if (text.equals(""))
			return "";
		else
			return text;
	}
}

package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UCommentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment(ノート)を扱うためのクラスです。
 * A comment annotates elements on both ends; a note of a diagram annotates first the element that
 * owns the diagram. A definition comment shows the definition of one of the elements it
 * annotates: it carries the tag "jude.definition_note" whose value is that element's id.
 */
public class SimpleComment extends SimpleModelElement {

    /** The tag of a definition comment; its value is the id of the element defined. */
    private static final String DEFINITION_TAG = "jude.definition_note";

    // 保持するUComment
    protected UComment uComment;

    public SimpleComment() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleComment(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param comment 保持するUComment
     */
    public SimpleComment(EntityStore entityStore, UComment comment) {
        super(entityStore);
        setElement(comment);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UComment || element == null) {
            uComment = (UComment) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an empty comment.
     *
     * @param owner the namespace that owns the comment, or null for none
     * @return the new comment
     */
    public UComment createComment(UNamespace owner) {
        UComment comment = new UCommentImp();
        entityStore.add(comment);
        setElement(comment);
        if (owner != null) {
            setNamespace(owner, comment);
        }
        return comment;
    }

    /**
     * Makes the comment annotate the element, on both ends.
     */
    public void addAnnotatedElement(UModelElement element) {
        EntityStore.markModified(uComment);
        EntityStore.markModified(element);
        uComment.addAnnotatedElement(element);
    }

    /**
     * Makes the comment stop annotating the element, on both ends.
     */
    public void removeAnnotatedElement(UModelElement element) {
        EntityStore.markModified(uComment);
        EntityStore.markModified(element);
        uComment.removeAnnotatedElement(element);
    }

    /**
     * Replaces the annotated element by another at the same place in the list, on both ends;
     * nothing changes when the comment does not annotate the former.
     *
     * @param former the element annotated now
     * @param replacement the element annotated in its place
     */
    public void replaceFirstAnnotatedElement(UModelElement former, UModelElement replacement) {
        List annotated = uComment.getAnnotatedElement();
        int index = annotated.indexOf(former);
        if (index < 0) {
            return;
        }
        // A comment only adds at the end, so the elements from the replaced one on are taken
        // off and annotated again in the new order.
        List following = new ArrayList(annotated.subList(index + 1, annotated.size()));
        following.remove(replacement);
        List taken = new ArrayList(annotated.subList(index, annotated.size()));
        EntityStore.markModified(uComment);
        for (Object element : taken) {
            EntityStore.markModified((UModelElement) element);
            uComment.removeAnnotatedElement((UModelElement) element);
        }
        EntityStore.markModified(replacement);
        uComment.addAnnotatedElement(replacement);
        for (Object element : following) {
            uComment.addAnnotatedElement((UModelElement) element);
        }
    }

    /**
     * Makes the comment the definition comment of the element: it annotates the element and
     * records which of its annotated elements it defines.
     */
    public void setDefinitionCommentAttributes(UModelElement element) {
        addAnnotatedElement(element);
        setTaggedValue(DEFINITION_TAG, element.getId());
    }

    /**
     * @return whether the element is a comment that shows the definition of an element
     */
    public static boolean isDefinitionComment(UElement element) {
        return element instanceof UComment
                && ((UComment) element).getTaggedValue(DEFINITION_TAG) != null;
    }

    /**
     * @return the element whose definition the comment shows, or null when it is no definition
     *         comment or no longer annotates that element
     */
    public static UModelElement getDefinitionModel(UComment comment) {
        UTaggedValue definition = comment.getTaggedValue(DEFINITION_TAG);
        if (definition == null) {
            return null;
        }
        String id = definition.getValue().getBody();
        for (Object element : comment.getAnnotatedElement()) {
            if (id.equals(((UModelElement) element).getId())) {
                return (UModelElement) element;
            }
        }
        return null;
    }

    /**
     * The comment stops annotating its elements, then is removed as a model element.
     */
    @Override
    public void remove() {
        UComment comment = uComment;
        EntityStore.markModified(comment);
        for (Object element : comment.getAnnotatedElement().toArray()) {
            EntityStore.markModified((UModelElement) element);
            comment.removeAnnotatedElement((UModelElement) element);
        }
        super.remove();
    }
}

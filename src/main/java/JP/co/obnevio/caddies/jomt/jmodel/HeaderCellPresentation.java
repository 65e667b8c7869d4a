package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A header cell of a matrix: it heads a row or a column and shows its element (a diagram heads
 * the elements put on it, which are its sub elements). The sub elements are kept on both ends
 * with their parent; the value cells of its row or column are its clients.
 */
public class HeaderCellPresentation extends RectPresentation implements IHeaderCellPresentation {

    private static final long serialVersionUID = 1L;

    protected boolean rowHeader = false;

    protected IHeaderCellPresentation parent = null;

    protected List subElements = new ArrayList();

    @Override
    public boolean isRowHeader() {
        return rowHeader;
    }

    @Override
    public void setRowHeader(boolean rowHeader) {
        if (this.rowHeader == rowHeader) {
            return;
        }
        setChanged();
        this.rowHeader = rowHeader;
    }

    @Override
    public IHeaderCellPresentation getParent() {
        return parent;
    }

    @Override
    public void setParent(IHeaderCellPresentation parent) {
        if (this.parent == parent) {
            return;
        }
        IHeaderCellPresentation former = this.parent;
        setChanged();
        this.parent = parent;
        if (former != null && former.getAllSubElements().contains(this)) {
            EntityStore.markModified(former);
            former.getAllSubElements().remove(this);
        }
        if (parent != null) {
            parent.addSubElement(this);
        }
    }

    @Override
    public void addSubElement(IHeaderCellPresentation cell) {
        if (subElements.contains(cell)) {
            return;
        }
        setChanged();
        subElements.add(cell);
        cell.setParent(this);
    }

    @Override
    public List getAllSubElements() {
        return subElements;
    }

    @Override
    public void setVisibility(boolean visibility) {
        if (this.visibility == visibility) {
            return;
        }
        setChanged();
        this.visibility = visibility;
    }

    /**
     * The value cells of the row or column and the sub elements go with the cell, which leaves
     * its parent.
     */
    @Override
    public void remove() {
        for (Object client : clients.toArray()) {
            if (client instanceof ICellPresentation) {
                ((ICellPresentation) client).remove();
            }
        }
        for (Object sub : subElements.toArray()) {
            ((IHeaderCellPresentation) sub).remove();
        }
        setParent(null);
        super.remove();
    }

    /**
     * A copy with no parent and no sub elements: the caller links the copies again.
     */
    @Override
    public Object clone() {
        HeaderCellPresentation copy = (HeaderCellPresentation) super.clone();
        copy.parent = null;
        copy.subElements = new ArrayList();
        return copy;
    }
}

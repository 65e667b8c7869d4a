package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * A combined fragment (alt, loop, opt, ...) of a sequence diagram: a frame over the lifelines it
 * covers, cut across into its operands. The offset of each cut from the top of the frame is kept,
 * one for each operand after the first.
 */
public interface ICombinedFragmentPresentation extends ILabelPresentation {

    /**
     * @return the live list of the offsets (Double) of the cuts between the operands, from the top
     *         of the frame
     */
    List getOperandOffsets();

    /**
     * @return the offset of the top of the operand at the index: 0 for the first one, the offset
     *         of the cut above it for the others; 0 beyond the last operand
     */
    double getOperandOffset(int index);

    /**
     * @return the smallest height that holds every operand
     */
    double getDefaultMinHeight();

    /**
     * @return the smallest width that holds the operator label
     */
    double getDefaultMinWidth();

    /**
     * Registers the presentation as placed inside this fragment.
     */
    void addSubElement(IJomtPresentation sub);

    /**
     * @return the live list of the presentations placed inside this fragment
     */
    List getAllSubElements();

    /**
     * @return a new list of the presentations of the fragments nested right in the operands
     */
    List getAllOwnedFragments();

    /**
     * @return a new list of the presentations of the fragments nested in the operands, at any
     *         depth
     */
    List getAllOwnedFragmentsRecursively();

    /**
     * @return the message placed highest inside the fragment, or null
     */
    IMessagePresentation getMsgClosest2TopOfLifeline();

    /**
     * @return how far the fragment may move up before its top meets the closest message above it
     *         (or the start of the lifelines it covers)
     */
    double getOffset2ClosestAboveMessage();
}

package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A test case drawn as a classifier box with a block of its details.
 */
public interface ITestCasePresentation extends IClassifierPresentation {

    /**
     * @return whether the block of the details is shown
     */
    boolean isTestcaseDetailBlockVisible();

    void setTestcaseDetailBlockVisible(boolean visible);
}

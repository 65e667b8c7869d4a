package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A test case drawn as a classifier box (class type 3) with a block of its details.
 */
public class TestCasePresentation extends ClassifierPresentation implements ITestCasePresentation {

    private static final long serialVersionUID = 1L;

    protected boolean testcaseDetailBlockVisible = true;

    public TestCasePresentation() {
        classType = 3;
    }

    @Override
    public boolean isTestcaseDetailBlockVisible() {
        return testcaseDetailBlockVisible;
    }

    @Override
    public void setTestcaseDetailBlockVisible(boolean visible) {
        if (testcaseDetailBlockVisible == visible) {
            return;
        }
        setChanged();
        testcaseDetailBlockVisible = visible;
        resize();
    }
}

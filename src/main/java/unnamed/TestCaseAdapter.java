package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.change_vision.jude.api.inf.model.ITestCase;

/**
 * API wrapper of a test case.
 */
public class TestCaseAdapter extends ClassAdapter implements ITestCase {

    public TestCaseAdapter(UClassifier element) {
        super(element);
    }
}

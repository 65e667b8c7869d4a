/*
 * Creates one element of each classifier kind through ModelEditorImpl, all in one transaction on a
 * fresh project. It then checks both sides: the model classifier behind each returned adapter, and
 * the adapter's own class. The project becomes the current one through a ModelManager and
 * AppContext.modelManager, with message dialogs suppressed. tearDown resets all three, so later
 * tests do not start with a current project. The root package comes from ElementMapper wrapping
 * the default namespace.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import com.change_vision.jude.api.inf.model.IArtifact;
import com.change_vision.jude.api.inf.model.IClass;
import com.change_vision.jude.api.inf.model.IComponent;
import com.change_vision.jude.api.inf.model.IEnumeration;
import com.change_vision.jude.api.inf.model.INode;
import com.change_vision.jude.api.inf.model.IPackage;
import com.change_vision.jude.api.inf.model.ITestCase;

/**
 * The plug-in API's classifier factories make elements of the kind they name: the model element
 * carries the kind's type or mark, and it comes back as the adapter of that kind.
 */
class ModelEditorClassifierKindTest {

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void eachFactoryMakesAnElementOfItsKind() throws Exception {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        // The root is wrapped only after the project above has been installed as the current one.
        IPackage root = (IPackage) ElementMapper.getInstance().wrap(DefaultNamespaceProvider.getDefaultNamespace());
        ModelEditorImpl editor = new ModelEditorImpl();

        // All seven factories run inside one transaction; ModelEditorImplTest shows that a factory
        // called outside one is refused.
        store.beginTransaction();
        IClass plain = editor.createClass(root, "Plain");
        IClass api = editor.createInterface(root, "Api");
        IEnumeration color = editor.createEnumeration(root, "Color");
        IComponent engine = editor.createComponent(root, "Engine");
        INode server = editor.createNode(root, "Server");
        IArtifact jar = editor.createArtifact(root, "App.jar");
        ITestCase login = editor.createTestCase(root, "Login");
        store.commitTransaction();

        // A plain class is neither an interface nor an enumeration, so the marks checked below
        // come from the factories rather than from every class.
        assertFalse(ClassifierUtil.isInterface(model(plain)));
        assertFalse(ClassifierUtil2.isEnumeration(model(plain)));

        // Interface, enumeration and test case are checked as marks through ClassifierUtil and
        // ClassifierUtil2, while component, node and artifact are checked as model types of their
        // own.
        assertTrue(ClassifierUtil.isInterface(model(api)));
        assertEquals("Api", api.getName());
        assertSame(root, api.getOwner());

        assertTrue(ClassifierUtil2.isEnumeration(model(color)));
        assertInstanceOf(EnumerationAdapter.class, color);

        assertInstanceOf(UComponent.class, model(engine));
        assertInstanceOf(ComponentAdapter.class, engine);

        assertInstanceOf(UNode.class, model(server));
        assertInstanceOf(NodeAdapter.class, server);

        assertInstanceOf(UArtifact.class, model(jar));
        assertInstanceOf(ArtifactAdapter.class, jar);

        assertTrue(ClassifierUtil2.isTestCase(model(login)));
        assertInstanceOf(TestCaseAdapter.class, login);
        assertEquals("Login", login.getName());
    }

    /**
     * Each adapter returned here is cast to ClassifierHolder to reach the model classifier it
     * wraps; an adapter that is not one fails the test with a ClassCastException.
     */
    private static UClassifier model(IClass element) {
        return ((ClassifierHolder) element).getClassifier();
    }
}

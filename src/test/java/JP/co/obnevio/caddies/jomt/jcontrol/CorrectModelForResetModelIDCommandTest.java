/*
 * Runs the id reset the way a menu does, through a CommandAction named
 * "CorrectModelForResetModelID", against the store of the project put in AppContext.modelManager.
 * setUp builds a fresh project holding one package before each test. Each test then makes its
 * elements in a committed transaction, runs resetIds and compares ids and references. One test
 * checks that an ordinary class gets a new id and stays in pkg. The other checks that references
 * to read-only elements still name them afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;

/**
 * The id reset run as an action works on the current project's store: its elements get new ids
 * and keep their owners.
 */
class CorrectModelForResetModelIDCommandTest {

    /**
     * This is the store of the project made in setUp, replaced before every test.
     */
    private JomtEntityStore store;

    /**
     * As an instance field it is new for each test, since JUnit makes a new test instance per test
     * method.
     */
    private final UPackage pkg = new UPackageImp();

    @BeforeEach
    void setUp() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        // The package is added inside a committed transaction, so it is in the store before any
        // test element is created under it.
        store.beginTransaction();
        store.add(pkg);
        store.commitTransaction();
    }

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void theActionGivesTheCurrentProjectsElementsNewIds() {
        store.beginTransaction();
        UClass clazz = PresentationInitializer.createClass(store, pkg, "A");
        store.commitTransaction();
        // The id is captured before the reset; the same clazz object is read again afterwards, so
        // the check sees the id it holds after the reset.
        String oldId = clazz.getId();

        resetIds();

        assertNotEquals(oldId, clazz.getId());
        // The owner is compared after the reset: the class must still be in pkg.
        assertEquals(pkg, clazz.getNamespace());
    }

    /**
     * A read-only element keeps its id, and what refers to it keeps naming it: a model hyperlink,
     * and a class box that hides it.
     */
    @Test
    void whatRefersToAReadOnlyElementKeepsNamingIt() throws Exception {
        store.beginTransaction();
        UClass target = PresentationInitializer.createClass(store, pkg, "A");
        target.setReadOnly(true);
        UClass source = PresentationInitializer.createClass(store, pkg, "B");
        // The hyperlink value carries target's id captured now, for example "type=model,name="
        // followed by that id and ",path=,comment=c".
        String link = "type=model,name=" + target.getId() + ",path=,comment=c";
        UTaggedValue tag = new SimpleModelElement(store, source).addTaggedValue("jude.hyperlink", link);
        UAttribute hidden = new SimpleAttribute(store).createAttribute(source, null, "x");
        hidden.setReadOnly(true);
        ClassifierPresentation box = new ClassifierPresentation();
        new SimpleDiagram(store, new SimpleDiagram(store).createDiagram(pkg)).addPresentation(box, source);
        store.add(box);
        // The box hides the read-only attribute by listing its id.
        box.setInvisibleFeatures(List.of(hidden.getId()));
        store.commitTransaction();

        resetIds();

        // link was built from target's id before the reset, so the tagged value must still read
        // exactly that string.
        assertEquals(link, new SimpleTaggedValue(store, tag).getValue());
        // hidden.getId() is read after the reset, so this checks that the box's list names the
        // attribute's current id.
        assertEquals(List.of(hidden.getId()), box.getInvisibleFeatures());
    }

    /** Runs the id reset as its action does. */
    private static void resetIds() {
        // The event carries a new JPanel as its source and repeats the action name as its command
        // string.
        new CommandAction("CorrectModelForResetModelID").actionPerformed(new ActionEvent(
                new JPanel(), ActionEvent.ACTION_PERFORMED, "CorrectModelForResetModelID"));
    }
}

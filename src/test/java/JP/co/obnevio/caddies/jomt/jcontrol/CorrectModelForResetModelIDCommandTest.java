package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;

/**
 * The id reset run as an action works on the current project's store: its elements get new ids
 * and keep their owners.
 */
class CorrectModelForResetModelIDCommandTest {

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void theActionGivesTheCurrentProjectsElementsNewIds() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        UClass clazz = PresentationInitializer.createClass(store, pkg, "A");
        store.commitTransaction();
        String oldId = clazz.getId();

        new CommandAction("CorrectModelForResetModelID").actionPerformed(new ActionEvent(
                new JPanel(), ActionEvent.ACTION_PERFORMED, "CorrectModelForResetModelID"));

        assertNotEquals(oldId, clazz.getId());
        assertEquals(pkg, clazz.getNamespace());
    }

    /** A model hyperlink to a read-only element, which keeps its id, still names that id. */
    @Test
    void aHyperlinkToAReadOnlyElementKeepsItsTarget() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        UClass target = PresentationInitializer.createClass(store, pkg, "A");
        target.setReadOnly(true);
        UClass source = PresentationInitializer.createClass(store, pkg, "B");
        String link = "type=model,name=" + target.getId() + ",path=,comment=c";
        UTaggedValue tag = new SimpleModelElement(store, source).addTaggedValue("jude.hyperlink", link);
        store.commitTransaction();

        new CommandAction("CorrectModelForResetModelID").actionPerformed(new ActionEvent(
                new JPanel(), ActionEvent.ACTION_PERFORMED, "CorrectModelForResetModelID"));

        assertEquals(link, new SimpleTaggedValue(store, tag).getValue());
    }
}

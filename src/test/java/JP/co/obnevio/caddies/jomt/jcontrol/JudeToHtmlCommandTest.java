/*
 * Builds a model in which package shop holds class PurchaseOrder and interface Priced.
 * PurchaseOrder has a definition, an attribute typed UNSIGNED_INT and a realization of Priced. The
 * test then runs the HTML export with a widget factory whose file dialog returns a fixed folder
 * without showing itself. The assertions read the written pages back: the index, PurchaseOrder's
 * page with its definition, a link to alldiagrams-index.html and the interface it realizes, and
 * Priced's page marked as a public interface. They also check that no folder of generated sources
 * is left behind. tearDown resets the AppContext fields and the command's static exportDirectory.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.Action;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewContext;
import JP.co.obnevio.caddies.jomt.jview.ReportCommandLogDialog;
import JP.co.obnevio.caddies.jomt.jview.StereotypeColorDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import unnamed.ColorValue;
import unnamed.DiagramEditorPane;
import unnamed.ImageSource;
import unnamed.SaveDialog;

/**
 * Exporting the project as HTML into a new folder: javadoc writes the page of a class of the model,
 * with the class's definition as its description and the interface it realizes, and the
 * interface's page, next to the index page; the generated sources are
 * removed again when javadoc reported no error or warning.
 */
class JudeToHtmlCommandTest {

    @TempDir
    Path dir;

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.controller = null;
        AppContext.widgetFactory = null;
        AppContext.preferences = null;
        // exportDirectory is static and outlives a test, so it is reset here too.
        JudeToHtmlCommand.exportDirectory = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void pagesOfTheModelsClassAreWritten() throws Exception {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        // The html folder does not exist yet; the factory's dialog hands it to the command as the
        // chosen folder.
        File out = dir.resolve("html").toFile();
        AppContext.widgetFactory = factoryChoosing(out);
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        // Classes go under the project model, which is fetched from the store's root by the
        // PROJECT_MODEL key.
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        store.beginTransaction();
        UPackage shop = new SimplePackage(store).createPackage(root, "shop");
        SimpleClass simpleClass = new SimpleClass(store);
        UClass order = simpleClass.createClass(shop, "PurchaseOrder");
        // setDefinition takes only text, and the assertions find this text on PurchaseOrder's
        // page, so it must run while PurchaseOrder is still the last class this helper created,
        // before Priced exists.
        simpleClass.setDefinition("An order a customer places.");
        // A type of another language is written as its Java type and reported in a summary, so
        // the export ends with its report (which cannot open headless) instead of a browser.
        new SimpleAttribute(store).createAttribute(order, JUPrimitive.UNSIGNED_INT, "quantity");
        UClass priced = simpleClass.createClass(shop, "Priced");
        // For the same reason, the stereotype lands on Priced, which the pages then show as an
        // interface.
        simpleClass.addStereotype("interface");
        // The realization runs from the class to the interface, which is why PurchaseOrder's page
        // links to Priced.
        new SimpleUsage(store).createRealization(order, priced);
        store.commitTransaction();

        new JudeToHtmlCommand().execute();

        assertTrue(new File(out, "index.html").isFile());
        File page = new File(out, "shop" + File.separator + "PurchaseOrder.html");
        assertTrue(page.isFile());
        String html = Files.readString(page.toPath(), StandardCharsets.UTF_8);
        assertTrue(html.contains("An order a customer places."), html);
        assertTrue(html.contains("alldiagrams-index.html"), html);
        // The link to Priced carries the title "interface in shop".
        assertTrue(html.contains("title=\"interface in shop\">Priced"), html);
        assertTrue(Files.readString(new File(page.getParentFile(), "Priced.html").toPath(),
                StandardCharsets.UTF_8).contains("public interface"));
        // No folder named "temp code" may remain in the output.
        assertFalse(new File(out, "temp code").exists());
    }

    /** A widget factory whose file dialog chooses the folder without showing itself. */
    private static JomtWidgetFactory factoryChoosing(File folder) {
        // Only createFileDialog works. Every other method throws, so the test fails if the export
        // reaches any of them.
        return new JomtWidgetFactory() {
            @Override
            public SaveDialog createFileDialog(String directory, String title) {
                return new SaveDialog(directory, title) {
                    @Override
                    public boolean showDialog() {
                        // Reports the dialog as confirmed without showing it, and getSelectedFile
                        // then returns the fixed folder.
                        return true;
                    }

                    @Override
                    public File getSelectedFile() {
                        return folder;
                    }
                };
            }

            @Override
            public ImageSource createImageSource(Image image) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ImageSource createImageSource(byte[] data) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ColorValue createColor(int red, int green, int blue) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ColorValue getStereotypeColor(String stereotype) {
                throw new UnsupportedOperationException();
            }

            @Override
            public DiagramView getDiagramView(DiagramEditorPane editor) {
                throw new UnsupportedOperationException();
            }

            @Override
            public StereotypeColorDialog createStereotypeDialog(DiagramEditorPane editor) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Action createAction(UDiagram diagram) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ReportCommandLogDialog createReportCommandLogDialog() {
                throw new UnsupportedOperationException();
            }

            @Override
            public PropertyViewContext.PropertyViewPanel createPropertyModel(Project project) {
                throw new UnsupportedOperationException();
            }
        };
    }
}

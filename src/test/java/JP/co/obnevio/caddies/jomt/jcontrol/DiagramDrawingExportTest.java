/*
 * Builds a class diagram in a fresh project with four shapes: a stereotyped class with one
 * attribute, a note with a two-line text, a rectangle styled as an oval, and an enumeration with
 * one literal. It exports the diagram with the SVG command into a temporary directory, then reads
 * the written file back as text and checks how each shape is drawn. The test sets AppContext's
 * static fields itself, with no editor window, and tearDown clears them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * The drawing as the SVG export writes it: a class shows its stereotype above its name and its
 * attribute, a note each line of its text, an oval is an ellipse, an enumeration its literal.
 */
class DiagramDrawingExportTest {

    /**
     * JUnit makes a new directory for each test and removes it afterwards.
     */
    @TempDir
    Path dir;

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void classNoteAndOvalAreDrawnAsTheyHoldThem() throws Exception {
        // Suppressed so that a message during the export cannot block the run on a modal dialog.
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.preferences = new ProjectSettings();
        AppContext.viewManager = new ViewManager();
        // No editor is opened, so the current view is an ExportView.
        AppContext.viewManager.setCurrentView(new ExportView());
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        new SimpleClass(store, order).addStereotype("persistent");
        new SimpleAttribute(store).createAttribute(order, null, "orderId");
        UComment comment = new SimpleComment(store).createComment(pkg);
        // The newline splits the note's text into two lines, and the SVG must show each line as
        // its own text.
        comment.setNameString("first line\nsecond line");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        ClassifierPresentation box = new ClassifierPresentation();
        // Each presentation is tied to its model element here, and its location and size are set
        // after it is added to the store.
        simpleDiagram.addPresentation(box, order);
        store.add(box);
        box.setLocation(new Pnt2d(40, 30));
        box.setSize(150, 90);
        NotePresentation note = new NotePresentation();
        simpleDiagram.addPresentation(note, comment);
        store.add(note);
        note.setLocation(new Pnt2d(240, 30));
        note.setSize(120, 60);
        IRectPresentation oval = new RectPresentation();
        // The RECT_TYPE style value "oval" is what must turn this plain rectangle into an ellipse
        // in the SVG.
        StyleSupport.setValueWithSetChanged(oval, StyleSupport.RECT_TYPE, "oval");
        // Added with no model element: the oval is a drawn shape only.
        simpleDiagram.addPresentation(oval, null);
        store.add(oval);
        oval.setLocation(new Pnt2d(40, 160));
        oval.setSize(100, 50);
        // The enumeration comes from PresentationInitializer, and its literal is added as an
        // enumeration literal, not as a plain attribute.
        UClass status = PresentationInitializer.createEnumeration(store, pkg, "Status");
        new SimpleAttribute(store).createEnumerationLiteral(status, "OPEN");
        ClassifierPresentation statusBox = new ClassifierPresentation();
        simpleDiagram.addPresentation(statusBox, status);
        store.add(statusBox);
        statusBox.setLocation(new Pnt2d(240, 160));
        statusBox.setSize(100, 80);
        // The whole diagram is committed as one transaction before the export reads it.
        store.commitTransaction();

        JudeToSvgCommand command = new JudeToSvgCommand();
        command.setArgumentString("multi");
        command.setUseId(true);
        command.setElements(List.of(diagram));
        // The path ends in a separator, and the file is later looked up by getLastFileName inside
        // dir, so the command's file name is appended to this directory.
        command.setOutputPath(dir.toString() + File.separator);
        command.execute();

        String svg = Files.readString(new File(dir.toFile(), command.getLastFileName()).toPath(),
                StandardCharsets.UTF_8);
        // The stereotype must appear inside guillemets, and earlier in the text than the class
        // name, which is how "above" is checked. Each assert prints the whole SVG if it fails.
        assertTrue(svg.indexOf("\u00abpersistent\u00bb") >= 0, svg);
        assertTrue(svg.indexOf("\u00abpersistent\u00bb") < svg.indexOf(">Order<"), svg);
        // Matching text that ends right at a closing text tag checks the attribute's label without
        // depending on what comes before it in the row.
        assertTrue(svg.contains("orderId</text"), svg);
        assertTrue(svg.contains(">first line<") && svg.contains(">second line<"), svg);
        assertTrue(svg.contains("<ellipse"), svg);
        assertTrue(svg.contains("OPEN</text"), svg);
    }
}

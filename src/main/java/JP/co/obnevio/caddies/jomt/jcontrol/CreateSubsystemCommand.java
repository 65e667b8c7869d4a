/*
 * Creates a subsystem, or reuses a given package element as one, and places its presentation on a
 * diagram, optionally nested inside a container package presentation. It relies on inherited
 * fields: the package presentation, the diagram, an optional container presentation, an optional
 * existing element, and the tag-visibility flag passed on when controls are notified. Each attempt
 * opens a transaction, finds the owning package, creates or moves the subsystem, and links the
 * presentation. It then checks well-formedness, sizes the label and nests it in the container
 * before committing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * サブシステムを生成し、エディタ画面に表示するコマンドです。
 */
public class CreateSubsystemCommand extends CreatePackageCommand {

    /**
     * Each attempt runs in its own transaction. A UMLSemanticsException aborts the attempt and
     * retries, up to 100 attempts. BadTransactionException and IllegalModelTypeException show a
     * dialog and stop. Any other exception aborts, is shown by the outer handler, and stops.
     * When all attempts fail, the method ends without further notice.
     */
    @Override
    public void execute() {
        //create model
        DiagramView.setBusy(true);
        // The counter is checked and then decremented, so the body runs for the values 100 down to
        // 1, which gives 100 attempts.
        int MAX_RETRY = 100;
        while ((MAX_RETRY--) > 0) {
            try {
                // The project and store are fetched again on every attempt.
                Project prj = AppContext.modelManager.getCurrentProject();
                EntityStore store = prj.doc;
                if (packagePresentation == null || store == null
                        || diagram == null) {
                    return;
                }

                try {
                    if (useTransaction) {
                        store.beginTransaction();
                    }
                    SimpleDiagram sDia = new SimpleDiagram(store, diagram);
                    UNamespace root = null;
                    // Without a container, the owner is found by climbing from the diagram's
                    // namespace until a UPackage is reached; if there is none, root ends up null.
                    // With a container, the container's model is taken as the owning package.
                    if (containerPresentation == null) {
                        root = sDia.getNamespace();
                        while (root != null && !(root instanceof UPackage)) {
                            root = root.getNamespace();
                        }
                    } else {
                        root = (UPackage) containerPresentation.getModel();
                    }
                    USubsystem subsystem;
                    // A new subsystem is created with an empty name and then renamed to a resource
                    // label plus the project's counter, which is post-incremented. With
                    // subsystemNum at 2, the name ends in 2 and the counter becomes 3.
                    if (packageElement == null) {
                        SimpleSubsystem simple = new SimpleSubsystem(store);
                        subsystem = simple.createSubsystem((UPackage) root, "");

                        //set name
                        simple.setName(AppEdition.getResources().getProperty("uml.subsystem.label")
                                + (prj.subsystemNum++));

                    } else {
                        // An existing element is moved to the container's package only when a
                        // container is set; otherwise it keeps its namespace.
                        subsystem = (USubsystem) packageElement;
                        if (containerPresentation != null) {
                            SimpleSubsystem simple = new SimpleSubsystem(store,
                                    subsystem);
                            simple.setNamespace((UPackage) root, subsystem);
                        }
                    }

                    // The presentation is stored, linked and coloured before the null-root check.
                    // When no package is found, those changes are undone by the abort only if a
                    // transaction is in use.
                    store.add(packagePresentation);
                    sDia.addPresentation(packagePresentation, subsystem);
                    packagePresentation.setDefaultColor();

                    if (root == null) {
                        if (useTransaction) {
                            store.abortTransaction();
                        }
                        return;
                    }

                    // Both the owner and the subsystem are checked after the subsystem has joined
                    // the owner.
                    root.ensureWellFormed();
                    subsystem.ensureWellFormed();

                    resizeLabel((ILabelPresentation) packagePresentation);

                    // Nesting is linked both ways: the presentation records its container, and the
                    // container lists it as a sub-element. A subsystem container also takes in
                    // elements according to the new presentation's location.
                    if (containerPresentation != null) {
                        packagePresentation.setContainer(containerPresentation);
                        ((IPackagePresentation) containerPresentation)
                                .addSubElement(packagePresentation);
                        if (containerPresentation instanceof ISubsystemPresentation) {
                            ((ISubsystemPresentation) containerPresentation)
                                    .addElementsDueToLocation(packagePresentation);
                        }
                    }
                    ModelRefresher.refresh(subsystem);
                    if (useTransaction) {
                        store.commitTransaction();
                    }
                    // Controls are notified only after the commit, and only when a control manager
                    // exists.
                    if (AppContext.controlManager != null) {
                        AppContext.controlManager
                                .notifyControls(tagsVisible);
                    }
                } catch (UMLSemanticsException e) {
                    if (useTransaction) {
                        store.abortTransaction();
                    }
                    continue;
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    if (useTransaction) {
                        store.abortTransaction();
                    }
                    return;
                } catch (IllegalModelTypeException e) {
                    MessageDialogs.showException(e);
                    if (useTransaction) {
                        store.abortTransaction();
                    }
                    return;
                } catch (Exception e) {
                    if (useTransaction) {
                        store.abortTransaction();
                    }
                    throw e;
                }
            } catch (Exception e) {
                MessageDialogs.showException(e);
                return;
            } finally {
                DiagramView.setBusy(false);
            }
            // A normal pass through the body returns here, so a successful attempt is never
            // repeated.
            return;
        }
    }

    /**
     * ラベルの表示サイズを最適化します。
     * <p>
     * 指定されたサイズがある場合は、ラベルのサイズをそのサイズに修正します。<br>
     * サイズ指定を行わない場合は、ラベルの幅・高さをテキストの長さに応じたサイズに自動修正します。
     * </p>
     *
     * @param presentation
     *            サイズを修正するラベルのプレゼンテーション
     */
    private void resizeLabel(ILabelPresentation presentation) {
        // With an image size, the label takes that size and auto-resize is switched off. Otherwise
        // auto-resize is switched on for a single resize to fit the text and then switched off
        // again, so the label ends with auto-resize off in both cases.
        ImageSizeHelper img = new ImageSizeHelper(presentation);
        if (img.hasImageSize()) {
            presentation.setAutoResize(false);
            presentation.setWidth(img.getWidth());
            presentation.setHeight(img.getHeight());
        } else {
            presentation.setAutoResize(true);
            presentation.resize();
            presentation.setAutoResize(false);
        }
    }

}

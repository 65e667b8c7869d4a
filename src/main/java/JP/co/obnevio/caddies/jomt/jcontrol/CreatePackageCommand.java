/*
 * Places a package on a diagram inside one document transaction when useTransaction is set, either
 * creating a new package or reusing one given through setPackage. The owning namespace is the
 * model of the container shape when there is one, otherwise the nearest package around the
 * diagram's namespace. The presentation is linked to the container and added to the store and the
 * diagram. The namespace and package are then validated, the label is sized and the package
 * refreshed, followed by the commit and the control notification.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public class CreatePackageCommand extends AbstractCommand {

    /**
     * Required; execute returns without change when it is null.
     */
    protected IPackagePresentation packagePresentation = null;

    protected UDiagram diagram;

    /**
     * Optional enclosing shape; when set, its model must be a UPackage and the shape itself an
     * IPackagePresentation, because execute casts to both.
     */
    protected IRectPresentation containerPresentation = null;

    protected boolean tagsVisible = false;

    /**
     * When null, every attempt creates a new package; when set, that package is reused, and it is
     * moved into the container's package if a container is given.
     */
    protected UPackage packageElement = null;

    /** Whether Shift was held when the package was placed. */
    protected boolean shiftDown = false;

    /*
     * Creates new instances of CreatePackageCommand
     */
    public CreatePackageCommand() {
    }

    public void setPackagePresentation(IPackagePresentation value) {
        packagePresentation = value;
    }

    public void setDiagram(UDiagram value) {
        diagram = value;
    }

    public void setContainerPresentation(IRectPresentation value) {
        containerPresentation = value;
    }

    public void setTagsVisible(boolean value) {
        tagsVisible = value;
    }

    public void setShiftDown(boolean value) {
        shiftDown = value;
    }

    /**
     * パッケージを作成します。
     */
    @Override
    public void execute() {

        try {
            // Up to 100 attempts. UMLSemanticsException leads to another attempt; a generic
            // failure shows an error dialog and ends the command.
            for (int i = 100; i-- > 0; ) {
                try {

                    // The store and inputs are read again on each attempt; a null check returns at
                    // once, and the busy flag set below is cleared only by the outer finally.
                    EntityStore doc =
                      AppContext.modelManager.getCurrentProject().doc;

                    if (packagePresentation == null) {
                        return;
                    }

                    if (doc == null) {
                        return;
                    }

                    if (diagram == null) {
                        return;
                    }

                    DiagramView.setBusy(true);
                    try {
                        if(useTransaction){
                        	doc.beginTransaction();
                        }

                        SimpleDiagram diagramUtil =
                            new SimpleDiagram(doc, diagram);

                        UNamespace namespace =
                            null;

                        // With a container, the container's model becomes the namespace.
                        if (containerPresentation == null) {
                            namespace = diagramUtil.getNamespace();
                            // Walks up from the diagram's namespace to the first package; if none
                            // is found, namespace ends up null and the command rolls back below.
                            while (namespace != null) {
                                if (namespace instanceof UPackage) {
                                    break;
                                }
                                namespace = namespace.getNamespace();
                            }
                        } else {
                            namespace = (UPackage) containerPresentation.getModel();
                        }
                        
                        UPackage pkg = packageElement;

                        // A new package is created with an empty name and then named from the
                        // resource label and the project's post-incremented packageNum. A retry
                        // after UMLSemanticsException therefore creates another package and uses
                        // up another number.
                        if (pkg == null) {
                            SimplePackage elementUtil = new SimplePackage(doc);
                            pkg = elementUtil.createPackage((UPackage) namespace, "");
                            elementUtil.setName(
                                AppEdition.getResources().getProperty(
                                    "uml.package.label")
                                    + AppContext.modelManager.getCurrentProject().packageNum++);
                        } else if (containerPresentation != null) {
                            // A reused package is moved only when there is a container; otherwise
                            // it keeps its namespace.
                            SimplePackage elementUtil = new SimplePackage(doc, pkg);
                            elementUtil.setNamespace((UPackage) namespace, pkg);
                        }

                        // The presentation and its container are linked in both directions, and a
                        // subsystem container is also passed the new shape through
                        // addElementsDueToLocation.
                        if (containerPresentation != null) {
                            packagePresentation.setContainer(containerPresentation);
                            ((IPackagePresentation) containerPresentation).addSubElement(packagePresentation);
                            if (containerPresentation instanceof ISubsystemPresentation) {
                                    ((ISubsystemPresentation) containerPresentation).addElementsDueToLocation(packagePresentation);
                            }
                        }

                        doc.add(packagePresentation);

                        diagramUtil.addPresentation(packagePresentation, pkg);
                        packagePresentation.setDefaultColor();

                        
                        // This check comes after the presentation was added, so the abort is what
                        // undoes those additions when transactions are used.
                        if (namespace == null) {
                            if(useTransaction){
                            	doc.abortTransaction();
                            }
                            return;
                        }

                        namespace.ensureWellFormed();
                        pkg.ensureWellFormed();
                        // The package presentation must also be an ILabelPresentation for this
                        // cast.
                        resizeLabel((ILabelPresentation) packagePresentation);
                        ModelRefresher.refresh(pkg);
                  

                        if(useTransaction){
                        	doc.commitTransaction();
                        }
    					if (AppContext.controlManager != null) {          
                        	AppContext.controlManager.notifyControls(tagsVisible);
                        }
                        return;
                    } catch (UMLSemanticsException sex) {
                        if(useTransaction){
                        	doc.abortTransaction();
                        }

                    } catch (BadTransactionException trex) {
                        MessageDialogs.showException(trex);
                        if(useTransaction){
                        	doc.abortTransaction();
                        }
                        return;
                    } catch (IllegalModelTypeException mex) {
                        MessageDialogs.showException(mex);
                        if(useTransaction){
                        	doc.abortTransaction();
                        }
                        return;
                    } catch (Exception ex) {
                        if(useTransaction){
                        	doc.abortTransaction();
                        }
                        // Rethrown to the handler just below, which shows it and ends the command.
                        throw ex;
                    }
                } catch (Exception ex) {
                    MessageDialogs.showException(ex);
                    return;
                }
            }
        } finally {
            DiagramView.setBusy(false);
        }
    }

    /**
     * Images keep their own size. Other packages are sized once by resize with auto-resize
     * switched on, then auto-resize is switched off so the computed size stays fixed.
     */
    private void resizeLabel(ILabelPresentation labelPresentation) {
        ImageSizeHelper helper = new ImageSizeHelper(labelPresentation);
        if (helper.hasImageSize()) {
            //  イメージの場合
            labelPresentation.setAutoResize(false);
            labelPresentation.setWidth(helper.getWidth());
            labelPresentation.setHeight(helper.getHeight());
        } else {
            //イメージの場合以外
            labelPresentation.setAutoResize(true);
            labelPresentation.resize();
            labelPresentation.setAutoResize(false);
        }
    }
    /**
     * @param packageElement The packageElement to set.
     */
    public void setPackage(UPackage packageElement) {
        // With a package set, execute places that package instead of creating one.
        this.packageElement = packageElement;
    }

}

/*
 * Builds a package's diagram from a list of ElementSpecs, or rebuilds the existing diagram with
 * the same type and name, inside one transaction when useTransaction is set. execute first fills
 * unset inputs from the current selection, then finds or creates the diagram and removes the
 * presentations selected through isStale. It creates or updates a presentation for each spec, lets
 * PresentationBuilder add related presentations for every classifier and package shape, and
 * resizes the new label shapes. Any exception aborts the transaction and is only logged, so no
 * error reaches the caller.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ColorValue;

/**
 * Command object to (re) build a diagram.
 */

public class CreateOrUpdateDiagramCommand extends AbstractCommand {

    
    private static final Logger logger = LoggerFactory.getLogger(CreateOrUpdateDiagramCommand.class);

    /**
     * Compared with getDiagramType of the package's diagrams when looking for one to reuse.
     */
    protected String defaultDiagramType = "Class Diagram";
    
    /** Makes the diagram when the package has none of the default type and the name. */
    protected CreateDiagramFromPrjCommand diagramCreator = new CreateClassDiagramFromPrjCommand();

    /**
     * When null, prepare takes the nearest package around the selection, or the default namespace.
     */
    protected UPackage owningPackage = null;
    /**
     * 生成するダイアグラムの名前です。<br>
     */
    protected String diagramName = null;
    /**
     * List of ElementSpecs to show in this diagram.
     */
    protected List elements = null;
    
    /**
     * Set by execute to the found or created diagram, and used by registerClassifier.
     */
    protected UDiagram diagram = null;
    
    /**
     * 生成したダイアグラムを戻します。<br>
     * @return 生成されたダイアグラム
     */
    public UDiagram getDiagram() {
        return diagram;
    }
    
    public void setPackage(UPackage value) {
        this.owningPackage = value;
    }
    
    public void setDiagramName(String value) {
        this.diagramName = value;
    }
    
    public void setElements(List value) {
        this.elements = value;
    }
    
    /**
     * 所有パッケージに対して同じタイプ・同じ名前のダイアグラムがあるかどうかを判定します。<br>
     * @return あった場合はダイアグラム、無い場合は新規に作成したダイアグラム。
     */
    public UDiagram findOrCreateDiagram() throws IllegalModelTypeException {


        // The package's owned elements are searched, and the first diagram matching both type and
        // name is reused; a null diagramName matches none, so a new diagram is created.
        Collection contained = owningPackage.getAllOwnedElements();
        
        for (UElement elem : (List<UElement>) contained) {
            if (elem instanceof UDiagram) {
                UDiagram currentDiagram = (UDiagram) elem;
                String type = currentDiagram.getDiagramType();
                if (type.equals(this.defaultDiagramType)) {
                    // 名前を比較します
                    String nm = currentDiagram.getNameString();
                    if (nm.equals(this.diagramName)) {
                        return currentDiagram;
                    }
                }
            }
        }
        return createDiagram();
    }
    
    /**
     * ダイアグラムジェネレータを使ってダイアグラムを作成します。<br>
     */
    private UDiagram createDiagram() throws IllegalModelTypeException {
    
        JomtEntityStore doc =
          AppContext.modelManager.getCurrentProject().doc;
        UDiagram newDiagram = null;
        // The new diagram is made in the current project's store for owningPackage; without a
        // diagramName it keeps whatever name the creator gave it.
        newDiagram = diagramCreator.createDiagram(doc, owningPackage);
        if (this.diagramName != null) {
            newDiagram.setNameString(this.diagramName);
        }
        return newDiagram;
    }
    
    @Override
    public void execute() {

        EntityStore doc =    
          AppContext.modelManager.getCurrentProject().doc;
        try {
            if(useTransaction){
            	doc.beginTransaction();
            }

            // prepare must run first, because the lookup, the removal check and the build all read
            // owningPackage, diagramName and elements.
            prepare();
            // 生成するダイアグラムがまだ作成されていない場合、新規にダイアグラムを作成する
            diagram = findOrCreateDiagram();
        
            // Removal runs before building, so findPresentation cannot find and reuse a
            // presentation that is deleted here.
            removeStalePresentations(diagram);
        
            List<IUPresentation> presentations = buildPresentations(diagram);
        
            // Only presentations created or built in this run are resized; reused ones keep their
            // size.
            resizeLabels(presentations);

            if(useTransaction){
            	doc.commitTransaction();
            }

        } catch (Exception ex) {
            if(useTransaction){
            	doc.abortTransaction();
            }
            logger.error("error has occurred.",
                ex);
        }
        
    }
    
    /**
     * Takes what was not set from the selection, as the automatic diagram creation does: the
     * selected package (the package of the selected element), the classifiers it owns, shown
     * with their attributes and operations, and the argument string as the diagram's name.
     */
    protected void prepare() {
        if (owningPackage == null) {
            UModelElement selected = SelectionContext.getInstance().getSelectedModelElement();
            // Climbs the namespace chain until a package is found; with no selection, or no
            // enclosing package, the default namespace is used.
            while (selected != null && !(selected instanceof UPackage)) {
                selected = selected.getNamespace();
            }
            owningPackage = selected != null ? (UPackage) selected
                    : DefaultNamespaceProvider.getDefaultNamespace();
        }
        if (elements == null) {
            elements = new ArrayList();
            // One spec per owned classifier; other owned elements, such as diagrams or packages,
            // get no spec.
            for (Object owned : owningPackage.getAllOwnedElements()) {
                if (owned instanceof UClassifier) {
                    elements.add(new ElementSpec((UModelElement) owned, null, null, null, true,
                            true));
                }
            }
        }
        if (diagramName == null) {
            // The name falls back to argumentString, which may itself be null.
            diagramName = argumentString;
        }
    }

    /**
     * Deletes the presentations for which isStale returns false: classifier shapes and binary
     * relation presentations whose model is not the model of any spec.
     */
    private void removeStalePresentations(UDiagram diagram) {
        // 既存のダイアグラムの余分なプレゼンテーションを削除する
        List<UPresentation> stale = new ArrayList<UPresentation>();
        
        // The loop only collects; removal happens afterwards in one call, so the diagram's list is
        // not changed during iteration.
        for(UPresentation presentation : ( List<UPresentation> ) diagram.getPresentations()){
            if (!isStale(presentation)) {
                stale.add(presentation);
            }
        }            
        UPresentation[] stalePrs = stale.toArray(new UPresentation[0]);
        JomtEntityStore doc = 
              AppContext.modelManager.getCurrentProject().doc;
        new DeleteFromDgmCommand().removePresentations(doc, diagram, stalePrs);
        
    }
    
    /**
     * Returns the presentations created for specs plus everything PresentationBuilder built;
     * presentations reused for a spec are updated in place and are not returned.
     */
    private List buildPresentations(UDiagram diagram)
        throws IllegalModelTypeException {
    
        EntityStore doc = 
              AppContext.modelManager.getCurrentProject().doc;
        
        SimpleDiagram diagramUtil = new SimpleDiagram(doc, diagram);
        
        List<IUPresentation> allPresentations = new ArrayList<IUPresentation>();
        for (ElementSpec elemItem : (List<ElementSpec>) elements) {

            // Specs without a model are skipped.
            UModelElement mem = elemItem.getModel();
            
            IUPresentation pr = null;
        
            if (mem != null) {
                // An existing presentation is reused only when it is a label presentation; when
                // there is none, or it is not a label, a new presentation is created below.
                pr = findPresentation(diagram, mem);
            } else {
                // 無効な要素が渡されました。
                continue;
            }
                
            // モデル要素に対応するプレゼンテーションがすでに存在する場合はそれを流用します。
            if (pr != null && pr instanceof ILabelPresentation) {
                // 色指定があれば適用します
                if (elemItem.getColor() != null) {
                    ((LabelPresentation) pr).setBodyColor(elemItem.getColor());
                }
                // 属性と操作の表示定義があれば適用します
                if (pr instanceof IClassifierPresentation) {
                    IClassifierPresentation cp = (IClassifierPresentation) pr;
                    cp.setAllAttributeVisibility(elemItem.getAttributeVisibility());
                    cp.setAllOperationVisibility(elemItem.getOperationVisibility());
                }                
                
            } else {
                // プレゼンテーションを作成します
                pr = CreateModelPresentationCommand.createPresentation(
                    diagram,mem, false);
                // A null presentation means nothing is added for this spec.
                if(pr == null) {
                    continue;
                }            
                // Classifier presentations are initialised for this.diagram before the
                // presentation is added to the store and the diagram.
                registerClassifier(pr);
                doc.add(pr);
                diagramUtil.addPresentation(pr, mem);

                // 位置の指定があるものは位置を適用します

                Pnt2d location = elemItem.getLocation();
                // The spec's offset is a fraction of the default size: location (100, 50) with
                // offset (0.5, 0.5) on an 80 by 40 label gives a top-left of (60, 30). A spec with
                // a location must also have an offset.
                if (location != null) {
                    if (pr instanceof LabelPresentation) {
                        LabelPresentation newLabel = (LabelPresentation ) pr;
                        double lwidth = newLabel.getDefaultWidth();
                        double lheight = newLabel.getDefaultHeight();
                        Pnt2d offset = elemItem.getOffset();
                        double ax = location.getX() - (offset.x * lwidth);
                        double ay = location.getY() - (offset.y * lheight);
                        location = new Pnt2d(ax, ay);
                        ((JomtPresentation) pr).setLocation(location);
                    }
                }                
                // 色指定があれば適用します
                ColorValue elemColor = elemItem.getColor();
                // Without a spec color the presentation takes its default color; a spec color is
                // applied only to label presentations.
                if (elemColor != null) {
                    if (pr instanceof LabelPresentation) {
                        ((LabelPresentation) pr).setBodyColor(elemColor);
                    }
                } else {
                    pr.setDefaultColor();
                }
                // 属性と操作の表示定義があれば適用します
                if (pr instanceof IClassifierPresentation) {
                    IClassifierPresentation cp = (IClassifierPresentation) pr;
                    cp.setAllAttributeVisibility(elemItem.getAttributeVisibility());
                    cp.setAllOperationVisibility(elemItem.getOperationVisibility());
                }
                
                allPresentations.add(pr);
            }
                
        }
        // ダイアグラム上のクラシファイア・パッケージごとに関連するプレゼンテーションを生成します。
        ArrayList copy = new ArrayList();
        List allBuiltPrs = new ArrayList();
        // The loop runs over a copy of the diagram's presentations, so changes the builder makes
        // to the diagram's list do not affect this iteration, and shapes it adds are not visited.
        copy.addAll(diagram.getPresentations());
        Iterator contents = copy.iterator();
        while(contents.hasNext()) {
            UPresentation ipr = (UPresentation)contents.next();
            if(ipr instanceof ILabelPresentation) {
                UModelElement shortMem = 
                    ((ILabelPresentation)ipr).getModel();
                // Only classifier and package shapes get a PresentationBuilder, and each builder
                // is given the full spec list.
                if(shortMem instanceof UClassifier ||
                    shortMem instanceof UPackage) {
                    PresentationBuilder builder = new PresentationBuilder(
                        diagram, shortMem, ipr);
                    builder.setElements(elements);
                    List buildModels = builder.build();
                    allBuiltPrs.addAll(buildModels);
                }
            }
        }
        allPresentations.addAll(allBuiltPrs);
        return allPresentations;
    }
    
    /**
     * Returns the first presentation whose model is the same object as mem, or null.
     */
    private IUPresentation findPresentation(UDiagram diagram, UModelElement mem) {
        IUPresentation pr = null;
        List<UPresentation> presentations = diagram.getPresentations();
        for (UPresentation item : presentations) {
            if (mem == item.getModel()) {
                pr = item;
                break;
            }
        }
        return pr;
    }
    
    /**
     * Returns true for presentations with no model, for presentations whose model is not a
     * classifier unless they are binary relation presentations, and for presentations whose model
     * belongs to a spec; removeStalePresentations deletes only the rest.
     */
    private boolean isStale(UPresentation pr) {
        if(pr.getModel() == null) {
            return true;
        }
        if(!(pr.getModel() instanceof UClassifier) &&
            !(pr instanceof BinaryRelationPresentation)) {
            return true;
        }
        for (ElementSpec elemItem : (List<ElementSpec>) elements) {
            if (elemItem.getModel() == pr.getModel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * プレゼンテーションをクラス・Javaクラスプレゼンテーションの場合にシートに登録します。
     *
     * @param modelElement 登録するプレゼンテーション
     */
    protected void registerClassifier(IUPresentation modelElement) {
            
        // Only classifier presentations are initialised; other presentations pass through
        // unchanged.
        if (!(modelElement instanceof IClassifierPresentation)) {
            return;
        }
        PresentationInitializer.initClassifierPresentation(
            (IClassifierPresentation) modelElement, diagram);
    }
    
    /**
     * Non-label presentations in the list are left as they are.
     */
    private void resizeLabels(List<IUPresentation> presentations) {
        for (IUPresentation presentation : presentations) {
            if (presentation instanceof ILabelPresentation) {
				((ILabelPresentation) presentation).resize();
            }
        }
    }
    
}

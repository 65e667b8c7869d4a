/*
 * Colours box presentations by the stereotype of their model element, using a stereotype-to-colour
 * map chosen in a dialog. execute shows the dialog again on each retry until the user confirms or
 * aborts. On confirmation it applies the map inside one transaction while view updates are locked.
 * applyColors maps each stereotype target from the store to the element whose stereotype counts,
 * such as an instance's first classifier. findColor then picks a valid stereotype name and looks
 * it up in lower case. Only rectangle presentations get a body colour, either on every diagram or
 * only on the current one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StereotypeColorDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import unnamed.AbstractCommand;
import unnamed.ColorValue;
import unnamed.DiagramEditorPane;

/**
 * ステレオタイプに応じた色を適用するコマンドクラスです。
 * 
 * 
 * 
 */
public class SetStereotypeColorCommand extends AbstractCommand {
    
    /**
     * コンストラクタです。
     */
    public SetStereotypeColorCommand() {
    }
    
    public void execute() {
        try {
            // A missing project ends the command; the current view's component is cast to
            // DiagramEditorPane and becomes the dialog's owner.
            Project prj = AppContext.modelManager.getCurrentProject();
            if(prj == null) {
                return;
            }
            EntityStore store = prj.doc;
            DiagramEditorPane panel = (DiagramEditorPane) AppContext.viewManager.getCurrentView().getComponent();
            
            StereotypeColorDialog dlg = AppContext.widgetFactory
                    .createStereotypeDialog(panel);
            dlg.setVisible(true);
            
            // Repeats until the dialog reports abort: OK applies the colours and leaves the loop,
            // and retry resets the dialog and shows it again.
            do {
                if(dlg.getResult() == dlg.getOkState()) {
                    
                    Map colorMap = dlg.getColorMap();
                    
                    boolean isApplyToAll = dlg.isApplyToAll();
                    
                    // Stays null when there is no current diagram view; then only the apply-to-all
                    // choice changes anything.
                    List presentations = null;
                    
                    DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                    if(view != null) {
                        presentations = view.getDiagram().getPresentations();
                    }
                    
                    try {
                        // Updates are locked before the transaction and unlocked in finally, so
                        // the view is released even when applying fails.
                        AppContext.viewManager.lockUpdate();
                        
                        store.beginTransaction();
                        
                        // Each call reads the stereotype targets from the store again and applies
                        // the same map and scope.
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        applyColors(colorMap, isApplyToAll,
                                presentations,
                                ((JomtEntityStore) store).getStereotypeTargets());
                        
                        // Controls are notified only after a commit.
                        store.commitTransaction();
                        
                        AppContext.controlManager.notifyControls(false);
                        
                    } catch(BadTransactionException bad) {
                        // A transaction failure is shown, rolled back and ends the loop. Any other
                        // exception is rolled back and rethrown to the outer catch.
                        MessageDialogs.showException(bad);
                        store.abortTransaction();
                        break;
                    } catch(Exception e) {
                        store.abortTransaction();
                        throw e;
                    } finally {
                        AppContext.viewManager.unlockUpdate();
                    }
                    break;
                }
                // Retry clears the dialog and shows it again; the loop condition then reads the
                // new result.
                if(dlg.getResult() == dlg.getRetryState()) {
                    dlg.reset();
                    dlg.setVisible(true);
                }
            } while(dlg.getResult() != dlg.getAbortState());
            
        } catch(Exception exp) {
            MessageDialogs.showException(exp);
        }
        
    }
    
    /**
     * ステレオタイプに応じた色を取得します。
     * 
     * @param map
     *            色マップ
     * @param elem
     *            モデル要素
     * @return 色
     */
    private ColorValue findColor(Map map, UModelElement elem) {
        // Returns the map's colour for the element's stereotype, or null when no entry matches.
        String stereotype = SimpleModelElement.getStereotypeString(elem);
        
        // When the stereotype string is not valid for the element, it is replaced by the first
        // named stereotype that is valid, or by the empty string when none is.
        if(stereotype != null && elem != null
                && ProfileUtilities.isInValidateStereotype(stereotype, elem)) {
            
            Optional opt = elem.getStereotypes().stream().filter(item -> {
                return item.getName() != null;
            }).map(item -> {
                return item.getName().getName();
            }).filter(name -> {
                return !ProfileUtilities.isInValidateStereotype(name, elem);
            }).findFirst();
            
            if(opt.isPresent()) {
                stereotype = (String) opt.get();
                
            } else {
                stereotype = "";
            }
            
        }
        
        if(stereotype == null) {
            stereotype = "";
        }
        // Keys are matched in lower case, so a stereotype "Entity" looks up "entity", and an
        // element without a stereotype looks up "".
        return (ColorValue) map.get(stereotype.toLowerCase());
        
    }
    
    private void applyColors(Map map, boolean isApplyToAll,
            List presentations, List elem) {
        
        // Entries that are not model elements are skipped, and so are elements whose colour lookup
        // gives null.
        for(Object obj : elem) {
            UModelElement tel;
            
            if(obj instanceof UModelElement) {
                tel = (UModelElement) obj;
            } else {
                continue;
            }
            
            // The stereotype is read from a related element: the first classifier of an object or
            // node instance, the base of a classifier role, or the type of an object flow state's
            // classifier-in-state. Other elements, and instances without classifiers, use
            // themselves.
            UModelElement el = tel;
            if(tel instanceof UObject) {
                List classifiers = ((UObject) tel).getAllClassifiers();
                if(!classifiers.isEmpty()) {
                    el = (UModelElement) classifiers.get(0);
                    
                }
            } else if(tel instanceof UClassifierRole) {
                el = ((UClassifierRole) tel).getBase();
            } else if(tel instanceof UNodeInstance) {
                List classifiers = ((UNodeInstance) tel).getAllClassifiers();
                if(!classifiers.isEmpty()) {
                    el = (UModelElement) classifiers.get(0);
                    
                }
            } else if(tel instanceof UObjectFlowState) {
                UClassifierInState cis = (UClassifierInState) ((UObjectFlowState) tel)
                        .getType();
                if(cis != null) {
                    el = cis.getType();
                }
            }
            
            ColorValue color = findColor(map, el);
            if(color == null) {
                continue;
            }
            
            // The colour goes on the presentations of the original target, not on those of the
            // element whose stereotype was read.
            for(Object obj2 : tel.getPresentations()) {
                IRectPresentation presentation;
                if(!(obj2 instanceof IRectPresentation)) {
                    continue;
                }
                presentation = (IRectPresentation) obj2;
                // With apply-to-all, every box of the element is coloured; otherwise only boxes on
                // the current diagram are, and none when there is no current diagram.
                if(isApplyToAll) {
                    // A box is written only when its body colour differs from the mapped one.
                    if(!color.equals(presentation.getBodyColor())) {
                        presentation.setBodyColor(color);
                    }
                } else {
                    if(presentations == null) {
                        continue;
                    }
                    if(!presentations.contains(presentation)) {
                        continue;
                    }
                    if(!color.equals(presentation.getBodyColor())) {
                        presentation.setBodyColor(color);
                    }
                }
            }
            
        }
        
    }
    
}

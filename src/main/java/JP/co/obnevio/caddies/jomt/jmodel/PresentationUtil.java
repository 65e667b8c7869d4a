/*
 * Static helpers for diagram presentations, used by copy, paste, move, delete and drawing code.
 * getCopiesWithOriginal clones a selection and then rewires containment, mind-map links and
 * sub-elements so each copy points at other copies, matching each copy to its original by index.
 * setActivationRelation does the same for sequence activations. Several methods widen or narrow a
 * selection before the clipboard or a move uses it: association-class parts, shared groups,
 * relations whose ends move, frames, top lanes and children. Bounds helpers union per-presentation
 * rectangles, enlarged for outside names, floating labels and icons, and adjustLocation snaps edge
 * elements to a resized frame using a static paste flag that setPasteCommand must set first.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Tpl2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ModelClipboard;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ActionStereotype;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * プレゼンテーション関連の補助機能を保有するユーティリティクラス。
 */
public class PresentationUtil {
    
    /**
     * Space reserved above and to the right of a presentation for its hyperlink icon;
     * getBoundsRectWithIcon subtracts it from y and adds it to width and height.
     */
    private static final double HYPERLINK_OFFSET = 15;
    /**
     * Width added per mini icon by getBoundsRectWithIcon, multiplied by the number of extra icon
     * slots.
     */
    private static final double MINI_ICON_OFFSET = 20;
    
    /**
     * Tag names that isInvalidateTaggedValue treats as reserved; matching against this array is
     * exact and case-sensitive, unlike the prefix checks made there.
     */
    private static final String[] JUDE_TEAM_DEFINED_TAGGED_VALUE = new String[]
                                                                    {"create_description",
                                                                     "load-policy",
                                                                     "alias",
                                                                     "derive",
                                                                     "biz_flow_chart",
                                                                     "uuid",
                                                                     "jude.hyperlink"};
    private static final Logger logger = LoggerFactory.getLogger(PresentationUtil.class);
    
    /**
     * Public, mutable list of stereotype names; every caller shares this one instance, so a change
     * made anywhere is seen everywhere.
     */
    public static List NAME_INSIDE_STEREOTYPES = new ArrayList(Arrays.asList(new String[]{"signal sending",
            "signal receipt", "process"}));

    /**
     * プレゼンテーションとそのコピーのペアを生成します。
     * 
     * @param orgPs コピー元のプレゼンテーションのリスト
     * @return プレゼンテーションのクローンと元のプレゼンテーションのペア
     */
    public static Map getCopiesWithOriginal(IUPresentation[] orgPs){
        // LinkedHashMap keeps insertion order, so the key array built later follows the order of
        // orgPs; keys are the clones and values the originals they came from.
        Map result = new LinkedHashMap();
        for (int i = 0; i < orgPs.length; i++) {
            IUPresentation p = orgPs[i];
            // A null entry produces no copy, so the copy array can end up shorter than orgPs.
            if (p == null) {
                logger.debug("orgPs==null  {}", i);
                continue;
            }
            // containsValue skips an original that was already cloned, so a presentation listed
            // twice yields one copy; this is a linear scan of the map for each element.
            if (!result.containsValue(p)) {
                // A RuntimeException from clone is logged and that original simply gets no copy,
                // while the remaining originals are still processed.
                try {
                    result.put((IUPresentation)p.clone(), p);
                } catch (RuntimeException e) {
                    logger.error("error has occurred.", e);
                }
            }
        }
        
        Set ks = result.keySet();
        IUPresentation[] cps =
            (IUPresentation[])ks.toArray(new IUPresentation[ks.size()]);
        // Containment and mind-map links are rebuilt by position: each helper finds an original's
        // index in orgPs and takes the copy at that same index in cps.
        setContianerRelation(orgPs, cps);
        
        // Every copy is asked to replace references to each original orgPs[j] with cps[j]; this
        // makes n squared calls and pairs positions in orgPs with positions in the key order.
        for (int i = 0; i < cps.length; i++) {
            for (int j = 0; j < cps.length; j++) {
                // Guards every pair so that no null original or copy is passed to resetPReference.
                if (cps[i]!=null && cps[j]!=null && orgPs[j]!=null) {
                    cps[i].resetPReference(orgPs[j], cps[j]);
                }
            }
        }
        return result;
    }
    
    /**
     * Dispatches each original to a relation helper by type. The first matching instanceof branch
     * wins, so a presentation implementing several of these interfaces is handled only by the
     * earliest one, and the classifier branch runs only for types not caught above it. Types
     * matching no branch are left as they are. olist is a list copy of orgPs used for indexOf
     * lookups.
     */
    private static void setContianerRelation(IUPresentation[] orgPs,
                                             IUPresentation[] cps){
        List olist = new ArrayList(Arrays.asList(orgPs));
        for (int i = 0; i < olist.size(); i++) {
            IJomtPresentation presentation = (IJomtPresentation)olist.get(i);
            if (presentation instanceof IPackagePresentation) {
                setContainerRelationForPackage(cps, olist, i);
            } else if(presentation instanceof IComponentPresentation) {
                setContainerRelationForComponent(cps,olist,i);
            } else if(presentation instanceof INodePresentation) {
                setContainerRelationForNade(cps,olist,i);
            } else if(presentation instanceof INodeInstancePresentation) {
                setContainerRelationForNodeInstance(cps,olist,i);
            } else if(presentation instanceof IComponentInstancePresentation) {
                setContainerRelationForComponentInstance(cps,olist,i);
            }else if(presentation instanceof IMMTopicPresentation){
                setRelationForMMTopic(cps,olist,i);
            }else if(presentation instanceof IMMEdgePresentation){
                setRelationForMMEdge(cps,olist,i);
            }else if(presentation instanceof IMMBoundaryPresentation){
                setRelationForMMBoundary(cps,olist,i);
            }else if(presentation instanceof ICombinedFragmentPresentation){
                setRelationForCombinedFragment(cps,olist,i);
            }else if(presentation instanceof IClassifierPresentation){
                setContainerRelationForClass(cps,olist,i);
            }else if(presentation instanceof IHeaderCellPresentation) {
                setContainerRelationForHeaderCellPs(cps, olist, i);
            }
        }
    }

    /**
     * Adds to the copied combined fragment the copies of those sub-elements that were copied too;
     * sub-elements outside the selection are dropped. Unlike the container helpers it does not set
     * a container on the sub and tolerates null entries.
     */
    private static void setRelationForCombinedFragment(IUPresentation[] cps, List olist, int i) {
        ICombinedFragmentPresentation presentation = 
            (ICombinedFragmentPresentation)olist.get(i);
        ICombinedFragmentPresentation copy = 
            (ICombinedFragmentPresentation)cps[i];
        
        List subList = presentation.getAllSubElements();
        for (int j = 0; j < subList.size(); j++) {
            // indexOf gives -1 for a sub-element outside the selection; the upper bound keeps the
            // index valid when there are fewer copies than originals.
            int index = olist.indexOf(subList.get(j));
            if(index!=-1 && index <= cps.length-1){
                IJomtPresentation sub = (IJomtPresentation)cps[index];
                if(sub!=null && copy!=null){
                    copy.addSubElement(sub);
                }
            }
        }
    }

    /**
     * Works on the copy: its topic reference is searched for among the originals, replaced by the
     * copy at the same index when found and cleared otherwise, so a boundary copied without its
     * topic ends with no topic.
     */
    private static void setRelationForMMBoundary(IUPresentation[] cps, List olist, int i) {
        IMMBoundaryPresentation presentation = 
            (IMMBoundaryPresentation)cps[i];
        int index = olist.indexOf(presentation.getTopic());
        if(index>=0 && index < cps.length){
            presentation.setTopic((IMMTopicPresentation)cps[index]);
        }else{
            presentation.setTopic(null);
        }
    }

    /**
     * Rewires a copied mind-map topic from originals to copies: parent, edge and boundary are each
     * replaced by the matching copy, or set to null when not in the selection, and the child list
     * is rebuilt from only those children that were copied.
     */
    private static void setRelationForMMTopic(IUPresentation[] cps, List olist, int i) {
        IMMTopicPresentation presentation = 
            (IMMTopicPresentation)cps[i];
        //Parent
        int index = olist.indexOf(presentation.getParent());
        if(index>=0 && index < cps.length){
            presentation.setParent((IMMTopicPresentation)cps[index]);
        }else{
            presentation.setParent(null);
        }
        //Edge
        index = olist.indexOf(presentation.getEdge());
        if(index>=0 && index < cps.length){
            presentation.setEdge((IMMEdgePresentation)cps[index]);
        }else{
            presentation.setEdge(null);
        }
        //Boundary
        if(presentation.getBoundary()!=null){
            index = olist.indexOf(presentation.getBoundary());
            if(index>=0 && index < cps.length){
                presentation.setBoundary((IMMBoundaryPresentation)cps[index]);
            }else{
                presentation.setBoundary(null);
            }
        }
        //children
        List children = new ArrayList();
        for(IMMTopicPresentation p : (List<IMMTopicPresentation>)presentation.getChildren()){
           index = olist.indexOf(p);
           if(index>=0 && index < cps.length){
               children.add(cps[index]);
           }
        }
        presentation.setChildren(children);
    }

    /**
     * Points a copied mind-map edge at the copy of its parent topic, or at null when the parent
     * was not copied.
     */
    private static void setRelationForMMEdge(IUPresentation[] cps,List olist, int i) {
        IMMEdgePresentation presentation = 
            (IMMEdgePresentation)cps[i];
        //Parent
        int index = olist.indexOf(presentation.getParentTopic());
        if(index>=0 && index < cps.length){
            // The style map is snapshotted before setParentTopic and written back afterwards, so
            // the edge keeps the styles it had before the parent changed; without a style map the
            // parent is set directly.
            if(presentation.getStyleMap()!=null){
                HashMap styles = new HashMap(presentation.getStyleMap());
                presentation.setParentTopic((IMMTopicPresentation)cps[index]);
                presentation.setStyles(styles);
            }else{
                presentation.setParentTopic((IMMTopicPresentation)cps[index]);
            }
        }else{
            presentation.setParentTopic(null);
        }
    }

    /**
     * For each sub-element of the original component instance that was also copied, the copy at
     * the same index gets the copied instance as container and is added to its sub-elements;
     * sub-elements outside the selection stay out of the copy.
     */
    private static void setContainerRelationForComponentInstance(IUPresentation[] cps, 
                                                                 List olist,
                                                                 int i) {
        IComponentInstancePresentation presentation = 
            (IComponentInstancePresentation)olist.get(i);
        IComponentInstancePresentation copy = 
            (IComponentInstancePresentation)cps[i];
        
        List subList = presentation.getAllSubElements();
        for (int j = 0; j < subList.size(); j++) {
            int index = olist.indexOf(subList.get(j));
            if(index!=-1 && index <= cps.length-1){
                IJomtPresentation sub = (IJomtPresentation)cps[index];
                sub.setContainer(copy);
                copy.addSubElement(sub);
            }
        }
    }
    
    /**
     * Node-instance form of the same index matching: each copied sub-element gets the copied node
     * instance as its container and is registered as its sub-element.
     */
    private static void setContainerRelationForNodeInstance(IUPresentation[] cps, 
                                                            List olist,
                                                            int i) {
        INodeInstancePresentation presentation =
            (INodeInstancePresentation)olist.get(i);
        INodeInstancePresentation copy =
            (INodeInstancePresentation)cps[i];
        
        List subList = presentation.getAllSubElements();
        for (int j = 0; j < subList.size(); j++) {
            int index = olist.indexOf(subList.get(j));
            if(index!=-1 && index <= cps.length-1){
                IJomtPresentation sub = (IJomtPresentation)cps[index];
                sub.setContainer(copy);
                copy.addSubElement(sub);
            }
        }
    }

    /**
     * Node form of the same step; the copied node becomes the container of each copied sub-element
     * and lists it as a sub-element.
     */
    private static void setContainerRelationForNade(IUPresentation[] cps, 
                                                    List olist,
                                                    int i) {
        INodePresentation presentation = (INodePresentation)olist.get(i);
        INodePresentation copy = (INodePresentation)cps[i];
        
        List subList = presentation.getAllSubElements();
        for (int j = 0; j < subList.size(); j++) {
            int index = olist.indexOf(subList.get(j));
            if(index!=-1 && index <= cps.length-1){
                IJomtPresentation sub = (IJomtPresentation)cps[index];
                sub.setContainer(copy);
                copy.addSubElement(sub);
            }
        }
    }

    /**
     * Component form: copied sub-elements are linked to the copied component both ways, container
     * on the sub and sub-element on the component.
     */
    private static void setContainerRelationForComponent(IUPresentation[] cps, 
                                                         List olist,
                                                         int i) {
        IComponentPresentation presentation =
            (IComponentPresentation)olist.get(i);
        IComponentPresentation copy = (IComponentPresentation)cps[i];
        
        List subList = presentation.getAllSubElements();
        for (int j = 0; j < subList.size(); j++) {
            int index = olist.indexOf(subList.get(j));
            if(index!=-1 && index <= cps.length-1){
                IJomtPresentation sub = (IJomtPresentation)cps[index];
                sub.setContainer(copy);
                copy.addSubElement(sub);
            }
        }
    }

    /**
     * Package form, with an extra step for subsystems: each copied sub-element is also filed as a
     * specification element when the original subsystem lists it among its specification elements,
     * and as a realization element otherwise.
     */
    private static void setContainerRelationForPackage(IUPresentation[] cps,
                                                       List olist,
                                                       int i) {
        IPackagePresentation presentation =
            (IPackagePresentation)olist.get(i);
        IPackagePresentation copy =
            (IPackagePresentation)cps[i];
        
        List subList = presentation.getAllSubElements();
        for (int j = 0; j < subList.size(); j++) {
            int index = olist.indexOf(subList.get(j));
            if(index!=-1 && index <= cps.length-1){
                IJomtPresentation sub = (IJomtPresentation)cps[index];
                sub.setContainer(copy);
                copy.addSubElement(sub);
                
                // Runs per sub-element, so the copy keeps the specification and realization split
                // of the original subsystem.
                if (presentation instanceof ISubsystemPresentation) {
                    ISubsystemPresentation os = (ISubsystemPresentation)presentation;
                    ISubsystemPresentation cs = (ISubsystemPresentation)copy;
                    if (os.getAllSpecificationElements().contains(subList.get(j))) {
                        cs.addSpecificationElement(sub);
                    } else {
                        cs.addRealizationElement(sub);
                    }
                }
            }
        }
    }
    
    /**
     * Header-cell form: the link is made with setParent instead of setContainer, and each copied
     * sub is cast to a header cell, so sub-elements of a header cell must be header cells as well.
     */
    private static void setContainerRelationForHeaderCellPs(IUPresentation[] cps, 
                                                             List olist, 
                                                             int i) {
        IHeaderCellPresentation presentation = (IHeaderCellPresentation)olist.get(i);
        IHeaderCellPresentation copy = (IHeaderCellPresentation)cps[i];

        List subList = presentation.getAllSubElements();
        for (int j = 0; j < subList.size(); j++) {
            int index = olist.indexOf(subList.get(j));
            if (index != -1 && index <= cps.length - 1) {
                IHeaderCellPresentation sub = (IHeaderCellPresentation)cps[index];
                sub.setParent(copy);
                copy.addSubElement(sub);
            }
        }
    }

    /**
     * Classifier form: copied sub-elements get the copied classifier as container and are added to
     * its sub-elements.
     */
    private static void setContainerRelationForClass(IUPresentation[] cps, 
                                                            List olist,
                                                            int i) {
        IClassifierPresentation presentation = 
            (IClassifierPresentation)olist.get(i);
        IClassifierPresentation copy = 
            (IClassifierPresentation)cps[i];
        
        List subList = presentation.getAllSubElements();
        for (int j = 0; j < subList.size(); j++) {
            int index = olist.indexOf(subList.get(j));
            if(index!=-1 && index <= cps.length-1){
                IJomtPresentation sub = (IJomtPresentation)cps[index];
                sub.setContainer(copy);
                copy.addSubElement(sub);
            }
        }
    }    

    /**
     * コピーされたアクティベーションのプレゼンテーションの関係を設定する。
     * @param orgPs コピー元のプレゼンテーションのリスト
     * @param cps コピーされたプレゼンテーション
     */
    public static void setActivationRelation(List orgPs, List cps){
        // orgPs and cps are parallel lists: the copy of orgPs.get(i) is cps.get(i), and indexOf on
        // orgPs locates the copies of linked activations.
        for (int i = 0; i < orgPs.size(); i++) {
            IUPresentation presentation =
                (IUPresentation)orgPs.get(i);
            if(presentation instanceof IActivationPresentation){
                IActivationPresentation copy =
                    (IActivationPresentation)cps.get(i);
             
                IActivationPresentation temp = null;
                boolean exit = false;
                IActivationPresentation ap = (IActivationPresentation)presentation;
                // Follows the first left activation repeatedly until it reaches one in orgPs,
                // skipping unselected ones. Example: C's left is B and B's left is A, with only A
                // and C selected; C's copy is linked to A's copy.
                while(!exit){
                    List l = ap.getAllLeftActivation();
                    if(l.size()>0){
                        temp = (IActivationPresentation)l.get(0);
                        if(orgPs.contains(temp)){
                            exit = true;
                        }else{
                            ap = temp;
                        }
                    }else{
                        // The chain ended without reaching a selected activation, so the copy gets
                        // no left link.
                        temp = null;
                        exit = true;
                    }
                }
         
                // The link is made both ways: left on the copy, right on the linked copy.
                if(temp!=null){
                    IActivationPresentation t = 
                        (IActivationPresentation)cps.get(orgPs.indexOf(temp));
                    copy.addLeftActivation(t);
                    t.addRightActivation(copy);
                }
                
                // ap is now the last activation visited by the walk, not necessarily the original;
                // its termination is linked to the copy, both ways, only when that termination is
                // in the selection as well.
                ITerminationPresentation origtp = ap.getRelatedTp();
                if(origtp!=null && orgPs.contains(origtp)){
                    ITerminationPresentation tp = (ITerminationPresentation)cps.get(orgPs.indexOf(origtp));
                    copy.setRelatedTp(tp);
                    tp.setRelatedAp(copy);
                }
            }
        }
        // Positions are adjusted only after every link exists, because setLocation reads the left
        // links just set.
        setLocation(cps);
    }

    /**
     * For each activation with at least one left activation, shifts the first left activation
     * horizontally so its right edge meets the activation's x. Example: activation x 100 and left
     * activation maxX 90 give a move of +10 on x and none on y.
     */
    public static void setLocation(List cps){
        for (int i = 0; i < cps.size(); i++) {
            IUPresentation p = (IUPresentation)cps.get(i);
            if(p instanceof IActivationPresentation){
                IActivationPresentation ap = (IActivationPresentation)p;
                List l = ap.getAllLeftActivation();
                if(l.size()>0){
                    IActivationPresentation la = 
                        (IActivationPresentation)l.get(0);
                    double x = ap.getLocation().x - la.getMaxX();
                    la.move(new Vec2d(x,0d));
                }
            }
        }        
    }

    /**
     * 関連プレゼンテーションが未選択時はその関連プレゼンテーションを全て選択します。
     * 
     * @param presentations 選択されたプレゼンテーションのリスト
     * @return 関連プレゼンテーションと選択プレゼンテーションを含むプレゼンテーションのリスト
     */
    public static IUPresentation[] getAllRelatedPresenations(final IUPresentation[] presentations) {
        // A set removes duplicates among related presentations; the result order is decided by the
        // loops below, not by this set.
        Set relations = new HashSet();
        relations.addAll(Arrays.asList(presentations));
        // トピック配下は一緒に動く
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IMMTopicPresentation) {
                relations.addAll(getAllRelatedPresentationOfTopic((IMMTopicPresentation)presentations[i]
                                                                    , new HashSet()));
            }
        }
        // The result holds the original selection first, in its order without duplicates, then the
        // added related presentations in the HashSet's iteration order, which is unspecified.
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (!result.contains(presentations[i])) {
                result.add(presentations[i]);
            }
        }
        for (Iterator ite = relations.iterator(); ite.hasNext();) {
            IUPresentation p = (IUPresentation)ite.next();
            if (!result.contains(p)) {
                result.add(p);
            }
        }
        return (IUPresentation[])result.toArray(new IUPresentation[0]);
    }
    
    /**
     * Recursively adds the topic, its edge and boundary when present, and every descendant with
     * their edges and boundaries, into results; the same set is shared by the recursion and
     * returned, so callers pass a fresh one.
     */
    public static Collection getAllRelatedPresentationOfTopic(IMMTopicPresentation topic,Set results) {
        results.add(topic);
        if (topic.getEdge() != null) {
            results.add(topic.getEdge());
        }
        if(topic.getBoundary()!=null){
            results.add(topic.getBoundary());
        }
        for(IMMTopicPresentation sub : (List<IMMTopicPresentation>)topic.getChildren()){
            getAllRelatedPresentationOfTopic(sub, results);
        }
        return results;
    }
    /**
     * プレゼンテーションが独立して存在できるかどうかを判定します。
     * 
     * @param p 判定するプレゼンテーション
     * @return 独立して存在できればtrue
     */
    public static boolean needIsolated(final IUPresentation p) {
        // Ports and binary relations cannot stand alone and give false, except note anchors
        // matching that test, which give true; any other presentation gives true.
        if (p instanceof IPortPresentation
                || p instanceof BinaryRelationPresentation) {
            if (p instanceof NoteAnchorPresentation) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 渡された走査リストから、アソシエーションクラスの削除が無いかを
     * 判定する。
     * @param li 判定する走査リスト。
     * @return アソシエーションクラスに対する削除が無ければtrue。
     */
    public static boolean isIsolated(final ListIterator li) {
        // Consumes the iterator: on return it sits just after the first association-class anchor
        // or at the end, so callers cannot reuse it from the start.
        while (li.hasNext()) {
            if (li.next() instanceof IAssociationClassAnchorPresentation) {
                return false;
            }
        }
        return true;
    }

    /**
     * クリップボードからプレゼンテーションを取り出す
     * 
     * @param cap　クリップボード
     * @return　コピーされたプレゼンテーションのアレイ
     */
    public static IUPresentation[] getClipedPresentations(
            final ModelClipboard cap) {
        // A null clipboard yields an empty array, and clipped objects that are not presentations
        // are skipped.
        List result = new ArrayList();
        if (cap != null) {
            for (Iterator itr = cap.getClippedObjects(); itr.hasNext();) {
                Object ps = itr.next();
                if (ps instanceof IUPresentation) {
                    result.add(ps);
                }
            }
        }
        // The returned array's runtime component type is UPresentation.
        return (IUPresentation[])
            result.toArray(new UPresentation[result.size()]);
    }
    
    /**
     * Depth bounds over all presentations of the diagram, delegated to DepthUtil; getMaxDepth
     * below does the same for the maximum.
     */
    public static int getMinDepth(final UDiagram d) {
        return DepthUtil.getMinDepth(d.getPresentations());
    }

    public static int getMaxDepth(final UDiagram d) {
        return DepthUtil.getMaxDepth(d.getPresentations());
    }
    
    /**
     * 選択プレゼンテーションの関連ノードが
     * 完全に選択されているか判定します。
     * 
     * @param ps 関連ノード
     * @return 完全に選択されていればtrue
     */
    public static boolean isCloseSet(final List ps) {
        // Every non-null client and server of every listed presentation must itself be in the
        // list; the first one missing gives false, and an empty list gives true. Each contains is
        // a linear scan, so cost grows with list size times link count.
        for (int i = 0; i < ps.size(); i++) {
            IUPresentation p = (IUPresentation)ps.get(i);
            if (p.hasClient()) {
                ListIterator li = p.getClients().listIterator();
                while (li.hasNext()) {
                    IUPresentation cl = (IUPresentation)li.next();
                    if (cl != null && !(ps.contains(cl))) {
                        return false;
                    }
                }
            }
            if (p.hasServer()) {
                ListIterator li = p.getServers().listIterator();
                while (li.hasNext()) {
                    IUPresentation se = (IUPresentation)li.next();
                    if (se != null && !(ps.contains(se))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }    

    /**
     * 選択プレゼンテーションから、正常に分解できないアソシエーションクラスの
     * 構成要素を取り除く。<br>
     * 正常なパターンとは、関連パスで言えば、自身の両端点が選択されているもの、
     * クラスなら、両端点が選択された関連パスを一つでも持つものを指す。
     * @param cs 判定対象の選択要素。
     * @return　取り除いた後の選択リスト。取り除く要素が無ければ、
     * オリジナルな配列が返る。
     */
    public static IUPresentation[] getValidAssociationClass(
            final IUPresentation[] cs) {
        // Returns the same array instance when nothing is removed, so callers cannot assume they
        // got a copy.
        IUPresentation[] ret = null;
        List invos = removeAssociationClassParts(cs);
        if (invos.size() > 0) {
            List tmp = new ArrayList(Arrays.asList(cs));
            for (int i = 0; i < invos.size(); i++) {
                // remove drops only the first occurrence of each collected part.
                tmp.remove(invos.get(i));
            }
            ret = (IUPresentation[]) tmp.toArray(new IUPresentation[0]);
        } else {
            ret = cs;
        }
        return ret;
    }

    /**
     * Collects association paths and association classes that cannot be split off cleanly. A path
     * is valid when both its end presentations are in the selection; a class is valid when at
     * least one of its anchors leads to such a path. Invalid ones are collected once each.
     */
    private static List removeAssociationClassParts(final IUPresentation[] cs) {
        List lcs = Arrays.asList(cs);
        List ret = new ArrayList();
        for (int i = 0; i < lcs.size(); i++) {
            if (cs[i] instanceof IAssociationPathPresentation) {
                IAssociationPathPresentation ap = (IAssociationPathPresentation) cs[i];
                IUPresentation s = ap.getSourcePresentation();
                IUPresentation t = ap.getTargetPresentation();
                if (s != null && t != null) {
                    // Example: selecting a path and only its source collects the path; selecting
                    // both of its ends keeps it out.
                    if (lcs.contains(s) && lcs.contains(t)) {
                        // 両端点が選択されていれば取り除かない
                        continue;
                    }
                }
                if (!ret.contains(ap)) {
                    ret.add(ap);
                }
            } else if (cs[i] instanceof IAssociationClassPresentation) {
                IAssociationClassPresentation ac = (IAssociationClassPresentation) cs[i];
                List amps = ac.getAssociationClassAnchorPresentations();
                if (amps!=null && amps.size() > 0) {
                    boolean r = true;
                    for (int j = 0; j < amps.size(); j++) {
                        IAssociationClassAnchorPresentation amp = 
                            (IAssociationClassAnchorPresentation) amps.get(j);
                        IAssociationPathPresentation ap = 
                            (IAssociationPathPresentation) amp.getAssociationPathPresentation();
                        // The anchored path's ends are looked up in the selection; the path itself
                        // need not be selected for the class to stay.
                        IUPresentation s = ap.getSourcePresentation();
                        IUPresentation t = ap.getTargetPresentation();
                        if (s != null && t != null) {
                            if (lcs.contains(s)
                                    && lcs.contains(t)) {
                                r = false;
                                break;
                            }
                        }
                    }
                    if (r && !ret.contains(ac)) {
                        // 両端点が選択された関連パスが無い場合に追加
                        ret.add(ac);
                    }
                } else {
                    // A class without anchors is collected and the method returns at once, so
                    // elements after it in cs are not examined.
                    if (!ret.contains(ac)) {
                        ret.add(ac);
                    }
                    return ret;
                }
            }
        }
        return ret;
    }
    
    /**
     * アソシエーションパスまたはアソシエーションクラスが選択された場合、
     * 不足している構成要素を補ってプレゼンテーションのリストをつくる。
     * @param cs 判定対象の選択リスト。
     * @return アソシエーションクラスのパーツが不足する場合に、
     * それを補ってリストを作成したもの。不足が無ければ元の配列。
     */
    public static IUPresentation[] addAssociationClassParts(
            final IUPresentation[] cs) {
        // Appends the missing parts after the original elements in a new array sized cs.length
        // plus the number found; when nothing is missing the same array is returned.
        IUPresentation[] ret = null;
        List lps = getAssociationClassParts(cs);
        if (lps.size() > 0) {
            ret = new UPresentation[cs.length + lps.size()];
            System.arraycopy(cs, 0, ret, 0, cs.length);
            for (int i = 0; i < lps.size(); i++) {
                ret[i + cs.length] = (IUPresentation) lps.get(i);
            }
        } else {
            ret = cs;
        }
        return ret;
    }

    private static List getAssociationClassParts(
            final IUPresentation[] cs) {
        // For each selected association path, adds its anchors and their association classes; for
        // each selected association class, adds its anchors and their paths. Anything already in
        // the selection or already collected is skipped.
        List lcs = Arrays.asList(cs);
        List ret = new ArrayList();
        for (int i = 0; i < lcs.size(); i++) {
            if (cs[i] instanceof IAssociationPathPresentation) {
                IAssociationPathPresentation ap = (IAssociationPathPresentation) cs[i];
                List amps = ap.getAssociationClassAnchorPresentations();
                if (amps!=null && amps.size() > 0) {
                    for (int j = 0; j < amps.size(); j++) {
                        IAssociationClassAnchorPresentation amp = 
                            (IAssociationClassAnchorPresentation) amps
                            .get(j);
                        IUPresentation ac = amp
                            .getAssociationClassPresentation();
                        if (!lcs.contains(amp) && !ret.contains(amp)) {
                            ret.add(amp);
                        }
                        if (!lcs.contains(ac) && !ret.contains(ac)) {
                            ret.add(ac);
                        }
                    }
                } else {
                    // A selected path with no anchors ends the scan, returning what was collected
                    // so far without looking at later elements.
                    return ret;
                }
            } else if (cs[i] instanceof IAssociationClassPresentation) {
                IAssociationClassPresentation ac = (IAssociationClassPresentation) cs[i];
                List amps = ac.getAssociationClassAnchorPresentations();
                if (amps!=null && amps.size() > 0) {
                    for (int j = 0; j < amps.size(); j++) {
                        IAssociationClassAnchorPresentation amp = 
                            (IAssociationClassAnchorPresentation) amps.get(j);
                        IUPresentation ap = amp
                            .getAssociationPathPresentation();
                        if (!lcs.contains(amp) && !ret.contains(amp)) {
                            ret.add(amp);
                        }
                        if (!lcs.contains(ap) && !ret.contains(ap)) {
                            ret.add(ap);
                        }
                    }
                } else {
                    // A selected class with no anchors likewise ends the scan early.
                    return ret;
                }
            }
        }
        return ret;
    }
    
    /**
     * Appends the shared group presentations of selected generalizations and containments after
     * the original elements; returns the same array when none are found.
     */
    public static IUPresentation[] addGroup(
            final IUPresentation[] cs) {
        IUPresentation[] ret = null;
        List groups = getGroup(cs);
        if (groups.size() > 0) {
            ret = new UPresentation[cs.length + groups.size()];
            System.arraycopy(cs, 0, ret, 0, cs.length);
            for (int i = 0; i < groups.size(); i++) {
                ret[i + cs.length] = (IUPresentation) groups.get(i);
            }
        } else {
            ret = cs;
        }
        return ret;
    }

    /**
     * Collects each distinct shared group once, in the order first met; unshared generalizations
     * and containments contribute nothing.
     */
    public static List getGroup(IUPresentation[] cs){
        List groups = new ArrayList();
        for (int i = 0; i < cs.length; i++) {
            if(cs[i] instanceof IGeneralizationPresentation){
                IGeneralizationPresentation presentation =
                    (IGeneralizationPresentation)cs[i];
                if(presentation.isShared()){
                    IGeneralizationGroupPresentation sharedGroup =
                        presentation.getSharedGroup();
                    if(!groups.contains(sharedGroup)){
                        groups.add(sharedGroup);
                    }
                }
            }else if(cs[i] instanceof IContainmentPresentation){
                IContainmentPresentation presentation =
                    (IContainmentPresentation)cs[i];
                if(presentation.isShared()){
                    IContainmentGroupPresentation sharedGroup =
                        presentation.getSharedGroup();
                    if(!groups.contains(sharedGroup)){
                        groups.add(sharedGroup);
                    }
                }
            }            
        }

        return groups;
    }
    /**
     * 指定したプレゼンテーションの集合からそれらがすべて含まれる
     * 最小の矩形を計算し、返す。
     * @param ps 計算の対象となるプレゼンテーションの集合。
     * @param visibleLabel 真の場合、表示されていないマインドマップ要素を計算対象から除く。
     * @return 指定したプレゼンテーションの集合から最小の矩形。
     */
    public static Rectangle2D getBoundsRect(final IUPresentation[] ps, boolean visibleLabel) {
        // Delegates to the collection form, which passes false for excludeIconLabel.
        return getBoundsRect(Arrays.asList(ps), visibleLabel);
    }
    
    /**
     * Builds a Java2D outline for line-like presentations. Null comes back for mind-map elements
     * hidden by folding, for point arrays with fewer than two points, and for types not handled.
     * The instanceof branches are tried in order and the first match decides.
     */
    public static Path2D getPath2d(IUPresentation p){
        if (isIgnoredMMElements((IJomtPresentation)p)){
            return null;
        }else{
            if (p instanceof ITimeConstraintPresentation) {
                ITimeConstraintPresentation tc =
                    (ITimeConstraintPresentation) p;
                Pnt2d[] points = tc.getPoints();
                // A path needs a start point and at least one segment, so fewer than two points
                // give null.
                if(points==null || points.length<2){
                    return null;
                }
                Path2D path = new Path2D.Double();
                path.moveTo(points[0].x,points[0].y);
                for (int j = 1; j < points.length; j++) {
                    path.lineTo(points[j].x,points[j].y);
                }
                return path;
            }else if (p instanceof PolyLinePresentation) {
                Pnt2d[] points = ((IPolyLinePresentation) p).getPoints();
                if(points==null || points.length<2){
                    return null;
                }
                Path2D path = new Path2D.Double();
                path.moveTo(points[0].x,points[0].y);
                for (int j = 1; j < points.length; j++) {
                    path.lineTo(points[j].x,points[j].y);
                }
                return path;
            } else if (p instanceof BinaryRelationPresentation) {
                IBinaryRelationPresentation bp = (IBinaryRelationPresentation) p;
                // Points come from getOuterPoints, falling back to getAllPoints and then getPoints
                // whenever the previous source is null.
                Pnt2d pnt[] = bp.getOuterPoints();
                if (pnt==null) {
                    pnt = bp.getAllPoints();
                    if (pnt==null) {
                        pnt = bp.getPoints();
                    }
                }
                if (pnt==null || pnt.length<2) {
                    return null;
                }
                // Curved relations and mind-map links use one cubic Bézier from the first to the
                // last point, with the second and second-to-last points as controls. Example:
                // points P0 to P3 give moveTo P0 then curveTo P1, P2, P3; with three points the
                // middle one serves as both controls, and two points give a straight segment.
                if (bp.isCurve() || p instanceof MMLinkPresentation) {
                    if (pnt.length == 2) {
                        Path2D path = new Path2D.Double();
                        path.moveTo(pnt[0].x,pnt[0].y);
                        for (int j = 1; j < pnt.length; j++) {
                            path.lineTo(pnt[j].x,pnt[j].y);
                        }
                        return path;
                    } else {
                        Pnt2d p1 = pnt[0];
                        Pnt2d p2 = pnt[1];
                        Pnt2d p3 = pnt[pnt.length - 2];
                        Pnt2d p4 = pnt[pnt.length - 1];
                        Path2D path = new Path2D.Double();
                        path.moveTo(p1.x,p1.y);
                        path.curveTo(p2.x,p2.y,p3.x,p3.y,p4.x,p4.y);
                        return path;
                    }
                } else {
                    Path2D path = new Path2D.Double();
                    path.moveTo(pnt[0].x,pnt[0].y);
                    for (int j = 1; j < pnt.length; j++) {
                        path.lineTo(pnt[j].x,pnt[j].y);
                    }
                    return path;
                }
            } else if (p instanceof PathPresentation) {
                IPathPresentation pp = (IPathPresentation) p;
                // Path presentations fall back from outer points to all points only, with no third
                // source.
                Pnt2d pnt[] = null;
                pnt = pp.getOuterPoints();
                if (pnt==null) {
                    pnt = pp.getAllPoints();
                }
                if (pnt==null || pnt.length<2) {
                    return null;
                }
                Path2D path = new Path2D.Double();
                path.moveTo(pnt[0].x,pnt[0].y);
                for (int i = 1; i < pnt.length; i++) {
                    path.lineTo(pnt[i].x,pnt[i].y);
                }
                return path;
            } else if (p instanceof LinePresentation) {

                // Straight lines use only their start and end locations.
                Path2D path = new Path2D.Double();
                path.moveTo(((LinePresentation) p).getStartLocation().x,
                        ((LinePresentation) p).getStartLocation().y);
                path.lineTo(((LinePresentation) p).getEndLocation().x,
                        ((LinePresentation) p).getEndLocation().y);
                return path;
            } else {
                return null;
            }
        }

    }
    
    /**
     * Unions the bounds of the presentations in col. Skipped are non-presentation objects,
     * invisible frames, top swimlanes whose partition is not a dimension, mind-map elements hidden
     * by folding when visibleLabel is true, and empty rectangles other than activations. The first
     * accepted rectangle initialises the result and later ones are added, so an empty or fully
     * skipped collection returns the freshly constructed rectangle unchanged.
     */
    private static Rectangle2d getBoundsRect(final Collection col, 
                                             final boolean visibleLabel,
                                             final boolean excludeIconLabel) {
        Rectangle2d rect = new Rectangle2d();
        Rectangle2d r;
        boolean first = true;
        for (Iterator ite = col.iterator(); ite.hasNext();) {
            Object obj = ite.next();
            if (!(obj instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation p = (IJomtPresentation)obj;
            if ((p instanceof IFramePresentation
                    && !((IFramePresentation)p).getVisibility())
                    || (p instanceof SwimlanePresentation
                            && ((SwimlanePresentation)p).isTop()
                            && !((UPartition)p.getModel()).isDimension())
                    || (isIgnoredMMElements(p) && visibleLabel==true)) {
                continue;
            }
            // excludeIconLabel is what the single-element helper receives as its visibleLabel
            // flag, so only getBoundsRectWithoutIconLabel switches to label rectangles for ER
            // entities and outer-name icons.
            r = getBoundsRect(p,excludeIconLabel);
            // Activations are kept even with empty bounds, so their position still counts in the
            // union.
            if (r.isEmpty() && !(p instanceof IActivationPresentation)) {
                continue;
            }
            // Flow elements are enlarged for names drawn outside the shape and for floating labels
            // before being added.
            resizeOutsideNameForFlowElement(p, r);
            if (first) {
                rect.setRect(r);
                first = false;
            } else {
                rect.add(r);
            }
        }
        return rect;
    }
    
    /**
     * 指定したプレゼンテーションの集合からそれらがすべて含まれる
     * 最小の矩形を計算し、返す。
     * @param col 計算の対象となるプレゼンテーションの集合。
     * @param visibleLabel 真の場合、表示されていないマインドマップ要素を計算対象から除く。
     * @return 指定したプレゼンテーションの集合から最小の矩形。
     */
    public static Rectangle2d getBoundsRect(final Collection col, 
                                            final boolean visibleLabel) {
        // Calls the three-argument form with excludeIconLabel false.
        return getBoundsRect(col, visibleLabel, false);
    }

    /**
     * <p> アイコン、先頭ラベルを除いたBoundsRectを取得します。
     * 
     * @param col 計算を行いたいプレゼンテーションのCollection
     * @return アイコン、先頭ラベルを除いたBoundsRect
     */
    public static Rectangle2d getBoundsRectWithoutIconLabel(
            final Collection col) {
        // Passes true for both flags, so hidden mind-map elements are skipped and label rectangles
        // are used where available.
        return getBoundsRect(col, true, true);
    }

    /**
     * With the flag set, ER entities and labels that show their name outside an icon return their
     * label rectangle instead of the full bounds; otherwise classifiers return bounds including
     * parameters and other presentations their plain bounds.
     */
    private static Rectangle2d getBoundsRect(final IJomtPresentation p,
                                             final boolean visibleLabel) {
        Rectangle2d r;
        // The ER entity check sits inside the label test, so only an ER entity that is also a
        // label presentation takes this path.
        if (visibleLabel && isLabelPresentation(p)) {
            if (isEREntityPresentation(p)) {
                IEREntityPresentation ep = (IEREntityPresentation) p;
                return ep.getRect();
            }
            ILabelPresentation lp = (ILabelPresentation)p;
            // 名前を外側に表示するアイコンならラベルの矩形を返す
            if (lp.isOuterNameIconDisp()) {
                return lp.getRect();
            }
        }
        if (p instanceof IClassifierPresentation) {
            r = ((IClassifierPresentation)p).getBoundsRectWithParameter();
        } else {
            r = p.getBoundsRect();
        }
        return r;
    }
    
    /**
     * ツールヒントに使用するBoundsRectの取得
     * @param cs Presentation配列
     * @return BoundsRect
     */
    public static Rectangle2d getBoundsRectForHyperlinkIconPopUp(final IUPresentation[] cs){
        // Same union as getBoundsRect but with no mind-map filter and no exception for
        // activations: any empty rectangle is skipped. A non-presentation element is reported
        // through ErrorHandler before the cast.
        Rectangle2d bounds = new Rectangle2d();
        Rectangle2d r;
        boolean first = true;
        List values = Arrays.asList(cs);
        for(int i=0; i<values.size(); i++){
            if(!(values.get(i) instanceof IJomtPresentation)){
                ErrorHandler.reportUnreachable();
            }
            IJomtPresentation p = (IJomtPresentation)values.get(i);
            if ((p instanceof IFramePresentation
                    && !((IFramePresentation)p).getVisibility())
                    || (p instanceof SwimlanePresentation
                            && ((SwimlanePresentation)p).isTop()
                            && !((UPartition)p.getModel()).isDimension())) {
                continue;
            }
            if(p instanceof IClassifierPresentation){
                r = ((IClassifierPresentation)p).getBoundsRectWithParameter();
            }else{
                r = p.getBoundsRect();
            }
            if (r.isEmpty()) {
                continue;
            }
            resizeOutsideNameForFlowElement(p, r);
            if(first){
                bounds.setRect(r);
                first = false;
            }else{
                bounds.add(r);
            }
        }
        return bounds;
    }
    
    /**
     * True when a mind-map element should not count: a topic not shown with folded content, an
     * edge whose parent topic is not shown or is folded, a boundary whose topic is not shown, or a
     * link with either end topic not shown. Other presentations, and elements whose referenced
     * topic is null, give false.
     */
    private static boolean isIgnoredMMElements(final IJomtPresentation p){       
        if(p instanceof IMMTopicPresentation){
            IMMTopicPresentation topic = (IMMTopicPresentation)p;
            if(!topic.isShowWithFolded()){
                return true;
            }
        }else if(p instanceof IMMEdgePresentation){
            IMMEdgePresentation edge = (IMMEdgePresentation)p;
            if(edge.getParentTopic()!=null){
                if(!edge.getParentTopic().isShowWithFolded()){
                    return true;
                }else if(edge.getParentTopic().isFolded()){
                    return true;
                }
            }
        }else if(p instanceof IMMBoundaryPresentation){
            IMMBoundaryPresentation b = (IMMBoundaryPresentation)p;
            if(b.getTopic()!=null){
                if(!b.getTopic().isShowWithFolded()){
                    return true;
                }
            }
        }else if(p instanceof IMMLinkPresentation){
            IMMLinkPresentation link = (IMMLinkPresentation)p;
            if(link.getTargetTopic()!=null){
                if(!link.getTargetTopic().isShowWithFolded()){
                    return true;
                }
            }
            if(link.getSourceTopic()!=null){
                if(!link.getSourceTopic().isShowWithFolded()){
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * 指定したプレゼンテーションの集合からそれらがすべて含まれる
     * 最小の矩形を計算し、返す。
     * ハイパーリンクアイコン、追加アイコンを含みます
     * @param cs 計算の対象となるプレゼンテーションの集合。
     * @param showHyperlinkIcon ハイパーリンクアイコンを計算対象に含める場合はtrue
     * @param showMiniIcon 追加アイコンを計算対象に含める場合はtrue
     * @return 指定したプレゼンテーションの集合から最小の矩形。
     */
    public static Rectangle2d getBoundsRectWithIcon(final IUPresentation[] cs, 
                                                    final boolean showHyperlinkIcon, 
                                                    final boolean showMiniIcon) {
        // Like the other union helpers, but skips any presentation that is not visible and widens
        // each rectangle for hyperlink and mini icons before adding it; an empty array returns the
        // new rectangle unchanged.
        Rectangle2d rect = new Rectangle2d();
        Rectangle2d r;
        boolean first = true;

        for (int i=0; i < cs.length; i++) {
            if(!(cs[i] instanceof IJomtPresentation)){
                ErrorHandler.reportUnreachable();
            }
            IJomtPresentation p = (IJomtPresentation)cs[i];
            // Visibility is tested for every type here, unlike the other unions, which only test
            // frames and swimlanes.
            if(!p.getVisibility()){
                continue;
            }
            r = p.getBoundsRect();
            if (r.isEmpty()) {
                continue;
            }
            resizeOutsideNameForFlowElement(p, r);
            // With a hyperlink icon and shown mini icons, the rectangle grows 15 upward and 15
            // plus 20 per mini icon to the right. Example: width 100, height 50 and two mini icons
            // give width 155 and height 65, with y moved up by 15.
            if (hasHyperlinkIcon(p)) {
                if (hasMiniIcon(p) && showMiniIcon) {
                    int count = p.getMiniIcons().size();
                    r.setRect(r.x, r.y-HYPERLINK_OFFSET, 
                            r.width+HYPERLINK_OFFSET+count*MINI_ICON_OFFSET, r.height+HYPERLINK_OFFSET);
                } else if (showHyperlinkIcon) {
                    r.setRect(r.x, r.y-HYPERLINK_OFFSET, 
                            r.width+HYPERLINK_OFFSET, r.height+HYPERLINK_OFFSET);
                }
            } else {
                // Without a hyperlink icon the first mini icon takes the hyperlink slot, so only
                // count minus one extra slots are added: two mini icons turn width 100 into 100 +
                // 15 + 20 = 135.
                if(hasMiniIcon(p) && showMiniIcon){
                    int count = p.getMiniIcons().size()-1;
                    r.setRect(r.x, r.y-HYPERLINK_OFFSET, 
                            r.width+HYPERLINK_OFFSET+count*MINI_ICON_OFFSET, r.height+HYPERLINK_OFFSET);
                }
            }
            if (first) {
                rect.setRect(r);
                first = false;
            } else {
                rect.add(r);
            }
        }
        return rect;
    }
    
    /**
     * False whenever the diagram hyperlink icon preference is off, whatever links exist; otherwise
     * true when at least one hyperlink is attached.
     */
    private static boolean hasHyperlinkIcon(IJomtPresentation p) {
        if(!AppContext.preferences.getBoolean("hyperlink.diagram_icon_visibility")){
            return false;
        }
        if(HyperlinkHelper.getHyperlinks(p).size()>0){
            return true;
        }
        return false;
    }
    
    private static boolean hasInvisibleHyperlinkIcon(IJomtPresentation p) {
        return !AppContext.preferences.getBoolean("hyperlink.diagram_icon_visibility")
                || !HyperlinkHelper.getHyperlinks(p).isEmpty();
    }
    
    /**
     * False when the mini icon preference is off; otherwise true for a non-null, non-empty mini
     * icon list.
     */
    private static boolean hasMiniIcon(IJomtPresentation p) {
        if(!AppContext.preferences.getBoolean("mini_icon.diagram_icon_visibility")){
            return false;
        }
        List miniIconList = p.getMiniIcons();
        if(miniIconList!=null && miniIconList.size()>0){
            return true;
        }
        return false;
    }

    /**
     * ペースト命令の移動座標計算の起点となる座標を取得する。
     * @param cps 配置前のプレゼンテーションリスト
     * @return ペースト座標の移動計算の起点
     */
    public static Pnt2d getLeftTopPoint(final List cps) {
        // Starts at the origin, so the result never has a positive coordinate; only locations left
        // of or above (0,0) move it. Example: locations (10,5) and (-3,20) give (-3,0). The x and
        // y minima may come from different presentations.
        Pnt2d result = new Pnt2d(0.0, 0.0);
        for (int i = 0; i < cps.size(); i++) {
            if (cps.get(i) instanceof IJomtPresentation) {
                Pnt2d in = ((IJomtPresentation) cps.get(i)).getLocation();
                if (in.getX() < result.getX()) {
                    result = new Pnt2d(in.getX(), result.getY());
                }
                if (in.getY() < result.getY()) {
                    result = new Pnt2d(result.getX(), in.getY());
                }
            }
        }
        return result;
    }

    /**
     * フレームと一緒に移動する関連を選択に追加
     * @param cs all selected presentation
     * @return presentations that move together
     */
    public static List addRelationsMoveTogether(final IUPresentation[] cs){
        // Starts from the whole selection and, for each selected rect presentation, adds client
        // relations whose both ends move with the list; clients that are pins contribute their own
        // client relations instead. The list grows during the loop, so a relation added earlier
        // can make later end checks pass.
        List result = new ArrayList();
        result.addAll(Arrays.asList(cs));
        for(int i=0; i<cs.length; i++){
            IUPresentation p = cs[i];
            if(p instanceof IRectPresentation){
                List tmpClients = p.getClients();
                for(IUPresentation cp : (List<IUPresentation>)tmpClients){
                    if(cp instanceof IPinPresentation){
                        List moveTogetherPs = cp.getClients();
                        for(IUPresentation pp : (List<IUPresentation>)moveTogetherPs){
                            if(isRelationMoveTogether(pp,result)){
                                result.add(pp);
                            }
                        }
                    }else if(isRelationMoveTogether(cp,result)){
                        result.add(cp);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Only binary relations qualify; one already in the list is not added again, and both of its
     * ends must pass isEndMove.
     */
    private static boolean isRelationMoveTogether(final IUPresentation p, final List result){
        if(p instanceof IBinaryRelationPresentation){
            IBinaryRelationPresentation relation = (IBinaryRelationPresentation)p;
            if(result.contains(relation)){
                return false;
            }else if(isEndMove(relation.getSourcePresentation(),result) 
                    && isEndMove(relation.getTargetPresentation(),result)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * 関連の端点が一緒に移動するか判定する。
     * @param p 端点のプレゼンテーション
     * @param result 移動するプレゼンテーションのリスト
     * @return 一緒に移動する場合はtrue
     */
    private static boolean isEndMove(final IUPresentation p, final List result){
        // An end moves when it is in the list, when it is a pin whose parent is in the list, or
        // when it is a message all of whose server activations move; a message with no servers
        // counts as moving.
        if(result.contains(p)){
            return true;
        }else if(p instanceof IPinPresentation){
            IPinPresentation pp = (IPinPresentation)p;
            if(result.contains(pp.getParentPresentation())){
                return true;
            }
        }else if(p instanceof IMessagePresentation){
            boolean isAviableMessage = true;
            IMessagePresentation m = (IMessagePresentation)p;
            List ap = m.getServers();
            for(IActivationPresentation a : (List<IActivationPresentation>)ap){
                if(!isActivationMove(a, result)){
                    isAviableMessage = false;
                    break;
                }
            }
            return isAviableMessage;
        }
        return false;
    }
    
    /**
     * An activation inside an interaction use moves only if every presentation of every covered
     * lifeline role is in the list; inside a frame it always moves; otherwise it must be in the
     * list itself.
     */
    private static boolean isActivationMove(final IActivationPresentation a, final List result){
        ILabelPresentation f = a.getFather();
        if(f instanceof IInteractionUsePresentation){
            IInteractionUsePresentation siup = (IInteractionUsePresentation)f;
            List cl = siup.getInteractionUse().getCovereds();
            for(UClassifierRole c : (List<UClassifierRole>)cl){
                if (!result.containsAll(c.getPresentations())) {
                    return false;
                }
            }
            return true;
        }else if(f instanceof IFramePresentation){
            return true;
        }else{
            return result.contains(a);
        }
    }
    
    
    /**
     * フレームと一緒に移動する関連を選択に追加
     * @param cs All selected IUPresentation instance List.
     * @return updated List that contains the relations moving together.
     */
    public static List addRelationsMoveTogether(final List cs){
        // Converts the list to an array whose runtime type is UPresentation[] and delegates to the
        // array form.
        return addRelationsMoveTogether((IUPresentation[])
                cs.toArray(new UPresentation[0]));
    }
    
    /**
     * Remove 'not move together' relations from the List.
     * @param cs All selected IUPresentation instance List.
     * @return Updated List without the relations whose ends do not move.
     */
    public static List removeRelationsNotMoveTogether(final List cs){
        // Same conversion as above, delegating to the array form of the removal.
        return removeRelationsNotMoveTogether((IUPresentation[])
                cs.toArray(new UPresentation[0]));
    }
    
    /**
     * Removes each binary relation, other than duration constraints, whose source or target end
     * does not move with the list. The checks run against the list as it shrinks, so an end
     * removed earlier can make a later relation fail too.
     */
    public static List removeRelationsNotMoveTogether(final IUPresentation[] cs){
        List result = new ArrayList();
        result.addAll(Arrays.asList(cs));
        for(int i=0; i<cs.length; i++){
            IUPresentation p = cs[i];
            if(p instanceof IBinaryRelationPresentation){
                IBinaryRelationPresentation r = (IBinaryRelationPresentation)p;
                if(!(r instanceof IDurationConstraintPresentation)){
                    if(!isEndMove(r.getSourcePresentation(),result) 
                            || !isEndMove(r.getTargetPresentation(),result)){
                        result.remove(p);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Get display string of the UVisibilityKind
     * Is the type null, whose return value is "".
     * @param type The type.
     * @return The display string of the UVisibilityKind.
     */
    public static String getVisibilityKindString(UVisibilityKind type) {
        // The four kinds map to ~, -, # and +; any other kind also yields the empty string.
        String result = "";
        if (type != null) {
            if (type.equals(UVisibilityKind.PACKAGE)) {
                result = "~";
            } else if (
                type.equals(UVisibilityKind.PRIVATE)) {
                result = "-";
            } else if (
                type.equals(UVisibilityKind.PROTECTED)) {
                result = "#";
            } else if (
                type.equals(UVisibilityKind.PUBLIC)) {
                result = "+";
            }
        }
        return result;
    }
    
    /**
     * ステレオタイプを表すString型のインスタンスを返します。
     * 
     * @param stList ステレオタイプのリスト
     * @return  ステレオタイプを表すjava.lang.String型のインスタンス
     */
    public static String getStereotypesString(final List stList) {
        // Wraps each stereotype name in double angle brackets and concatenates them with no
        // separator: stereotypes a and b give "<<a>><<b>>", and an empty list gives "".
        String result = "";
        UStereotype st = null;

        for (int i = 0; i < stList.size(); i++) {
            st = (UStereotype)stList.get(i);
            result = result
                    + "<<"
                    + (st.getName().getName())
                    + ">>";
        }
        return result;
    }
    
    /**
     * 制約を表すString型のインスタンスを返します。
     * 事前条件、事後条件、本体条件は含めません。
     * 
     * @param cnsList 制約のリスト
     * @return  制約を表すjava.lang.String型のインスタンス
     */
    public static String getConstraintsString(final List cnsList) {
        String result = "";
        UConstraint cst = null;

        for (int i = 0; i < cnsList.size(); i++) {
            cst = (UConstraint)cnsList.get(i);
            String name = cst.getName().getName();
            // Names starting with these three prefixes are skipped; the rest are wrapped in braces
            // and concatenated, with line breaks shown as a literal backslash followed by n.
            if (!name.startsWith("PRECONDITION:")
                    && !name.startsWith("POSTCONDITION:")
                    && !name.startsWith("BODYCONDITION:")) {                
                result =
                    result
                            + "{"
                            + dealConstraintString(cst.getName().getName())
                            + "}";
            }
        }

        return result;
    }
    
    /**
     * 制約名の改行を "\n" という文字列に置き換える
     * @param constraintName 制約名
     * @return 改行を置き換えた文字列
     */
    public static String dealConstraintString(String constraintName){
       StringBuilder builder = new StringBuilder();
       // split drops trailing empty pieces, so "a\nb" becomes a, backslash, n, b while "a\n"
       // becomes just "a". The loop leaves i at the last index so the final piece is appended
       // without a separator.
       String[] names = constraintName.split("\n");
       int i;
       for(i = 0; i < names.length - 1; i++){
          builder.append(names[i] + "\\n");
       }
       builder.append(names[i]);
       return builder.toString();
    }
    
    
    /**
     * Listをプレゼンテーションの配列にコンバートする。
     * @param rs Listで表現された参照
     * @return プレゼンテーションの配列。
     */
    public static IUPresentation[] toPresentationArray(final List rs) {
        // The returned array's runtime component type is UPresentation.
        return (IUPresentation[]) rs
                .toArray(new UPresentation[rs.size()]);
    }
    
    /**
     * 選択コンテナの持つ親子関係を除去する。
     * 親子関係の子はクリップボードにコピーしない。
     * @param cps 親子関係のあるIUPresentationのリスト
     * @return 親子関係にない IUPresentation のみで構築した配列
     */
    public static IUPresentation[] removeChildPresentations(final IUPresentation[] cps) {
        // Drops every presentation that has a composite parent, whether or not that parent is
        // selected; non-Jomt presentations are kept.
        List re = new ArrayList(Arrays.asList(cps));
        List children  = new ArrayList();
        for(IUPresentation p : (List<IUPresentation>)re){
            if(p instanceof IJomtPresentation){
                if(((IJomtPresentation)p).getCompositeParent()!=null){
                    children.add(p);
                }
            }
        }
        re.removeAll(children);
        return toPresentationArray(re);
    }
    
    /**
     * クリップボードコピーはフレームを除く
     * @param cs 選択プレゼンテーションリスト
     * @return 選択プレゼンテーションリストからフレームを除いたもの
     */
    public static IUPresentation[] removeFramePresentations(final IUPresentation[] cs){
        // Removes every frame; each remove drops one occurrence, once per occurrence met in cs.
        List re = new ArrayList(Arrays.asList(cs));
        for(int i=0; i<cs.length; i++){
            if(cs[i] instanceof IFramePresentation){
                re.remove(cs[i]);
            }
        }
        return toPresentationArray(re);
    }
    
    /**
     * クリップボードコピーは最上位のレーンを除く
     * @param cs 選択プレゼンテーションリスト 
     * @param diagram コピー対象図
     * @return 選択プレゼンテーションリストから最上位レーンを除いたもの
     */
    public static IUPresentation[] removeTopSwimlanes (IUPresentation[] cs, UActivityDiagram diagram){
        // An element is removed when its model is the diagram's top swimlane for either flag value
        // of getTopSwimlane; elements without a model are kept.
        List result = new ArrayList(Arrays.asList(cs));
        for (int i = 0; i < cs.length; i++) {
            if (cs[i].getModel() != null) {
                if (PartitionUtil.getTopSwimlane(diagram, true) == cs[i].getModel() || 
                        PartitionUtil.getTopSwimlane(diagram, false) == cs[i].getModel()) {
                    result.remove(cs[i]);
                }
            }
        }
        return toPresentationArray(result);
    }
    
    /**
     * 指定した座標の中で最も手前にあるロールを取得
     * @param   ps 表示モデルリスト
     * @param   point 座標
     * @return  最前面に存在するロールの表示モデル
     */
    public static IClassifierRolePresentation getFronterEnteredClassifierRole(final List ps, Pnt2d point) {
        // Collects classifier roles whose bounds contain the point and returns the one with the
        // smallest depth, or null when none contains it; every element of ps is cast to
        // IJomtPresentation.
        List list = new ArrayList();
        for (Iterator ite = ps.iterator(); ite.hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation)ite.next();
            if (presentation instanceof IClassifierRolePresentation) {
                if (presentation.getBoundsRect().contains(point)) {
                    list.add(presentation);
                }
            }
        }
        if (getFrontestPresentation(list) != null) {
            return (IClassifierRolePresentation)getFrontestPresentation(list);
        } else {
            return null;
        }        
    }
    
    /**
     * 表示モデルの中で最前面にあるプレゼンテーションを取得する
     * @param ndds 表示モデルリスト
     * @return 最前面にあるプレゼンテーション
     */
    public static IJomtPresentation getFrontestPresentation(
            final Collection ndds) {
        // The smallest depth counts as frontmost; on equal depth the earlier element stays.
        // Non-presentations are ignored and an empty collection gives null.
        IJomtPresentation r = null;
        for (Iterator it = ndds.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (!(obj instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation p = (IJomtPresentation) obj;
            if (r == null) {
                r = p;
                continue;
            }
            if (p.getDepth() < r.getDepth()) {
                r = p;
            }
        }
        return r;
    }
    
    public static double getOffset(String msId){
        // Reads a numeric preference, clamped to 0..20, with 10 when the value is unset. Example:
        // "25" gives 20, "-3" gives 0 and "7.5" gives 7.5. A value that is not a number is logged
        // and becomes an IllegalStateException instead of falling back to the default.
        double offset = 10d;
        String value = AppContext.preferences.getString(msId);
        try{
            if(value==null){
                return offset;
            }
            offset = Double.parseDouble(value);
            if(offset<0){
                offset=0d;
            }else if(offset>20d){
                offset=20d;
            }
        }catch(NumberFormatException e){
            logger.error("The key '{}' isn't number. Please set number format",msId);
            throw new IllegalStateException("The key '"+msId+"' isn't number. Please set number format.");
        }
        
        return offset;
    }
    /**
     * ダイアグラム上にタグ付き値を表示する機能がオンの場合 trueを返す。
     * @return プロパティ値が true の場合は true それ以外は false。
     */
    public static boolean isShowTaggedValueOnDiagram() {
        return AppContext.preferences.getBoolean("ui.editor.show_tagged_value_function");
    }
    
    /**
     * JUDE チームにて定義している有効でないタグ値
     * @param name タグ値
     * @return 有効でない場合は true そうでない場合は false
     */
    public static boolean isInvalidateTaggedValue(final String name) {
        // A name is reserved when it equals an array entry exactly, starts with either of the two
        // prefixes in any letter case, or equals the single special name; anything else is valid.
        String lowerCase = name.toLowerCase();
        if (Arrays.asList(JUDE_TEAM_DEFINED_TAGGED_VALUE).contains(name)
                || lowerCase.startsWith("jude.")
                || lowerCase.startsWith("create_description")
                || name.equals("_jude.profiles_obfuscated")) {
            return true;
        } else {
            return false;
        }            
    }
    
    /**
     * Returns false for notation type 1 when the model, cast to a classifier role, can be drawn as
     * an icon, and for notation type 2 when the custom icon is valid; every other case counts as
     * normal notation. The cast means type 1 is expected only on classifier-role presentations.
     */
    public static boolean isNormalNotation(IJomtPresentation p) {
        if ((p.getNotationType() == 1 
                && StereotypeUtil.canObjectBeIcon((UClassifierRole) p.getModel()))
                || (p.getNotationType() == 2 
                        && isValidCustomIcon(p))) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Looks up the stereotype definition for the presentation's icon id through the profile
     * manager; a null presentation or a missing definition gives false.
     */
    public static boolean isValidCustomIcon(IJomtPresentation p) {
        if (p != null) {
            StereotypeDefinition sd = UMLProfileManager.instance()
                    .getStereotypeDefinition(p.getIconID());
            return sd != null && sd.isValidIcon(p);
        } else {
            return false;
        }

    }
    
    /**
     * A floating label counts as shown when it exists and its text differs from the empty string;
     * a null text therefore also counts as shown.
     */
    private static boolean isShownFloatingLabel(ILabelPresentation lp) {
        return lp != null && !("").equals(lp.getLabel());
    }

    /**
     * Enlarges r in place so that the union also covers text drawn outside the shape.
     */
    private static void resizeOutsideNameForFlowElement(final IJomtPresentation p, final Rectangle2d r) {
        if (p instanceof IActionStatePresentation) {
            IActionStatePresentation asp = (IActionStatePresentation) p;
            ActionStereotype stereotypeKind = ActionStereotype.of(asp.getStereotype());
            // Action states whose stereotype is unknown or keeps the name inside are left
            // unchanged.
            if (stereotypeKind == null || stereotypeKind.isNameInside()) {
                return;
            }
            double nameWidth = asp.getNameWidth();
            // A name wider than the shape is centred on it. Example: centre x 100, shape width 60,
            // name width 80 and name height 12 give a rectangle starting at x 60, 80 wide and 12
            // taller; a narrower name only adds its height.
            if (nameWidth > asp.getWidth()) {
                r.setRect(asp.getCenterX() - nameWidth / 2,
                        r.y, nameWidth, r.height + asp.getNameHeight());
            } else {
                r.setRect(r.x,
                        r.y, r.width, r.height + asp.getNameHeight());
            }
        } else if (p instanceof IObjectFlowStatePresentation) {
            IObjectFlowStatePresentation osp = (IObjectFlowStatePresentation) p;
            if (isShownFloatingLabel(osp.getEffectPresentation())) {
                r.add(osp.getEffectPresentation().getRect());
            }
            if (isShownFloatingLabel(osp.getOrderingPresentation())) {
                r.add(osp.getOrderingPresentation().getRect());
            }
            if (isShownFloatingLabel(osp.getUpperBoundPresentation())) {
                r.add(osp.getUpperBoundPresentation().getRect());
            }
            if (isShownFloatingLabel(osp.getControlPresentation())) {
                r.add(osp.getControlPresentation().getRect());
            }
            // The exception label is judged by a height above 1 rather than by its text.
            if (osp.getExceptionPresentation() != null
                    && osp.getExceptionPresentation().getHeight() > 1) {
                r.add(osp.getExceptionPresentation().getRect());
            }
            if (isShownFloatingLabel(osp.getStreamPresentation())) {
                r.add(osp.getStreamPresentation().getRect());
            }
            // Pins also carry state and name labels, which are added when shown.
            if (osp instanceof IPinPresentation) {
                IPinPresentation pin = (IPinPresentation) osp;
                if (isShownFloatingLabel(pin.getStatePresentation())) {
                    r.add(pin.getStatePresentation().getRect());
                }
                if (isShownFloatingLabel(pin.getNamePresentation())) {
                    r.add(pin.getNamePresentation().getRect());
                }
            }
        }
    }
    
    /**
     * AssociationPathPresentationを削除する際、それに付随して削除されるプレゼンテーションを取得
     * @param p AssociationPathPresentation
     * @return 削除されるプレゼンテーションのリスト
     */
    public static List getDeletedAssociationPathPresentations(IAssociationPathPresentation p) {
        // Starts with the path and all its anchors. For each anchor whose association class has
        // only that one anchor, the class is listed too, with its clients: association paths
        // recursively with their own dependents, other clients as they are. Classes with more
        // anchors are left out.
        List result = new ArrayList();
        result.add(p);
        List amps = p.getAssociationClassAnchorPresentations();
        result.addAll(amps);

        for (int i = 0; i < amps.size(); i++) {
            AssociationClassAnchorPresentation amp = (AssociationClassAnchorPresentation) amps.get(i);
            AssociationClassPresentation aClass = (AssociationClassPresentation) amp.getAssociationClassPresentation();
            if (aClass.getAssociationClassAnchorPresentations().size() == 1) {
                result.add(aClass);
                for (int j = 0; j < aClass.getClients().size(); j++) {
                    if (aClass.getClients().get(j) instanceof IAssociationPathPresentation) {
                        IAssociationPathPresentation ap = (IAssociationPathPresentation) aClass.getClients().get(j);
                        result.addAll(getDeletedAssociationPathPresentations(ap));
                    } else {
                        result.add(aClass.getClients().get(j));
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 属性が挿入可能なコンテナか判定
     * @param target コンテナ
     * @return 可能な場合はtrue、不可能な場合はfalse
     */
    public static boolean isValidStructuralFeatureContainer(final IRectPresentation target) {
        // Attributes fit only into classifiers that are not components, artifacts, nodes, use
        // cases, requirements or test cases.
        if (!PresentationUtil.isClassifierPresentation(target)) {
            return false;
        } else if (PresentationUtil.isComponentPresentation(target)) {
            return false;
        } else if (PresentationUtil.isArtifactPresentation(target)) {
            return false;
        } else if (PresentationUtil.isNodePresentation(target)) {
            return false;
        } else if (PresentationUtil.isUsecasePresentation(target)) {
            return false;
        } else if (PresentationUtil.isRequirementPresentation(target)) {
            return false;
        } else if (PresentationUtil.isTestCasePresentation(target)) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * 操作が挿入可能なコンテナか判定
     * @param target コンテナ
     * @return 可能な場合はtrue、不可能な場合はfalse
     */
    public static boolean isValidBehavioralFeatureContainer(final IRectPresentation target) {
        // Subsystems accept operations before the classifier test runs; components accept them
        // too, unlike for attributes, while artifacts, nodes, use cases, requirements and test
        // cases do not.
        if (PresentationUtil.isSubsystemPresentation(target)) {
            return true;
        } else if (!PresentationUtil.isClassifierPresentation(target)) {
            return false;
        } else if (PresentationUtil.isArtifactPresentation(target)) {
            return false;
        } else if (PresentationUtil.isNodePresentation(target)) {
            return false;
        } else if (PresentationUtil.isUsecasePresentation(target)) {
            return false;
        } else if (PresentationUtil.isRequirementPresentation(target)) {
            return false;
        } else if (PresentationUtil.isTestCasePresentation(target)) {
            return false;
        } else {
            return true;
        }     
    }
    
    /**
     * Resizes only the first frame found among the diagram's presentations; without a frame
     * nothing happens.
     */
    public static void updateFrame(final UDiagram d) {
        IFramePresentation fp = getFramePresentation(d);
        if (fp != null) {
            fp.resize();
        }
    }

    private static IFramePresentation getFramePresentation(final UDiagram d) {
        IFramePresentation fp = null;
        for (Iterator itr = d.getPresentations().iterator(); itr.hasNext();) {
            Object po = itr.next();
            if (po instanceof IFramePresentation) {
                fp = (IFramePresentation) po;
                break;
            }
        }
        return fp;
    }
    
    /**
     * 最初のサーバがフレームの場合にtrueを返す。
     * @param presentation 判定するプレゼンテーション。
     * @return フレームの場合にtrue。
     */
    public static boolean isFramePresentationClient(final IUPresentation presentation) {
        // Only server 0 is checked, so a frame at any later server position gives false.
        if (presentation.getServerNum() > 0) {
            IUPresentation server = presentation.getServer(0);
            if (server instanceof IFramePresentation) {
                return true;
            }
        }
        return false;
    }
    
    public static IFramePresentation getFramePresentationFromClient(IUPresentation presentation) {
        // Returns that first server as a frame, or null when it is not one.
        if (isFramePresentationClient(presentation)) {
           return (IFramePresentation) presentation.getServer(0);
        }
        return null;
    }
    
    /**
     * Moves p, which sits on the edge of a frame, from the old bounds preBounds onto the resized
     * curBounds. dif is added to the location first and subtracted again at the end for ordinary
     * presentations. The nearest point on preBounds to p's centre decides the edge: top or bottom
     * sets y, left or right sets x, and a corner chooses both from the location's side of the old
     * centre.
     */
    public static void adjustLocation(final IRectPresentation p, 
                                      final Rectangle2d preBounds, 
                                      final Rectangle2d curBounds, 
                                      final Tpl2d dif) {
        Pnt2d originalLocation = (Pnt2d) p.getLocation().clone();
        originalLocation.add(dif);

        Pnt2d preCenter = p.getCenterPoint();
        Pnt2d locOnPreBounds = preBounds.getNearestPoint(preCenter);
        boolean onTop = JomtUtilities.isOnTopLine(locOnPreBounds, preBounds);
        boolean onBottom = JomtUtilities.isOnBottomLine(locOnPreBounds, preBounds);
        boolean onRight = JomtUtilities.isOnRightLine(locOnPreBounds, preBounds);
        boolean onLeft = JomtUtilities.isOnLeftLine(locOnPreBounds, preBounds);
        // At a corner both horizontal and vertical are true.
        boolean horizontal = (onTop || onBottom) ? true : false;
        boolean vertical = (onRight || onLeft) ? true : false;
        double x = originalLocation.getX();
        double y = originalLocation.getY();
        // Example: old bounds (0,0)-(100,100) and centre (50,-5) give nearest point (50,0) on the
        // top line only, so y becomes curBounds.minY and x is kept.
        if (horizontal && !vertical) {
            y = onTop ? curBounds.getMinY() : curBounds.getMaxY();

        } else if (!horizontal && vertical) {
            x = onLeft ? curBounds.getMinX() : curBounds.getMaxX();

        } else if (horizontal && vertical) {
            x = originalLocation.getX() < preBounds.getCenterX()
                    ? curBounds.getMinX() : curBounds.getMaxX();
            y = originalLocation.getY() < preBounds.getCenterY()
                    ? curBounds.getMinY() : curBounds.getMaxY();
        } 

        // The result is then clamped into curBounds so it never lands outside the new frame.
        x = Math.min(x, curBounds.getMaxX());
        y = Math.min(y, curBounds.getMaxY());
        x = Math.max(x, curBounds.getMinX());
        y = Math.max(y, curBounds.getMinY());
        
        Pnt2d location = new Pnt2d(x, y);
        // State vertices other than pins treat the computed point as their centre and get a
        // top-left location back, without dif being subtracted.
        if (p instanceof IStateVertexPresentation
                && !(p instanceof IPinPresentation)) {
            location = adjustLocation((IStateVertexPresentation) p, 
                curBounds, location);
        } else {
            location.sub(dif);
        }
        p.setLocation(location);
    }

    /**
     * Turns the adjusted centre into a top-left corner by subtracting half the width and half the
     * height.
     */
    private static Pnt2d adjustLocation(final IStateVertexPresentation p, 
                                        final Rectangle2d targetBounds,
                                        final Pnt2d adjustedP) {
        Pnt2d centerPos = adjustCenterPoint(p, targetBounds, adjustedP);
        return new Pnt2d(centerPos.getX() - p.getWidth() / 2,
            centerPos.getY() - p.getHeight() / 2);
    }
    /**
     * Static flag set by setPasteCommand and read by adjustCenterPoint; it stays in force until
     * changed, so it affects every later adjustLocation call on a state vertex.
     */
    private static boolean isPasteCommand = false;
    
    private static Pnt2d adjustCenterPoint(final IStateVertexPresentation p, 
                                           final Rectangle2d targetBounds, 
                                           final Pnt2d adjustedP) {

        double x = adjustedP.getX();
        double y = adjustedP.getY();
        // Without the paste flag the point passes through unchanged; with it, both frame-position
        // style keys are removed whether or not a position was stored.
        if (isPasteCommand) {
            String position = p.getStyleMapFromKey("frame_element.position");
            p.removeStyleMap("frame_element.position");
            p.removeStyleMap("frame_element.source_frame.location");
            if (position != null && !"".equals(position)) {
                // The stored side pins one coordinate to that edge and clamps the other into the
                // bounds: west and east fix x to min or max x, north and south fix y to min or max
                // y. Any other value leaves the point as it is.
                if ("west".equals(position)) {
                    if (x != targetBounds.getMinX()) {
                        x = targetBounds.getMinX();
                    }
                    if (y < targetBounds.getMinY()) {
                        y = targetBounds.getMinY();
                    } else if (y > targetBounds.getMaxY()) {
                        y = targetBounds.getMaxY();
                    }
                } else if ("east".equals(position)) {
                    if (x != targetBounds.getMaxX()) {
                        x = targetBounds.getMaxX();
                    }
                    if (y < targetBounds.getMinY()) {
                        y = targetBounds.getMinY();
                    } else if (y > targetBounds.getMaxY()) {
                        y = targetBounds.getMaxY();
                    }
                } else if ("north".equals(position)) {
                    if (x < targetBounds.getMinX()) {
                        x = targetBounds.getMinX();
                    } else if (x > targetBounds.getMaxX()) {
                        x = targetBounds.getMaxX();
                    }
                    if (y != targetBounds.getMinY()) {
                        y = targetBounds.getMinY();
                    }
                } else if ("south".equals(position)) {
                    if (x < targetBounds.getMinX()) {
                        x = targetBounds.getMinX();
                    } else if (x > targetBounds.getMaxX()) {
                        x = targetBounds.getMaxX();
                    }
                    if (y != targetBounds.getMaxY()) {
                        y = targetBounds.getMaxY();
                    }
                } 
            }
        }
        // The passed point is updated in place and the same object is returned.
        adjustedP.setLocation(x, y);
        return adjustedP;
    }
    
    public static void setPasteCommand(boolean isPasteCommand) {
        PresentationUtil.isPasteCommand = isPasteCommand;
    }
    
    /**
     * 親ステートの表示オブジェクトを取得する。
     * @param presentation 子ステートの表示オブジェクト
     * @return 親ステートの表示オブジェクト
     */
    public static ILabelPresentation getContainerPresentation(
            final IStateVertexPresentation presentation) {
        if (presentation == null) {
            throw new IllegalArgumentException("presentation is null.");
        }
        
        // Searches every presentation of the target's own diagram.
        Collection presentations = presentation.getDiagram().getPresentations();
        return findContainerPresentation(presentations, presentation);
    }
    
    /**
     * 対象プレゼンテーションの、親ステートの表示オブジェクトを取得する。
     * 
     * @param presentations 親を検索するプレゼンテーション
     * @param targetPresentation 親を取得したいプレゼンテーション
     * @return 親ステートの表示オブジェクト。 親ステートが存在しない場合はnull
     */
    public static ILabelPresentation findContainerPresentation(
            Collection presentations, IStateVertexPresentation targetPresentation) {

        if (presentations == null) {
            throw new IllegalArgumentException("presentations is null.");
        }

        if (targetPresentation == null) {
            throw new IllegalArgumentException("targetPresentation is null.");
        }

        // 直下の親ステートが存在する場合は、その親ステートを返す。
        Optional containerPresentation = presentations.stream()
                .filter(p -> p instanceof ICompositeStatePresentation)
                .filter(c -> getClients((ICompositeStatePresentation) c).contains(targetPresentation))
                .findFirst();

        // The first composite state whose getClients list contains the target wins.
        if (containerPresentation.isPresent()) {
            return (ILabelPresentation)containerPresentation.get();
        }
        // Entry and exit points not inside any composite state belong to the diagram frame; every
        // other target without a container gives null.
        if (targetPresentation instanceof IEntryPointPresentation || targetPresentation instanceof IExitPointPresentation) {
            return SimpleDiagram.getFramePresentation(targetPresentation.getDiagram());
        }

        return null;
        
    }
    
    /**
     * Builds the presentations inside a composite state. On the model side an orthogonal state
     * adds, for each subvertex that is a composite state, that state's own subvertexes, and adds
     * each subvertex that is a state vertex itself; otherwise the direct subvertexes are used. The
     * presentation's own clients are then extended with every diagram presentation whose model is
     * in that set.
     */
    public static List getClients(ICompositeStatePresentation p) {
        List clients = new ArrayList();
        UCompositeState cs = (UCompositeState) p.getModel();

        if (cs.isOrthogonal()) {
            List svs = cs.getSubvertexes();
            for (Object o:svs) {
                if (o instanceof UCompositeState) {
                    UCompositeState c = (UCompositeState) o;
                    clients.addAll(c.getSubvertexes());
                }
                if (o instanceof UStateVertex) {
                    UStateVertex s = (UStateVertex) o;
                    clients.add(s);
                }
            }
        } else {
            clients.addAll(cs.getSubvertexes());
        }
        // CompositeStatePresentationに関連づいたInitialStatePresentation等も
        // サポートするため、そちらの情報からも補足する
        List cls = new ArrayList(p.getClients());
        for (IUPresentation cp:(List<IUPresentation>)p.getDiagram().getPresentations()) {
            // Presentations already among the clients are not added twice; both contains calls are
            // linear scans.
            if (!cls.contains(cp) && clients.contains(cp.getModel())) { 
                cls.add(cp);
            }
        }
        return cls;
    }
    
    /**
     * One thin rectangle per vertical region divider: x is the left edge plus the offset, full
     * height, and width Double.MIN_VALUE, the smallest positive double. Offsets are measured from
     * the composite's left edge.
     */
    public static List getVerticalRegionLineBoundsRects(ICompositeStatePresentation composite) {
        
        double  x         = composite.getMinX();
        double  y         = composite.getMinY();
        double  width     = Double.MIN_VALUE;
        double  height    = composite.getHeight();
        
        List  r = new ArrayList();

        double[] offset = composite.getVerticalRegionOffsets();
        
        for(int j=0; j<offset.length; j++){
            //boundに変換
            r.add(new Rectangle2d(x + offset[j], y, width, height));
        }
        
        return(r);
        
    }
    
    /**
     * Horizontal counterpart: one rectangle per divider at the top edge plus the offset, spanning
     * the full width, with height Double.MIN_VALUE.
     */
    public static List getHorizontalRegionLineBoundsRects(ICompositeStatePresentation composite) {

        double  x         = composite.getMinX();
        double  y         = composite.getMinY();
        double  width     = Double.MIN_VALUE;
        double  height    = width;
        
        List  r = new ArrayList();

        width = composite.getWidth();
        double[] offset = composite.getHorizontalRegionOffsets();
        
        for(int j=0; j<offset.length; j++){
            //boundに変換
            r.add(new Rectangle2d(x, y + offset[j], width, height));
        }
       
        return(r);
       
   }

    /**
     * Splits the composite into vertical regions from cumulative offsets measured from the left
     * edge. Example: left 0, width 100 and offsets {30, 70} give widths 30, 40 and 30 starting at
     * 0, 30 and 70; one offset {40} gives 40 and 60. Null or no offsets gives an empty list.
     */
    public static List getVerticalRegionBoundsRects(ICompositeStatePresentation composite) {

        List  r = new ArrayList();

        double[] offset = composite.getVerticalRegionOffsets();
        
        if(offset==null || offset.length==0){
            //リージョンなし
            return(r);
        }
        
        double  x = composite.getMinX();
        double  y = composite.getMinY();
        double  height = composite.getHeight();

        //左端
        double s = offset[0];
        r.add(new Rectangle2d(x, y, s, height));
        double pre = s;
        
        if (offset.length == 1) {
            s = composite.getWidth() - pre;
            r.add(new Rectangle2d(x + pre, y, s, height));
            return r;
        }
        
        //中間
        for(int j=1; j<offset.length;j++){
            s = offset[j] - pre;
            r.add(new Rectangle2d(x + pre, y, s, height));
            // pre advances to offset[j], the right edge of the region just added.
            pre += s;
        }

        //右端
        s = composite.getWidth() - pre;
        r.add(new Rectangle2d(x + pre, y, s, height));

        return(r);
        
   }
      
  /**
   * Splits the composite into stacked regions from offsets measured from the top edge. Example:
   * height 50 and offsets {20} give heights 20 and 30; null or no offsets gives an empty list.
   */
  public static List getHorizontalRegionBoundsRects(ICompositeStatePresentation composite) {
      
      List  r = new ArrayList();

      double[] offset = composite.getHorizontalRegionOffsets();
      
      if(offset==null || offset.length==0){
          //リージョンなし
          return(r);
      }
            
      
      double  x = composite.getMinX();
      double  y = composite.getMinY();
      double width = composite.getWidth();

      //上端
      double s = offset[0];
      r.add(new Rectangle2d(x, y, width, s));
      double pre = s;
      
      if (offset.length == 1) {
          s = composite.getHeight() - pre;
          r.add(new Rectangle2d(x, y + pre, width, s));
          return r;
      }
      
      //中間
      for(int j=1; j<offset.length; j++){
          s = offset[j] - pre;
          r.add(new Rectangle2d(x, y + pre, width, s));
          // pre advances to offset[j], the bottom edge of the region just added.
          pre += s;
      }
      
      //下端
      s = composite.getHeight() - pre;
      r.add(new Rectangle2d(x, y + pre, width, s));

      return(r);
      
 }
  public static boolean isPresentation(Object o) {
      return o instanceof IUPresentation;
  }
     
  public static boolean isJomtPresentation(Object o) {
      return o instanceof IJomtPresentation;
  }
  
  public static boolean isLabelPresentation(Object o) {
      return o instanceof ILabelPresentation;
  }
  
  public static boolean isPresentationContainer(Object o) {
      return o instanceof PresentationContainer;
  }
  
  public static boolean isPackagePresentation(Object o) {
      return o instanceof IPackagePresentation;
  }
  
  public static boolean isSubsystemPresentation(Object o) {
      return o instanceof ISubsystemPresentation;
  }
  
  public static boolean isRectPresentation(Object o) {
      return o instanceof IRectPresentation;
  }
  
  public static boolean isMessageCLPresentation(Object o) {
      return o instanceof IMessageCLPresentation;
  }

  public static boolean isMessagePresentation(Object o) {
      return o instanceof IMessagePresentation;
  }
  
  public static boolean isStateInvariantPresentation(Object o) {
      return o instanceof IStateInvariantPresentation;
  }
  
  public static boolean isInteractionUsePresentation(Object o) {
      return o instanceof IInteractionUsePresentation;
  }
  
  public static boolean isCombinedFragmentPresentation(Object o) {
      return o instanceof ICombinedFragmentPresentation;
  }
  
  public static boolean isAssociationPresentation(Object o) {
      return o instanceof IAssociationPresentation;
  }
  
  public static boolean isAssociationClassPresentation(Object o) {
      return o instanceof IAssociationClassPresentation;
  }
  
  public static boolean isTemplateBindingPresentation(Object o) {
      return o instanceof ITemplateBindingPresentation;
  }
  
  public static boolean isNotePresentation(Object o) {
      return o instanceof INotePresentation;
  }
  
  public static boolean isAssociationClassAnchorPresentation(Object o) {
      return o instanceof IAssociationClassAnchorPresentation;
  }
  
  public static boolean isNoteAnchorPresentation(Object o) {
      return o instanceof INoteAnchorPresentation;
  }
  
  public static boolean isPathPresentation(Object o) {
      return o instanceof IPathPresentation;
  }
  
  public static boolean isBinaryRelationPresentation(Object o) {
      return o instanceof IBinaryRelationPresentation;
  }  
  
  public static boolean isEREntityPresentation(Object o) {
      return o instanceof IEREntityPresentation;
  }
  
  public static boolean isERSubtypeRelationPresentation(Object o) {
      return o instanceof IERSubtypeRelationshipPresentation;
  }
  
  public static boolean isSwimlanePresentation(Object o) {
      return o instanceof ISwimlanePresentation;
  }
  
  public static boolean isCompositeStatePresentation(Object o) {
      return o instanceof ICompositeStatePresentation;
  }
  
  public static boolean isEntryPointPresentation(Object o) {
      return o instanceof IEntryPointPresentation;
  }
  
  public static boolean isExitPointPresentation(Object o) {
      return o instanceof IExitPointPresentation;
  }
  
  public static boolean isStubStatePresentation(Object o) {
      return o instanceof IStubStatePresentation;
  }
  
  /**
   * True only for subsystems that show their detail; anything else, including null, gives false.
   */
  public static boolean isDetailedSubsystemPresentation(Object o) {
      if (!(o instanceof ISubsystemPresentation)) {
          return false;
      }
      ISubsystemPresentation sp = (ISubsystemPresentation) o;
      return sp.getDetailVisibility();
  }
  
  /**
   * Covers entry points, exit points, pins, ports and activity parameter nodes.
   */
  public static boolean isPortTypePresentation(Object o) {
      return o instanceof IEntryPointPresentation 
              || o instanceof IExitPointPresentation
              || o instanceof IPinPresentation
              || o instanceof IPortPresentation
              || o instanceof IActivityParameterNodePresentaion;
  }
  
  public static boolean isPinPresentation(Object o) {
      return o instanceof IPinPresentation;
  }
  
  public static boolean isPortPresentation(Object o) {
      return o instanceof IPortPresentation;
      
  }
  
  /**
   * Same as the port-type test without activity parameter nodes.
   */
  public static boolean isNameMovablePresentation(Object o) {
      return isEntryPointPresentation(o) 
              || isExitPointPresentation(o)
              || isPinPresentation(o)
              || isPortPresentation(o);
  }
  
  /**
   * Forks, joins and stub states are all drawn as bars.
   */
  public static boolean isBarTypePresentation(Object o) {
      return o instanceof IForkPresentation 
              || o instanceof IJoinPresentation 
              || o instanceof IStubStatePresentation;
  }
  
  /**
   * Checks only for the merge presentation type.
   */
  public static boolean isDecisionMergePresentation(Object o) {
      return o instanceof IMergePresentation;
  }
  
  public static boolean isFramePresentation(Object o) {
      return o instanceof IFramePresentation;
  }
  
  public static boolean isClassifierPresentation(Object o) {
      return o instanceof IClassifierPresentation;
  }
  
  public static boolean isUsecasePresentation(Object o) {
      return o instanceof IUseCasePresentation;
  }

  public static boolean isRequirementPresentation(Object o) {
      return o instanceof IRequirementPresentation;
  }

  public static boolean isTestCasePresentation(Object o) {
      return o instanceof ITestCasePresentation;
  }
  
  public static boolean isClassifierRolePresentation(Object o) {
      return o instanceof IClassifierRolePresentation;
  }
  
  public static boolean isStateVertexPresentation(Object o) {
      return o instanceof IStateVertexPresentation;
  }
  
  public static boolean isSimpleStatePresentation(Object o) {
      return o instanceof ISimpleStatePresentation;
  }
  
  public static boolean isUsagePresentation(Object o) {
      return o instanceof IUsagePresentation;
  }
  
  /**
   * A usage presentation whose realization flag is set.
   */
  public static boolean isRealizationPresentation(Object o) {
      return isUsagePresentation(o) && ((IUsagePresentation) o).isRealization();
  }
  
  /**
   * Generalizations and containments are the types that can belong to a shared group, as getGroup
   * uses.
   */
  public static boolean isSharablePresentation(Object o) {
      return o instanceof IGeneralizationPresentation 
              || o instanceof IContainmentPresentation;
  }
  
  public static boolean isIncludePresentation(Object o) {
      return o instanceof IIncludePresentation;
  }
  
  public static boolean isDurationConstraintPresentation(Object o) {
      return o instanceof IDurationConstraintPresentation;
  }
  
  public static boolean isLinePresentation(Object o) {
      return o instanceof ILinePresentation;
  }
  
  public static boolean isTextPresentation(Object o) {
      return o instanceof ITextPresentation;
  }
  
  public static boolean isImagePresentation(Object o) {
      return o instanceof IImagePresentation;
  }
  
  public static boolean isMMTopicPresentation(Object o) {
      return o instanceof IMMTopicPresentation;
  }
  
  public static boolean isMMLinkPresentation(Object o) {
      return o instanceof IMMLinkPresentation;
  }
  
  public static boolean isNodePresentation(Object o) {
      return o instanceof INodePresentation;
  }
  
  public static boolean isNodeInstancePresentation(Object o) {
      return o instanceof INodeInstancePresentation;
  }
  
  public static boolean isComponentPresentation(Object o) {
      return o instanceof IComponentPresentation;
  }
  
  public static boolean isComponentInstancePresentation(Object o) {
      return o instanceof IComponentInstancePresentation;
  }
  
  public static boolean isInstancePresentation(Object o) {
      return o instanceof IInstancePresentation;
  }
  
  public static boolean isArtifactPresentation(Object o) {
      return o instanceof IArtifactPresentation;
  }
  
  public static boolean isPartPresentation(Object o) {
      return o instanceof IPartPresentation;
  }
  
  /**
   * True for binary relations whose model is a dependency marked hidden; anything else gives
   * false.
   */
  public static boolean isHiddenDependency(Object o) {
      if (!isBinaryRelationPresentation(o)) {
          return false;
      }
      IBinaryRelationPresentation rp = (IBinaryRelationPresentation) o;
      if (!(rp.getModel() instanceof UDependency)) {
          return false;
      }
      UDependency dependency = (UDependency) rp.getModel();
      return dependency.isHideDependency();
  }
  
  public static boolean isPolyLinePresentation(Object o) {
      return o instanceof IPolyLinePresentation;
  }
  
  /**
   * The diagram type is compared exactly against ten type strings; any other value gives false.
   */
  public static boolean isIconNotationAvailableDiagram(UDiagram diagram) {
      String type = diagram.getDiagramType();
      return type.equals("Class Diagram")
              || type.equals("UseCase Diagram")
              || type.equals("Sequence Diagram")
              || type.equals("Collaboration Diagram")
              || type.equals("Component Diagram")
              || type.equals("Deployment Diagram")
              || type.equals("CompositeStructure Diagram")
              || type.equals("Activity Diagram")
              || type.equals("FlowChart Diagram")
              || type.equals("Requirement Diagram");
      
  }
  
  /**
   * Null gives an empty immutable list. Ordinary elements contribute their own presentations minus
   * association-class anchors and paths; diagrams contribute none of their own. Later type checks
   * replace or extend the result: attributes and operations use their owner's, internal
   * transitions their state's, association ends add their association's, and template and Java
   * parameters use getAllPresentations.
   */
  public static List getAllRelatedPresentations(final UModelElement me) {
      if (me == null) {
          return Collections.emptyList();
      }
      List pps = new ArrayList();
      if (!(me instanceof UDiagram)) {
          List ps = me.getPresentations();
          for (int i = 0; i < ps.size(); i++) {
              IUPresentation p = (IUPresentation) ps.get(i);
              if (!(p instanceof IAssociationClassAnchorPresentation)
                      && !(p instanceof IAssociationPathPresentation)) {
                  pps.add(p);
              }
          }
      }
      if (me instanceof UClassifier) {
          UClassifier c = (UClassifier) me;
          // Classifiers used as object-flow or classifier-in-state types also bring in the object
          // flow states that use them.
          if (ClassifierUtil2.hasObjectFlowStateType(c) || ClassifierUtil2.hasClassifierInStateType(c)) { 
              pps.addAll(getAllPresentations(c));
          }
      }
      if (me instanceof UAttribute || me instanceof UOperation) {
          // Replaces rather than adds: the feature's own presentations gathered above are dropped.
          pps = getAllRelatedPresentations(((UFeature) me).getOwner());
      }
      if (me instanceof UTransition) {
          UTransition t =  (UTransition) me;
          UState s = t.getInternalTransitionInv();
          // Only internal transitions are redirected; other transitions keep their own
          // presentations.
          if (s != null) {
              pps = getAllRelatedPresentations(s);
          } 
      }
      if (me instanceof UAssociationEnd) {
          pps.addAll(getAllRelatedPresentations(((UAssociationEnd) me).getAssociation()));
      }
      if (me instanceof UTemplateParameter) {
          pps = getAllPresentations(me);
      }
      if (me instanceof JUParameter) {
          pps = getAllPresentations(me);
      }
      
      return pps;
  }
  
  /**
   * 指定されたモデル要素が参照するモデル要素の表示モデルを取得する。
   * 
   * @param me モデル要素
   * @return プレゼンテーションのリスト
   */
  public static List getAllRefferredModelPresentations(final UModelElement me) {     
      // An element with no simple wrapper yields an empty immutable list; otherwise the
      // presentations of every referred model are concatenated without removing duplicates.
      SimpleModelElement smm = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(me);
      if (smm == null) {
          return Collections.emptyList();
      } 
      List pps = new ArrayList();
      for (UModelElement rme : (List<UModelElement>) smm.collectReferredModels()) {
          pps.addAll(getAllPresentations(rme));
      }         
      return pps;
  }

  /**
   * For each classifier-in-state typed by the classifier, takes the presentations of the first
   * entry in its typeInv list, cast to an object flow state; further entries are ignored.
   */
  private static Collection getAllPresentations(UClassifier c) { 
      List tis =  new ArrayList(c.getTypeInv());
      List pps = new ArrayList();
      for (Object ti : tis) {
          if (ti instanceof UClassifierInState) {
              UClassifierInState uis = (UClassifierInState) ti;
              Collection ps = ((UObjectFlowState) uis.getTypeInv().get(0)).getPresentations();
              pps.addAll(ps);
          }
      }
      return pps;
  }

  /**
   * Own presentations plus those of the element that draws it: a feature's owner except for ports,
   * a parameter's operation owner, a classifier-in-state's first object flow state, a template
   * parameter's template, a template-parameter class's template, an attribute link's instance or
   * an action's message. The branches are exclusive and tested in this order.
   */
  public static List getAllPresentations(UModelElement me) {
      if (me == null) {
          return Collections.emptyList();
      }
      List pps = new ArrayList();
      pps.addAll(me.getPresentations());
      if (me instanceof UFeature) {
          if (me instanceof UPort) {
              // Ports return only their own presentations.
              return pps;
          }
          UClassifier c = ((UFeature) me).getOwner();
          if (c != null) {
              pps.addAll(JomtUtilities.cast(IUPresentation.class, 
                      c.getPresentations()));
          }
      } else if (me instanceof JUParameter) {
          UBehavioralFeature f = ((JUParameter) me).getBehavioralFeature();
          if (f != null) {
              UClassifier c = f.getOwner();
              pps.addAll(JomtUtilities.cast(IUPresentation.class, 
                      c.getPresentations()));
          }
      } else if (me instanceof UClassifierInState) {
          UClassifierInState uis = (UClassifierInState) me;
          pps.addAll(JomtUtilities.cast(IUPresentation.class, 
              ((UObjectFlowState) uis.getTypeInv().get(0)).getPresentations()));
      } else if (me instanceof UTemplateParameter) {
          UTemplateParameter tp = (UTemplateParameter) me;
          pps.addAll(JomtUtilities.cast(IUPresentation.class, 
              tp.getSignatrue().getTemplate().getPresentations()));
      } else if (SimpleClassifier.isTemplateParameteredClass(me)) {
          pps.addAll(((UClassifier) me).getOwningParameter().getSignatrue().getTemplate().getPresentations());
      } else if (me instanceof UAttributeLink) { 
          pps.addAll(((UAttributeLink) me).getInstance().getPresentations());
      } else if (me instanceof UAction) {
          pps.addAll(((UAction) me).getMessage().getPresentations());
      }
      
      return pps;
  }
  
  public static boolean isActivationPresentation(Object o) {
      return o instanceof IActivationPresentation;
  }
  
  /**
   * Truncates to maxLength characters and appends the suffix, so the result can be three
   * characters longer than maxLength: "abcdef" with 3 gives "abc...".
   */
  public static String getDisplayLabel(IUPresentation p, int maxLength) {
      String result = getDisplayLabel(p);
      if (result.length() > maxLength) {
          result = result.substring(0, maxLength) + OMMISION;
      }
      return result;
  }

  /**
   * Suffix appended to truncated labels.
   */
  private static final String OMMISION = "...";

  /**
   * Null gives "". The message-CL test comes before the label test; state lines use their
   * condition label. Newlines become single spaces so the label fits on one line.
   */
  public static String getDisplayLabel(IUPresentation p) {
      if (p == null) {
          return "";
      }
      String result = "";
      if (p instanceof MessageCLPresentation) {
          result = p.getName();
      } else if (p instanceof ILabelPresentation) {
          result = ((ILabelPresentation) p).getLabel();
      } else if (p instanceof IStateLinePresentation) {
          IStateLinePresentation slp = (IStateLinePresentation) p;
          result = slp.getStateConditionPresentation().getLabel();
      } else {
          result = p.getName();
      }
      
      if (result == null) {
          result = "";
      }
      return result.replace("\n", " ");
  }
  
  /**
   * For an association end, the presentations of the opposite end are checked instead of its own;
   * without an opposite end nothing happens.
   */
  public static void removeInvalidPartPresentations(EntityStore store, UProperty part) {

      List l = part.getPresentations();
      if (part instanceof UAssociationEnd) {
          UAssociationEnd ae = (UAssociationEnd) part;
          UAssociationEnd iae = SimpleAssociationEnd.getOppositeAssociationEnd(ae);
          if(iae == null){
              return;
          }
          l = iae.getPresentations();
      }

      removeInvalidParts(store, l);
  }
  
  /**
   * After the part's own check, also checks part presentations drawn inside any presentation of
   * the new type, each only once.
   */
  public static void removeInvalidPartPresentations(EntityStore store, UProperty part, UClassifier newValue) {
      removeInvalidPartPresentations(store, part);
      if (newValue != null) {
          List<IClassifierPresentation> cps = JomtUtilities.cast(IClassifierPresentation.class, newValue.getPresentations());
          List l =  cps.stream().flatMap(p -> p.getAllSubElements().stream())
                  .filter(e -> e instanceof IPartPresentation).map(e -> (IPartPresentation) e).distinct().toList();
          removeInvalidParts(store, l);
      }
  }
  
  /**
   * Iterates over a copied array, so the loop is unaffected if a deletion changes the list. A part
   * is deleted from its diagram when its container's model wraps a simple classifier that rejects
   * it; each deletion is a separate removePresentations call on one command object.
   */
  private static void removeInvalidParts(EntityStore store, List l) {
      DeleteFromDgmCommand deleteCommand = new DeleteFromDgmCommand();
      for (Object o : l.toArray()) {
          if (o instanceof IPartPresentation) {
              IPartPresentation p = (IPartPresentation) o;
              if (p.getModel() instanceof UProperty) {
                  UProperty part = (UProperty) p.getModel();
                  UModelElement me = p.getContainer().getModel();
                  if (SimpleUmlUtil.getSimpleUml(me) instanceof SimpleClassifier) {
                      SimpleClassifier sCls = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(me);
                      if (!sCls.isValidPart(part)) {
                          deleteCommand.removePresentations(store, p.getDiagram(), new IUPresentation[] {p});
                      }
                  }
              }
          }
      }
  }
}

/*
 * Switches the chosen diagram presentations between notation types and then fixes their position,
 * size and attached relations. The notation types are 0 normal, 1 icon and 2 custom icon, plus 3,
 * which only interfaces get. setArgumentString sets the mode flags. execute then takes the
 * targets, or the current selection if none were set, and removes interface partners with
 * collectPartnerInterfaces. It stops if canIconify refuses, then checks each target's stereotype
 * with isIconAllowed inside one transaction and hands it to the matching apply*Notation method.
 * The iconMode field is shared state and is rewritten per target, so the value each apply method
 * sees depends on the steps run before it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityParameterNodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationContainer;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.golf.util.AppProperties;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectManager;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import com.change_vision.judebiz.model.BizModelUtil;

import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Command configured through setTargets and setArgumentString before execute runs; execute also
 * writes back into targets and iconMode.
 */
public class ModIconCommand extends AbstractCommand {
    /**
     * When still null at execute, this is filled from the current diagram selection;
     * collectPartnerInterfaces later nulls entries that are partners of another selected
     * interface.
     */
    private IUPresentation[] targets;
    /**
     * Current notation mode handed to the apply methods: 0 normal, 1 icon, 2 custom icon; 3
     * appears only while a classifier is applied for an interface of type 1 or 3.
     */
    private int iconMode = 0;
    /**
     * When true, the apply methods set the notation even if the presentation already has the
     * requested type, so picking another custom icon still takes effect.
     */
    private boolean selectCustomedIconFlag = false;
    /**
     * When true, each target's notation flips between 0 and 1 according to its current type
     * instead of following the argument.
     */
    private boolean alwaysChange = false; 
    public void setTargets(IUPresentation[] targets) {
        this.targets = targets;
    }
    
    /**
     * モード　0ノーマル，1アイコン，2カスタムアイコン
     */
    @Override
    public void setArgumentString(String str) 
    {
        // Every call resets alwaysChange and selectCustomedIconFlag, but iconMode changes only for
        // a recognised string; a null or "alwaysChange" argument leaves the previous iconMode in
        // place.
        if (str != null && str.equalsIgnoreCase("alwaysChange")){
            alwaysChange = true;
        }
        else {
            alwaysChange = false;
        }
        // "true" and "false" are accepted as aliases for icon and normal mode.
        if(str != null && str.equalsIgnoreCase("true")) 
        {
            iconMode = 1;
        }
        else if(str != null && str.equalsIgnoreCase("false")) 
        {
            iconMode = 0;
        }
        if (str != null && str.equalsIgnoreCase("normal"))
        {
                iconMode = 0;
        }
        else if (str !=null && str.equalsIgnoreCase("icon"))
        {
                iconMode = 1;
        }
        else if (str !=null && str.equalsIgnoreCase("customedIcon"))
        {
        	iconMode = 2;
        }
        // This branch runs last, so "selectCustomedIcon" always ends in mode 2 with the flag set.
        if (str != null && str.equalsIgnoreCase("selectCustomedIcon")){
            // selectCustomedIconFlagがtrueの時はiconModeの見た目と違っても別アイコンな指定でも
        	// アイコンの処理は行う。
        	selectCustomedIconFlag = true;
        	iconMode = 2;
        }
        else {
        	selectCustomedIconFlag = false;
        }
    }
    
    @Override
    public void execute() {
        try 
        {
        // The document is fetched before the target check because the same instance must begin,
        // commit or abort the transaction below.
        EntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        // Only selected models that are PresentationHolder instances contribute a presentation;
        // other selected items are ignored.
        if (targets==null) {
            java.util.List list = new ArrayList();
            Object[] models = AppContext.viewManager.getCurrentDiagramView().getSelectedModels();
            for (int i = 0; i < models.length; i++) {
                if (models[i] instanceof PresentationHolder) {
                    list.add(((PresentationHolder) models[i]).getPresentation());
                }
            }
            targets = (IUPresentation[]) list.toArray(new IUPresentation[0]);
        }

        // An empty selection ends the command without opening a transaction.
        if (targets==null || targets.length==0) return;
        // This must run before the loop: it nulls partner entries inside targets and returns them,
        // so the loop skips partners and touches only their owning interface.
        List partners = collectPartnerInterfaces();

        // canIconify may show a message and stop the command; no transaction has been opened yet,
        // so nothing needs aborting.
        if(!canIconify()) return;
        try {
            // When useTransaction is false, no begin, commit or abort is issued here.
            if (useTransaction) {
				doc.beginTransaction();
			}
            for (int i = 0; i < targets.length; i++) 
            {
            	IUPresentation target = targets[i];
            	// Null entries come from collectPartnerInterfaces, which clears partners in place.
            	if (partners.contains(target) || target == null) 
            	{
					continue;
					
				}
            	// A classifier whose class type is 1 is left alone only when switching to icon
            	// mode 1; other modes still process it.
            	if((target instanceof IClassifierPresentation) 
            			&& ((IClassifierPresentation)target).getClassType()==1
            			&& this.iconMode==1)
            	{
            		continue;
            	}

            	// The model checked for a stereotype depends on the presentation kind: a
            	// classifier's own model; an action state's own model, skipped on business
            	// diagrams; the base classifier of an object or classifier role; the type of an
            	// object flow state's classifier-in-state; an instance's base class. Any other
            	// kind is skipped. The instanceof tests run in order and the first match wins.
            	UModelElement model = null;
                if (target instanceof IClassifierPresentation) 
                {
                    model = ((IClassifierPresentation) target).getModel();
                } 
                else if (target instanceof IActionStatePresentation) {
                    model = ((IActionStatePresentation) target).getModel();
                    if (com.change_vision.judebiz.model.BizDiagramUtil.isBizDiagram(target.getDiagram())) 
                    {
						continue;
					}
                } 
                else if (target instanceof IObjectPresentation
                        || target instanceof IClassifierRolePresentation) {
                    // The cast assumes the model behind an object or classifier role presentation
                    // is a UClassifierRole.
                    model = ((UClassifierRole) target.getModel()).getBase();
                } 
                else if (target instanceof IObjectFlowStatePresentation) 
                {
                    model = ((UClassifierInState) ((UObjectFlowState) target
                            .getModel()).getType()).getType();
                } 
                else if (target instanceof IInstancePresentation) 
                {
                	model = ((IInstancePresentation) target).getBaseClass();
                } 
                else 
                {
                    continue;
                }

                //アイコン方法　mode　を確認して　その条件が要求しているアイコンフォーマットと違っていたら
                //ここでアイコンフォーマットを変更する
                if( this.alwaysChange ) //自動的に変更するときのみ　
                {
                	//this.iconMode は　//モード　0ノーマル，1アイコン，2カスタムアイコン
                	int nowtype = ((IJomtPresentation)target).getNotationType();
                	// Type 1 becomes 0 and type 0 becomes 1; for any other type, iconMode keeps
                	// whatever value the argument or the previous target left.
                	if( nowtype == 1 ){
                		//アイコンスタイルから　ノーマルに変換する
                		iconMode=0;
                	}else if( nowtype == 0 ){
                		//ノーマルスタイルから　アイコンに変換する
                		iconMode=1;
                	}
                }//自動変換　end

                // Both preferences are re-read for each target.
                boolean usb = AppContext.preferences.getBoolean("basic.seq_col.allow_usecase_base_class");
                boolean usubsub = AppContext.preferences.getBoolean("basic.seq_col.allow_subsystem_base_class");

                // A use case used as the base of an object skips the stereotype check when the
                // preference allows it. A subsystem in the same role also skips it, except in
                // custom-icon mode, where that target is skipped.
                if(! ( (model instanceof UUseCase) && usb && (target instanceof IObjectPresentation) ) )   
                {
                	//USUBSYSTEM
                	if(! ( (model instanceof USubsystem) && usubsub && (target instanceof IObjectPresentation)) )
                	{

                        // 設定されているステレオタイプを取り出す
                        UStereotype stereo = (model != null) ? model.getStereotype() : null;
                        // A null model also lands here, so targets without a resolvable model or
                        // stereotype are never changed.
                        if (stereo == null) 
                        {
                            continue;
                        }

                        // 設定されているステレオタイプ文字列を取り出す
                        String stereoStr = stereo.getNameString();

                        //アイコン可能かの確認
                        if( ! isIconAllowed((IJomtPresentation)target, stereoStr,this.iconMode ) )
                        {
                        	continue;
                        }

                	}
                	else if (this.iconMode == 2)
                	{
                		continue;
                	}
                }
                
                // For a classifier in icon mode the mode is chosen by interface type. Example:
                // iconMode 1 and interface type 2 gives applyClassifierNotation mode 2, and
                // savedMode puts 1 back for the next target.
                if(target instanceof IClassifierPresentation)
                {
                	// インタフェースの種別に応じてアイコンモードを切り替える
                	int savedMode = this.iconMode;
                	if(this.iconMode==1)
                	{
	                	if( ((IClassifierPresentation)target).getInterfaceType() == 1)
	                	{
	                		// This rewrites the iconMode field itself; the previous value is
	                		// restored after this target is applied. Interface
	                		// type 1 or 3 selects mode 3, type 2 selects mode 2, and any other
	                		// type keeps mode 1.
	                		this.iconMode = 3;
	                	}
	                	else if(((IClassifierPresentation)target).getInterfaceType() == 2)
	                	{
	                		this.iconMode = 2;
	                	}
	            		else if(((IClassifierPresentation)target).getInterfaceType() == 3)
	            		{
	            			this.iconMode = 3;
	            		}
	            		
                	}
                
                	// iconMode is restored right after applying, so the interface-specific mode
                	// never leaks into later targets.
                	this.applyClassifierNotation((IClassifierPresentation) target);
                	this.iconMode = savedMode;
                } 
                else if (target instanceof IObjectPresentation) 
                {
                    // IObjectPresentation is tested before IInstancePresentation, so an object
                    // presentation always takes the object path.
                    this.applyObjectNotation((IObjectPresentation) target);
                } 
                else if (target instanceof IInstancePresentation) 
                {
                    this.applyInstanceNotation((IInstancePresentation) target);
                } 
                else if (target instanceof IActionStatePresentation) 
                {
                    this.applyActionStateNotation((IActionStatePresentation) target);
                } 
                else if (target instanceof IObjectFlowStatePresentation) 
                {
                    this.applyObjectFlowNotation((IObjectFlowStatePresentation)target);
                }
            }
            // The commit covers all targets at once, so one failing target aborts the whole batch.
            if (useTransaction) {
				doc.commitTransaction();
			}
        } catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            
            if (useTransaction) {
				doc.abortTransaction();
			}
        } 
        catch (Exception  ex) {
            if (useTransaction) {
				doc.abortTransaction();
			}
            throw ex;
        }
        finally 
        {
        }
        } catch (Exception e) {
            // Also catches failures before the transaction, such as the project, view or selection
            // lookups at the start.
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * Owners here are interface classifiers with interface type 0. Every interface target in an
     * owner's partner list is collected and nulled in targets. Example: targets [A, B], A has type
     * 0 and its partner list holds B; the result is [B] and targets becomes [A, null].
     */
    private List collectPartnerInterfaces() 
    {
        List list = new ArrayList();
        for (int i = 0; i < targets.length; i++) 
        {
            if (!(targets[i] instanceof IClassifierPresentation)
                    || !StereotypeUtil.isInterface(targets[i].getModel()))
            {
                continue;
            }
            
            // Only interface type 0 acts as an owner whose partners are gathered.
            if (((IClassifierPresentation)targets[i]).getInterfaceType()!=0) 
            {
				continue;
			}

            for (int j = 0; j < targets.length; j++) 
            {
                if (!(targets[j] instanceof IClassifierPresentation)
                        || !StereotypeUtil.isInterface(targets[j].getModel())
                        || !((IClassifierPresentation)targets[i]).getPartner().contains(targets[j]))
				{
					continue;
					
				}
				// The contains check keeps the list free of duplicates when two owners share a
				// partner.
				if (!list.contains(targets[j])) 
				{
					list.add(targets[j]);
				}
				// Nulling inside the outer loop means a partner is never treated later as an owner
				// itself, because a null fails the instanceof test.
				targets[j] = null;
            }
        }
        return list;
        
    }
    /**
     * 分類子のアイコン化、通常化を実装したユーティリティメソッド。
     * @param p 分類子プレゼンテーション
     */
    private void applyClassifierNotation(IClassifierPresentation p) {
        // prev is captured before the type changes because the alignment and width code needs the
        // old type.
        int prev = p.getNotationType();
        if ((prev == iconMode)  && !selectCustomedIconFlag) // 現在のアイコンモードで、カスタムなアイコン指定ではない
			return;
        p.setNotationType( iconMode );
        this.updateClassifierGeometry(p, prev);
    }
    
    

    /**
     * ステレオタイプ文字列により、アイコン化の有無を調べるユーティリティメソッド。
     * @param stereoStr ステレオタイプ文字列
     * @param mode アイコン化モード
     * @return アイコン化可能ステレオタイプなら true, アイコン化不可能ステレオタイプなら false
     */
    private boolean isIconAllowed(IJomtPresentation target, String stereoStr, int mode) 
    {
        // Mode 0 is always allowed; mode 1 needs a stereotype that StereotypeUtil accepts for that
        // presentation kind; mode 2 needs a supported class plus a profile stereotype definition
        // that validates the target; mode 3 and any other value return false.
        if (mode == 0) //通常モード
        {
			return true; //通常設定
		}

        if (mode == 1) //アイコンモード
        {
            // Without a stereotype name there is no icon to switch to.
            if (stereoStr == null) {    // ステレオタイプ未設定
                return false;          // アイコン化不可能
            }
            
            // 分類子
            if ((target.getClass().equals(ClassifierPresentation.class) || 
            		 target.getClass().equals(AssociationClassPresentation.class)     	
                ) && StereotypeUtil.canBeIconClassifier(stereoStr)) {
                return true;
            }

            //object 
            if ((
            		target.getClass().equals(ObjectClassPresentation.class) ||
            		target.getClass().equals(ObjectPresentation.class) ||
            		target.getClass().equals(ClassifierRolePresentation.class)
            	) &&
                    StereotypeUtil.canBeIconObject( stereoStr ) ) {
                return true;
            }
            
            if (target.getClass().equals(ActionStatePresentation.class) 
			&& StereotypeUtil.canBeIconActionState(stereoStr) ) {
                return true;
            }
            
            if ((target.getClass().equals(ObjectFlowStatePresentation.class) || 
            	 target.getClass().equals(ActivityParameterNodePresentation.class) 	
                ) && StereotypeUtil.canBeIconObjectFlowState(stereoStr)) {
                return true;
            }
            return false;
        }

        // Custom icons are checked against the stereotype definition registered for the target's
        // icon ID; a missing definition rejects the change.
        if( this.supportsIcon( target ) && mode==2 )
        {
			//カスタムアイコンによる変換の場合　frameworkに問い合わせる iconが作成可能か
        	StereotypeDefinition sdef = UMLProfileManager.instance().getStereotypeDefinition( target.getIconID() );
        	if( sdef==null )
			{
				return false;
			}
        	
        	if ( sdef.isValidIcon( target ) )
			{
				return true;
			}
        }
        
        return false;
    }
    
    /**
     * Exact-class whitelist of presentations that can take a custom icon; subclasses of these
     * classes are not included.
     */
    private boolean supportsIcon( IJomtPresentation target )
    {
    	return (
        		target.getClass().equals(ClassifierPresentation.class) ||
        		target.getClass().equals(UseCasePresentation.class) ||
        		target.getClass().equals(AssociationClassPresentation.class) ||

        		target.getClass().equals(ArtifactPresentation.class) ||
        		target.getClass().equals(ComponentPresentation.class) ||
        		target.getClass().equals(ComponentInstancePresentation.class) ||
        		target.getClass().equals(NodePresentation.class) ||
        		target.getClass().equals(NodeInstancePresentation.class) ||
        		
        		target.getClass().equals(ObjectClassPresentation.class) ||
        		target.getClass().equals(ObjectPresentation.class) ||
        		target.getClass().equals(ClassifierRolePresentation.class) ||
        		target.getClass().equals(ActionStatePresentation.class) ||

        		target.getClass().equals(ObjectFlowStatePresentation.class) ||
            	target.getClass().equals(ActivityParameterNodePresentation.class) || 
            	
            	target.getClass().equals(RequirementPresentation.class) || 
            	target.getClass().equals(TestCasePresentation.class)
            	);
    }
    
	/**
	 * インスタンスのアイコン化、通常化を実装したユーティリティメソッド。
	 * @param p インスタンスプレゼンテーション
	 */
	private void applyInstanceNotation(IInstancePresentation p) {
        // Same skip rule as applyClassifierNotation; an instance only needs a resize afterwards.
        int prev = p.getNotationType();
        if(( prev== iconMode ) && !selectCustomedIconFlag) // 現在のアイコンモードで、カスタムなアイコン指定ではない
			return;
        p.setNotationType( iconMode );
        this.refreshInstance( p, prev );
	}
	
	/**
	 * アクティビティを構成するアクティビティ状態のアイコン化、通常化を実装したユーティリティメソッド。
	 * @param p アクティビティ状態プレゼンテーション
	 */
	private void applyActionStateNotation(IActionStatePresentation p) {
        // The type is set before changeActionStateNotation runs because the alignment reads the
        // new type.
        int prev = p.getNotationType();
        if(( prev== iconMode ) && !selectCustomedIconFlag) // 現在のアイコンモードで、カスタムなアイコン指定ではない
			return;
        p.setNotationType( iconMode );
        this.changeActionStateNotation( p, prev );
	}
	
	/**
	 * アクティビティ状態のアイコン化、通常化にともない、アクティビティ状態の見た目を変更するユーティリティメソッド。
	 * @param p アクティビティ状態プレゼンテーション
	 * @param prev 変更前のアイコンモード
	 */
	private void changeActionStateNotation(IActionStatePresentation p, int prev) {
		// The location is cloned because the align methods replace it, and the old value is needed
		// to shift the pins.
		Pnt2d oldLocation = (Pnt2d) p.getLocation().clone();
		// Returning to normal keeps the left edge; any icon type keeps the right edge.
		if (p.getNotationType() == 0) {
			this.alignActionStateLeft(p, prev);
		} else {
			this.alignActionStateRight(p, prev);
		}
		Pnt2d newLocation = (Pnt2d) p.getLocation().clone();
		// Each pin among the clients moves by the same offset as the action. Example: the action
		// moves from (100,50) to (80,50), so a pin at (120,60) goes to (100,60).
		for (Iterator ite = p.getClients().iterator(); ite.hasNext();) {
			Object rel = ite.next();
			if (rel instanceof IPinPresentation) {
				IPinPresentation pin = (IPinPresentation) rel;
				Pnt2d oldPinLocation = (Pnt2d) pin.getLocation().clone();
				oldPinLocation.add(newLocation);
				oldPinLocation.sub(oldLocation);
				pin.setLocation(oldPinLocation);
			}
		}
		// Auto-resize is switched on so the shape fits the new notation after the location change.
		p.setAutoResize(true);
		p.resize();
	}
	
	/**
	 * アクティビティ状態のアイコン化、通常化にともない、アクティビティ状態の表示座標を左詰めにするユーティリティメソッド。
	 * @param p アクティビティ状態プレゼンテーション
	 * @param prev 変更前のアイコンモード
	 */
	private void alignActionStateLeft(IActionStatePresentation p, int prev) {
		// The new x keeps the left edge fixed, using the default width as the old width. Example:
		// x 100, old width 80, new width 40 gives 100-40+20=80.
		if(p.shouldKeepCenter()){return;} //中心を維持する場合は位置を変えない
		double oldWidth = p.getDefaultWidth();
		Pnt2d oldCenter = p.getLocation();
		double newWidth = getActionStateNotationWidth(p, prev);
		p.setLocation(new Pnt2d(
			oldCenter.x - oldWidth / 2 + newWidth / 2,
			oldCenter.y));
	}
	
	/**
	 * アクティビティ状態のアイコン化、通常化にともない、アクティビティ状態の表示座標を右詰めにするユーティリティメソッド。
	 * @param p アクティビティ状態プレゼンテーション
	 * @param prev 変更前のアイコンモード
	 */
	private void alignActionStateRight(IActionStatePresentation p, int prev) {
		if(p.shouldKeepCenter()){return;}
		// The new x keeps the right edge fixed. Example: x 100, width 120, new width 40 gives
		// 100+60-20=140.
		double oldWidth = p.getWidth();
		Pnt2d oldCenter = p.getLocation();
		double newWidth = getActionStateNotationWidth(p, prev);
		UActivityDiagram diagram = (UActivityDiagram) p.getDiagram();
		UPartition pPart = PartitionUtil.getMyPartition(diagram, p.getModel(), false);
		double right = oldCenter.x + oldWidth / 2 - newWidth / 2;
		// Inside a partition, x never drops below the x of the partition's first presentation.
		if (pPart != null) {
			right = Math.max(right, ((ISwimlanePresentation) pPart.getPresentations().get(0)).getLocation().x);
		}
		p.setLocation(new Pnt2d(right, oldCenter.y));
	}
	
	/**
	 * アクティビティ状態のアイコン化、通常化にともない、アクティビティ状態の変更後の横幅を取得するユーティリティメソッド。
	 * @param p アクティビティ状態プレゼンテーション
	 * @param prev 変更前のアイコンモード
	 * @return 変更後のアクティビティ状態の横幅 [double]
	 */
	private double getActionStateNotationWidth(IActionStatePresentation p, int prev) {
		// Custom type 2 uses the default width. Going from 2 to 0, or leaving icon type 1, uses
		// the current width. Everything else uses the default width.
		double newWidth = 0;
		if (p.getNotationType() == 2) {
			newWidth = p.getDefaultWidth();
		} else {
			if (prev == 2 && p.getNotationType() == 0) { //プロファイルオブジェクト　タイプのどう操作時
				newWidth = p.getWidth();
			} else if (prev == 1) {
				newWidth = p.getWidth();
			} else {
				newWidth = p.getDefaultWidth();
			}
		}
		return newWidth;
	}

    /**
     * 分類子のアイコン化、通常化に伴って、ジオメートリの変更や関連の連結付け替えを行う。
     * @param p 分類子プレゼンテーション
     * @param prev アイコン変更前のアイコンモード
     */
    private void updateClassifierGeometry(IClassifierPresentation p, int prev) {
        // The bounds are taken before moving so adjustAttachedClients can shift attached clients
        // from the old rectangle to the new one.
        Rectangle2d oldRect = p.getBoundsRect();
        // Components and nodes keep their position; only clients, the interface work and the
        // resize below apply to them.
        if(p instanceof IComponentPresentation || p instanceof INodePresentation){
            ;
        }
        else{
            if (p.getNotationType()==0) {
                this.alignClassifierLeft(p,prev);
            }else{
                this.alignClassifierRight(p,prev);
            }
        }
        p.adjustAttachedClients(oldRect,p.getBoundsRect());

        // Interfaces also need their partner presentations and relation end points brought in line
        // with the new notation.
        if (StereotypeUtil.isInterface(p.getModel())) {
            updateInterfacePartner(p);
            p.changeEndPointForIF();
        }
        
        // updatePartner runs after the resize so partners follow the final size.
        p.setAutoResize(true);
        p.resize();
        p.updatePartner();
    }

    private void updateInterfacePartner(IClassifierPresentation p) {
        // For icon types 1 and 3, a missing partner is created and relations are redistributed.
        // Otherwise the type is corrected to 3 when a usage exists, or to 1 when a realization
        // exists. For any other type, relations move back to p and the partners are deleted.
        if (p.getNotationType()==1
            || p.getNotationType()==3) {
            if( p.needCreatePartner()){
                this.createPartner(p);
                p.dispatchRelationsForInterface();
            }else if(p.containsUsage()) {
                p.setNotationType(3);
            }else if(p.containsRealization()){
                p.setNotationType(1);
            }
        } else {
            this.reconnectRelations(p);
            this.deletePartners(p,p.getPartner());
        }
    }

    /**
     * Partner dependencies are removed before the delete command runs.
     */
    private void deletePartners(IClassifierPresentation p, java.util.List partner) {
        PresentationCleaner.removeDependenciesOfPartners(p);
        DeleteFromDgmCommand cmd = new DeleteFromDgmCommand();
        // The nested delete is told not to use its own transaction and to skip its confirmation.
        cmd.setUseTransaction(false);
        cmd.setSkipConfirm(true);
        cmd.setPresentations((IUPresentation[]) partner.toArray(new UPresentation[partner.size()]));
        
        executeCommand(cmd);
    }

    /**
     * Relations attached to a partner are re-pointed at p: the target end if the partner was the
     * target, otherwise the source end. Hidden dependencies and non-binary clients stay where they
     * are.
     */
    private void reconnectRelations(IClassifierPresentation p) {
        java.util.List partners = p.getPartner();
        Iterator iterator = partners.iterator();
        while (iterator.hasNext()) {
            IClassifierPresentation partner = (IClassifierPresentation) iterator
                    .next();
            // The clients are copied into an array before the loop, so changing relation ends does
            // not iterate the live collection.
            Object[] tData=partner.getClients().toArray();
            for(int j=0;j<tData.length;j++)
            {
                IUPresentation uPresentation =(IUPresentation)tData[j];
                if(!(uPresentation instanceof IBinaryRelationPresentation)) {
					continue;
				}
                if((uPresentation instanceof IDependencyPresentation)&&
                    (SimpleDependency.isHideDependency((UDependency)uPresentation.getModel()))
                ){
					continue;
				}
                IBinaryRelationPresentation rp = (IBinaryRelationPresentation) uPresentation;
                if (rp.getTargetPresentation() == partner) {
                    rp.setTargetPresentation(p);
                } else {
                    rp.setSourcePresentation(p);
                }
            }
        }
    }

	/**
	 * パートナーを作成するユーティリティメソッド。
	 * @return パートナープレゼンテーション
	 */
    private IClassifierPresentation createPartner(IClassifierPresentation classifierPresen) {
        // The partner is created on the diagram of the current view.
        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        CreatePartnerCommand cmd = new CreatePartnerCommand();
        cmd.setDiagram(diagram);
        cmd.setPresentation(classifierPresen);
        // The partner is tied to the first usage, or failing that the first dependency; this may
        // still be null if neither exists.
        IDependencyPresentation dep = classifierPresen
                .getFirstUsage();
        if (dep==null) {
			dep=classifierPresen.getFirstDependency();
		}
        cmd.setDependency(dep);
        executeCommand(cmd);
        return (IClassifierPresentation) cmd.getCreatedPresentations().get(0);
    }

	/**
	 * 分類子を左詰めにするユーティリティメソッド。
	 * @param p 分類子プレゼンテーション
	 * @param prev 変更前のアイコンモード
	 */
	private void alignClassifierLeft(IClassifierPresentation p, int prev) {
		// Same left-edge formula as for action states; with a width of 0 from
		// getClassifierNotationWidth, x moves left by half the default width.
		if(p.shouldKeepCenter()){return;}
		double oldWidth = p.getDefaultWidth();
		Pnt2d oldCenter = p.getLocation();
		double newWidth = getClassifierNotationWidth(p, prev);
		p.setLocation(new Pnt2d(
			oldCenter.x - oldWidth / 2 + newWidth / 2,
			oldCenter.y));
	}
	
	/**
	 * 分類子を右詰めにするユーティリティメソッド。
	 * @param p 分類子プレゼンテーション
	 * @param prev 変更前のアイコンモード
	 */
	private void alignClassifierRight(IClassifierPresentation p, int prev) {
		// Right-edge formula. Example: an entity class 120 wide at x 100 becomes 40 wide at
		// 100+60-20=140.
		if(p.shouldKeepCenter()){return;}
		double oldWidth = p.getWidth();
		Pnt2d oldCenter = p.getLocation();
		double newWidth = getClassifierNotationWidth(p, prev);
		p.setLocation(new Pnt2d(
			oldCenter.x + oldWidth / 2 - newWidth / 2,
			oldCenter.y));
	}
	
	/**
	 * インスタンスのアイコン化、通常化にともない、インスタンスの表示を改めるユーティリティメソッド。
	 * @param p インスタンスプレゼンテーション
	 * @param prev アイコン変更前のアイコンモード
	 */
	private void refreshInstance(IInstancePresentation p, int prev) {
		// Instances only need a resize; prev is not consulted.
		p.setAutoResize(true);
		p.resize();
	}
	
	/**
	 * オブジェクトフローのアイコン化、通常化を実装したユーティリティメソッド。
	 * @param p オブジェクトフロープレゼンテーション
	 */
	private void applyObjectFlowNotation(IObjectFlowStatePresentation p) {
        // Same skip rule as the other apply methods, followed by a label resize.
        int prev=p.getNotationType();
        if(( prev == iconMode ) && !selectCustomedIconFlag) // 現在のアイコンモードで、カスタムなアイコン指定ではない
			return;
        p.setNotationType(iconMode);
        this.refreshLabel(p, prev);
	}
	
	/**
	 * オブジェクトのアイコン化、通常化を実装したユーティリティメソッド。
	 * @param p オブジェクトプレゼンテーション
	 */
	private void applyObjectNotation(IObjectPresentation p) {
        // Objects switch notation the same way as object flow states.
        int prev = p.getNotationType();
        if(( prev== iconMode ) && !selectCustomedIconFlag) // 現在のアイコンモードで、カスタムなアイコン指定ではない
			return;
        p.setNotationType(iconMode);
        this.refreshLabel( p, prev );
	}
	
	/**
	 * Resizing alone is enough for label-based presentations; no repositioning is done.
	 */
	private void refreshLabel(ILabelPresentation p, int prev) {
		p.setAutoResize(true);
		p.resize();
	}

	/**
	 * 分類子のアイコン化、通常化にともない、分類子の変更後の横幅を取得するユーティリティメソッド。
	 * @param p 分類子プレゼンテーション
	 * @param prev 変更前のアイコンモード
	 * @return 変更後の分類子の横幅 [double]
	 */
	private double getClassifierNotationWidth(IClassifierPresentation p, int prev) {
		// Custom type 2 uses the default width, and a change from 2 to 0 keeps the current width.
		// Otherwise the width comes from the stereotype: interface 20; actor, control and entity
		// 40; boundary 60. Domain with the package-icon preference, and any other stereotype, stay
		// at 0.
		double newWidth = 0.00;

		if (p.getNotationType() == 2) {
			newWidth = p.getDefaultWidth();
		} else {
			if (prev == 2 && p.getNotationType() == 0) { //プロファイルオブジェクト　タイプのどう操作時
				newWidth = p.getWidth();
			} else { //そのほかの既存のステレオタイプによるアイコンの変化処理
				boolean usePackageIconDomainBaseClass = AppContext.preferences.getBoolean("basic.seq_col.use_package_icon_domain_base_class");

				String stereotype = p.getStereotype();
				if ("interface".equals(stereotype)) {
					newWidth = 20.0;
				} else if ("actor".equals(stereotype)) {
					newWidth = 40.0;
				} else if ("control".equals(stereotype)) {
					newWidth = 40.0;
				} else if ("boundary".equals(stereotype)) {
					newWidth = 60.0;
				} else if ("domain".equals(stereotype) && usePackageIconDomainBaseClass) {
                    ;
				} else if ("entity".equals(stereotype)) {
					newWidth = 40.0;
				}
			}
		}
		return newWidth;
	}
	
    private boolean canIconify()
    {
        // 選択された要素の中にチルドレンを持つ要素があり、
        // 現在の状態がコンテナになる（つまり、ICONモードではない）場合はメッセージを出す。
        // このとき処理は続行されない。
        for(int i = 0; i < targets.length; i++)
        {
            // If any container with sub-elements is still in normal notation while a non-normal
            // mode is requested, the command shows a message and processes no target at all.
            if(PresentationUtil.isPresentationContainer(targets[i]))
            {
                if(!(((PresentationContainer) targets[i]).getAllSubElements().isEmpty()))
                {
                    if((this.iconMode != 0) && 
						(PresentationUtil.isJomtPresentation(targets[i]) && 
						 ((IJomtPresentation) targets[i]).getNotationType()==0)) 
					{
						MessageDialogs.showMessage("app", "cannot_iconify_with_children.message");
						return false;
					}
                }
            }
        }
        // Reached only when no container target blocked the change.
        return true;
    }

}

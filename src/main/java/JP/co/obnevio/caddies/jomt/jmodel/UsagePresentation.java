/*
 * Presents a usage dependency and keeps its line in step with the source classifier's partner
 * layout. updatePoints repeats the parent's point update up to three times, and between passes
 * asks the source classifier to update its partners until the two points nearest the source settle
 * within one unit. update is guarded against nested calls with a counter. The class also hides a
 * leading realize or use stereotype label and answers realization queries from the source
 * classifier's partners and their usages.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 依存関係を表す関係のプレゼンテーションモデル。
 * </p>
 * 
 */
public class UsagePresentation extends DependencyPresentation implements IUsagePresentation {
	private static final Logger logger = LoggerFactory.getLogger(UsagePresentation.class);
    static final long serialVersionUID = -1615976998854311146L;

    public UsagePresentation() {
    }

    /**
     * 表現するモデルが引数の場合に true を返す。
     * モデルが UUsage の場合だけにする。
     * @param model 判別する対象
     * @return モデルが UUsage の場合に true
     */
    @Override
    public boolean isValidModel(UModelElement model) {
        if (model instanceof UUsage) {
            if (super.isValidModel(model)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Limits nested update calls: the counter rises on entry and falls on exit, so at most three
     * calls can be active at once.
     */
    private final int MAX_REENTRY_COUNT = 3;
    private int reentryCount = 0;
    /**
     * Maximum number of passes in updatePoints before it stops regardless of whether the points
     * settled.
     */
    private static final int MAX_UPDATE_COUNT = 3;
    static final int NEAREST_SOURCE_POINTS_LENGTH = 2;
    /**
     * Two points closer than or exactly this distance count as unchanged.
     */
    static final double ALLOWABLE_CALCULATION_ERROR = 1.0; 

    /**
     * プレゼンテーションの変更を通知する。
     * @param observable 直接通知元となった変更の発信元
     * @param obj 観察者に渡される追加の変更情報
     */
    @Override
    public void update(Observable observable, Object obj) {
        // 再入回数が上限に達したら処理しない
        if (MAX_REENTRY_COUNT<=reentryCount) {
            // Nested calls beyond the limit are logged and dropped; e.g. an observer that calls
            // update again runs at counts 1, 2 and 3, and the next nested call sees 3 and returns.
            logger.debug("reentry guard hit (id = {}, count = {})", getId(), reentryCount);
            return;
        }
        try {
            reentryCount++;
            if (isValid()) {
                super.update(observable, null);
                notifyObservers(null);
            }
        } finally {
            // Decrementing in finally restores the counter even when the update throws, so later
            // calls are not blocked.
            reentryCount--;
        }
    }

    /**
     * プレゼンテーションの座標を更新する。
     * <p>点座標配列が変わらなくなるまで更新を繰り返す。
     */
    @Override
    public void updatePoints() {
        for(int i=0;i<MAX_UPDATE_COUNT;i++){
            // Snapshot taken before the parent update so the comparison below sees whether that
            // update moved the source end.
            List beforeSourcePoints = getNearestSourcePoints();
            super.updatePoints();
            if(nearlyEqual(beforeSourcePoints, getNearestSourcePoints())) break;
            // Only when the source end moved is the source classifier's partner layout refreshed,
            // which can move the line again on the next pass.
            updateRequiredInterface();
        }
    }
    
    private List getNearestSourcePoints(){
        // Null when there are fewer than two points, which nearlyEqual treats as equal only to
        // another null.
        if(allPoints == null || allPoints.length<NEAREST_SOURCE_POINTS_LENGTH) return null;
        
        List result = new ArrayList();
        for(int i=0;i<NEAREST_SOURCE_POINTS_LENGTH;i++){
            if(allPoints[i]==null) result.add(null);
            else result.add((Pnt2d)allPoints[i].clone());
        }
        return result;
    }
    
    private boolean nearlyEqual(List beforeRedraw, List afterRedraw){
        // Two null lists are equal; exactly one null list is not.
        if(beforeRedraw==null || afterRedraw==null) return beforeRedraw==afterRedraw;
        if(beforeRedraw.size() != afterRedraw.size()) return false;
        for(int i=0;i<beforeRedraw.size();i++){
            Pnt2d beforePnt2d = (Pnt2d)beforeRedraw.get(i);
            Pnt2d afterPnt2d = (Pnt2d)afterRedraw.get(i);
            // A null point matches only another null point at the same index.
            if(beforePnt2d==null ^ afterPnt2d==null) return false;
            // Compares by distance, e.g. (10,10) against (10.6,10.8) is exactly 1.0 apart and
            // still counts as equal.
            if( beforePnt2d != null && beforePnt2d.distance(afterPnt2d)>ALLOWABLE_CALCULATION_ERROR) return false;
        }
        return true;
    }
    
    private void updateRequiredInterface(){
        IUPresentation source = getSourcePresentation();
        // Only classifier sources have a partner layout to update.
        if( !(source instanceof ClassifierPresentation ) ) return;
        
        ClassifierPresentation sourcePartner = (ClassifierPresentation)source;

        List beforePoints = getNearestSourcePoints();
        sourcePartner.updatePartner();
        List afterPoints = getNearestSourcePoints();
        
        // Observers of the source are notified only when its partner update actually moved the
        // line's source end.
        if(!nearlyEqual(beforePoints, afterPoints)) {
            sourcePartner.setChanged();
            sourcePartner.notifyObservers(null);
        }
    }

    /**
     * プレゼンテーションの状態を保存する。
     * @param table 内部情報
     */
    @Override
    public void storeState(Hashtable table) {
        super.storeState(table);
    }

    /**
     * プレゼンテーションの状態を復元する。
     * <P>最小状態を設定する。
     * @param table 内部情報
     */
    @Override
    public void restoreState(Hashtable table) {
        setChanged();
        super.restoreState(table);
    }

    /**
     * プレゼンテーションを複製する。
     * @return プレゼンテーション
     */
    @Override
    public Object clone() {
        return super.clone();
    }

    /**
     * ステレオタイプを表示するかどうか検証する。
     * ステレオタイプの表示設定に従う。
     * @return 表示
     */
    @Override
    public boolean isShowStereotype() {
        if (getStereotypeVisibility() == false) {
            return false;
        }
        return true;
    }

    /**
     * ステレオタイプ・コンポーネントのリストを取得する。
     * @return ステレオタイプのリスト
     */
    @Override
    public List getStereotypePresentations() {
        List stereotypes = new ArrayList();
        for (int i = 0; i < stereotypePresentations.size(); i++) {
            ILabelPresentation sp = (ILabelPresentation) stereotypePresentations.get(i);
            // Only the first label is dropped and only when its text is exactly "<<realize>>" or
            // "<<use>>"; e.g. ["<<use>>","<<x>>"] gives ["<<x>>"] while ["<<x>>","<<use>>"] keeps
            // both.
            if (i == 0
                && ("<<realize>>".equals(sp.getLabel())
                || "<<use>>".equals(sp.getLabel()))) {
                // 先頭の realize / use は一覧に含めない
                continue;
            }
            stereotypes.add(sp);
        }
        return stereotypes;
    }
    
    /**
     * 提供される側がインターフェース型である実現関係かどうか返す。
     *
     * @return インターフェースへの実現関係ならTRUE
     */
    @Override
    public boolean isRealizationToBindedInterface() {
        //実現関係か
        if (!isRealization()) return false;

        //提供側が分類子かどうか
        IUPresentation source = getSourcePresentation();
        // Requires a realization whose source is a classifier with a non-empty partner list;
        // isEmpty also treats a null list as empty.
        if (!PresentationUtil.isClassifierPresentation(source)) return false;

        List partner = ((IClassifierPresentation)source).getPartner();
        if(CollectionUtils.isEmpty(partner)) return false;

        return true;
    }
    
    @Override
    public boolean isRealization(){
        return StereotypeUtil.isRealization(getModel());
    }
    
    @Override
    public boolean isUsage(){
        return StereotypeUtil.isUsage(getModel());
    }    
    
    @Override
    public List getPartnerTargetPresentations(){
        List partnerTargetPresentations = new ArrayList();        
        
        IUPresentation source = getSourcePresentation();
        // Returns an empty list when the source is not a classifier.
        if (!PresentationUtil.isClassifierPresentation(source)) return partnerTargetPresentations;
        
        List partners = ((IClassifierPresentation)source).getPartner();
        for(Object partner : partners) {
            // Partners that are not classifiers are skipped; targets from several partners are
            // concatenated and duplicates are kept.
            if (!PresentationUtil.isClassifierPresentation(partner)) continue;
            
            partnerTargetPresentations.addAll(getPartnerTargetPresentations((IClassifierPresentation)partner));
        }
        return partnerTargetPresentations;
    }
    
    private List getPartnerTargetPresentations(IClassifierPresentation classifier){
        List result = new ArrayList();
        // One entry per usage of the partner, in the order the partner lists them.
        List<IUsagePresentation> usages = (List<IUsagePresentation>) classifier.getUsages();
        for(IUsagePresentation usage : usages){
            result.add(usage.getTargetPresentation());
        }
        return result;
    }
}

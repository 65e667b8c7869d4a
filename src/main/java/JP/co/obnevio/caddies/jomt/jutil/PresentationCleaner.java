/*
 * Static helpers that clean up sets of diagram presentations. pruneOrphans first keeps only
 * presentations whose servers are all in the set, then calls pruneDangling repeatedly until a pass
 * removes nothing. pruneDangling cuts each link that leads outside the set and, when isolating,
 * also updates note annotations and isolates the cut presentations. collectCopies and
 * pruneClipboard use this loop for copied presentations and for clipboard contents. Other helpers
 * remove hidden dependencies and partner links, find shared generalization or containment groups,
 * and give a point's relative position along a path.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ModelClipboard;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 
 * プレゼンテーションのクリーンナップに使うメソッド。
 * 
 * 
 */
public class PresentationCleaner {
    /**
     * 孤立したプレゼンテーションを除く
     */
    protected static java.util.List pruneDangling(final java.util.List fulllist,
            final boolean isolating) {
        // Holds clients cut in the first pass that PresentationUtil.needIsolated rejects; they are
        // isolated only after the second pass has run.
        final java.util.List dumylist = new ArrayList(0);
        // Working copy that is returned. The loops iterate the unchanged fulllist, so removing
        // items from this copy never shifts the loop indices.
        final java.util.List list = new ArrayList(fulllist);
        for (int i = 0; i < fulllist.size(); i++) {
            final IUPresentation ref = (IUPresentation) fulllist.get(i);
            if (ref.hasClient()) {
                final java.util.List clientlist = ref.getClients();
                final java.util.ListIterator lit = clientlist.listIterator();
                final java.util.List shouldBeRemoved = new ArrayList();
                while (lit.hasNext()) {
                    final IUPresentation next = (IUPresentation) lit.next();
                    // The test is against the shrinking working list, so a client removed earlier
                    // in this pass also counts as outside the set.
                    if (next != null && !list.contains(next)) {
                        shouldBeRemoved.add(next);
                    }
                }
                for (int j = 0; j < shouldBeRemoved.size(); j++) {
                    final IUPresentation cli = (IUPresentation) shouldBeRemoved.get(j);
                    // When isolating, an outside note anchor also carries model annotation links.
                    // If ref's model is a comment, ref is the note side: an anchor aimed back at
                    // ref drops that comment from its element's inverse annotations, and any other
                    // anchor has its annotated element detached from the comment. Otherwise ref is
                    // the annotated side, and the anchor's note comment is taken off the anchor's
                    // annotated element.
                    if (isolating && cli instanceof INoteAnchorPresentation) {
                        final UModelElement mel = ref.getModel();
                        final INoteAnchorPresentation anc = (INoteAnchorPresentation) cli;
                        if (mel instanceof UComment) {
                            final IUPresentation pre = anc.getTargetPresentation();
                            if (pre != null) {
                                if (pre == ref) {
                                    removeNoteAnnotation(cli, mel);
                                } else {
                                    detachNoteFromElement(cli, mel);
                                }
                            }
                        } else {
                            removeNoteAnnotation(cli, anc.getAnnotatedElement());
                        }
                    }
                    // The link is cut from the client's side, because the client is about to leave
                    // the working set.
                    cli.removeServer(ref);
                    if (isolating) {
                        // With isolating false, the client is unlinked from ref but is not
                        // isolated here.
                        if (PresentationUtil.needIsolated(cli)) {
                            cli.isolate();
                        } else {
                            dumylist.add(cli);
                        }
                    }
                    if (list.contains(cli)) {
                        list.remove(cli);
                    }
                }
            }
            // A generalization or containment group with fewer than two clients is removed. It
            // leaves the working list only if it has no clients left afterwards.
            if (ref instanceof IGeneralizationGroupPresentation
                    || ref instanceof IContainmentGroupPresentation) {
                if (ref.getClients().size() < 2) {
                    ref.remove();
                }
                if (!ref.hasClient()) {
                    list.remove(ref);
                }
            }
        }
        for (int i = 0; i < fulllist.size(); i++) {
            final IUPresentation ref = (IUPresentation) fulllist.get(i);
            // These six kinds are exempt from the server check; pruneOrphans exempts the same
            // kinds from its filter.
            if (!(ref instanceof IActivityParameterNodePresentaion)
                    && !(ref instanceof IEntryPointPresentation)
                    && !(ref instanceof IExitPointPresentation)
                    && !(ref instanceof ITimeUnitPresentation)
                    && !(ref instanceof IStateLinePresentation)
                    && !(ref instanceof ITimingDurationConstraintPresentation)) {
                if (ref.hasServer()) {
                    final java.util.List serverlist = ref.getServers();
                    final java.util.ListIterator lit = serverlist.listIterator();
                    final java.util.List shouldBeRemoved = new ArrayList();
                    while (lit.hasNext()) {
                        final IUPresentation next = (IUPresentation) lit.next();
                        // Any non-null server outside the set drops ref from the list. Repeated
                        // removals of ref for further servers do nothing.
                        if (next != null && !list.contains(next)) {
                            list.remove(ref);
                            shouldBeRemoved.add(next);
                        }
                    }
                    if (shouldBeRemoved.size() > 0) {
                        // The anchor's note comment is removed from the target model's annotations
                        // before ref.isolate(), while the target and note presentations are still
                        // read from the anchor.
                        if (isolating && ref instanceof INoteAnchorPresentation) {
                            final UModelElement mel = ((INoteAnchorPresentation) ref)
                                    .getTargetPresentation().getModel();
                            final UComment note = (UComment) ((INoteAnchorPresentation) ref)
                                    .getNotePresentation().getModel();
                            SimpleModelElement e = (SimpleModelElement) SimpleUmlUtil
                                    .getSimpleUml(mel);
                            e.removeAnnotatedElementInv(note);
                        }
                        ref.isolate();
                    }
                }
            }
        }
        // Deferred clients from the first pass are isolated here, after the server pass has seen
        // them still linked.
        for (final JomtPresentation presentation : (List<JomtPresentation>) dumylist) {
            JomtPresentation ref = presentation;
            ref.isolate();
        }
        for (int i = 0; i < fulllist.size(); i++) {
            final IUPresentation ref = (IUPresentation) fulllist.get(i);
            if (ref instanceof IBinaryRelationPresentation) {
                final IBinaryRelationPresentation rel = (IBinaryRelationPresentation) ref;
                // A binary relation that lacks either end cannot be drawn, so it is isolated and
                // dropped.
                if (rel.getSourcePresentation() == null || rel.getTargetPresentation() == null) {
                    ref.isolate();
                    list.remove(ref);
                }
            }
        }
        for (int i = 0; i < fulllist.size(); i++) {
            final IUPresentation ref = (IUPresentation) fulllist.get(i);
            if (ref instanceof IActivationPresentation) {
                if (ref.getClients() == null || ref.getClients().isEmpty()) {
                    ref.isolate();
                    list.remove(ref);
                }
            }
        }
        for (int i = 0; i < fulllist.size(); i++) {
            final IUPresentation ref = (IUPresentation) fulllist.get(i);
            // An association class is dropped when it has no clients, or when
            // PresentationUtil.isIsolated reports isolation for its client iterator.
            if (ref instanceof IAssociationClassPresentation) {
                final java.util.ListIterator iterator = ref.getClients().listIterator();
                if (iterator != null && iterator.hasNext()) {
                    if (PresentationUtil.isIsolated(iterator)) {
                        ref.isolate();
                        list.remove(ref);
                    }
                } else {
                    ref.isolate();
                    list.remove(ref);
                }
            }
        }
        for (int i = 0; i < fulllist.size(); i++) {
            final IUPresentation ref = (IUPresentation) fulllist.get(i);
            if (ref instanceof IStateLinePresentation) {
                final IStateLinePresentation presentation = (IStateLinePresentation) ref;
                // A state line without a time unit leaves the list, but unlike the cases above it
                // is not isolated here.
                if (presentation.getTimeUnitPresentation() == null) {
                    list.remove(ref);
                }
            }
        }
        // A size smaller than the input's tells pruneOrphans that another pass is needed.
        return list;
    }

    /**
     * アンカーのノートのコメントを要素の注釈から外す。
     * 
     * @param ref
     * @param mel
     */
    public static void removeNoteAnnotation(final IUPresentation ref, final UModelElement mel) {
        // ref must be an INoteAnchorPresentation or the cast fails. Nothing changes when the
        // anchor has no note presentation.
        final IUPresentation note = ((INoteAnchorPresentation) ref).getNotePresentation();
        if (note != null) {
            final UComment annotation = (UComment) note.getModel();
            SimpleModelElement e = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(mel);
            e.removeAnnotatedElementInv(annotation);
        }
    }

    /**
     * mel must map to a SimpleComment. This works on the comment's forward annotated-element list,
     * where removeNoteAnnotation works on the element's inverse list.
     */
    static void detachNoteFromElement(final IUPresentation ref, final UModelElement mel) {
        final INoteAnchorPresentation anchor = (INoteAnchorPresentation) ref;
        ((SimpleComment) SimpleUmlUtil.getSimpleUml(mel)).removeAnnotatedElement(anchor
                .getAnnotatedElement());
    }

    /**
     * 孤立した他のプレゼンテーションを除く.
     * 
     */
    public static java.util.List pruneOrphans(final java.util.List pres,
            final boolean isolating) {
        // Entries that are not UPresentation are dropped here, so every returned item is a
        // UPresentation.
        final java.util.List kept = new ArrayList(0);
        final Object[] array = pres.toArray();
        for (int i = 0; i < array.length; i++) {
            if (array[i] instanceof UPresentation) {
                final UPresentation ref = (UPresentation) array[i];
                final java.util.List list = ref.getServers();
                boolean flag = true;
                for (final Object server : list) {
                    // Null servers are ignored. One server outside pres is enough to clear the
                    // flag.
                    if (server != null && !pres.contains(server)) {
                        flag = false;
                    }
                }
                if (flag || ref instanceof IActivityParameterNodePresentaion
                        || ref instanceof IEntryPointPresentation
                        || ref instanceof IExitPointPresentation
                        || ref instanceof ITimeUnitPresentation
                        || ref instanceof IStateLinePresentation
                        || ref instanceof ITimingDurationConstraintPresentation) {
                    kept.add(array[i]);
                }
            }
        }
        java.util.List target = kept;
        java.util.List result;
        // Each pass only shrinks its list, so the loop ends after at most one pass per element
        // plus a final pass. Example: if B is the only server of A and pass one drops B, pass two
        // sees A's server missing and drops A; pass three removes nothing and returns.
        do {
            result = pruneDangling(target, isolating);
            if (target.size() == result.size()) {
                return result;
            }
            target = result;
        } while (true);
    }

    /**
     * 
     * 退避。
     */
    public static IUPresentation[] copyWithRelated(final IUPresentation[] pres,
            final boolean backup) {
        // All presentations related to pres are gathered and copied into a map, and collectCopies
        // prunes and detaches that map's keys.
        return collectCopies(PresentationUtil.getCopiesWithOriginal(PresentationUtil
                .getAllRelatedPresenations(pres)));
    }

    /**
     * コピーから孤立したものを除き、ダイアグラムから切り離して返す。
     * 
     * @param copies
     * @return
     */
    public static IUPresentation[] collectCopies(final Map copies) {
        final java.util.Collection col = copies.values();
        // The map's keys are pruned; its values and the full, unpruned key list go to
        // setActivationRelation below.
        final java.util.List list = new ArrayList(copies.keySet());
        // With isolating false, note annotations are not edited and cut clients are not isolated
        // in the first pass.
        final java.util.List result = pruneOrphans(list, false);
        for (int i = 0; i < result.size(); i++) {
            final IUPresentation ref = (IUPresentation) result.get(i);
            // Header cells and table rows keep their diagram; every other kept presentation is
            // detached from it.
            if (!(ref instanceof IHeaderCellPresentation)
                    && !(ref instanceof ITableRowPresentation)) {
                ref.setDiagram(null);
            }
        }
        PresentationUtil.setActivationRelation(new ArrayList(col), list);
        // The UPresentation[] array type is safe to fill because pruneOrphans keeps only
        // UPresentation instances.
        return (IUPresentation[]) result.toArray(new UPresentation[result.size()]);
    }

    /**
     * 不適切なプレゼンテーションを除く。
     * 
     * @param clipboard
     * @param entStr
     */
    public static void pruneClipboard(final ModelClipboard clipboard, final EntityStore entStr) {
        final IUPresentation[] faults = PresentationUtil.getClipedPresentations(clipboard);
        final java.util.List delList = new ArrayList();
        for (int i = 0; i < faults.length; i++) {
            final IUPresentation ref = faults[i];
            // A presentation counts as faulty when its model is not in the entity store or when it
            // reports itself invalid. Presentations with no model are judged only by validity.
            if ((ref.getModel() != null && !entStr.contains(ref.getModel())) || !ref.isValid()) {
                if (!delList.contains(ref)) {
                    delList.add(ref);
                }
            }
        }
        // If nothing is faulty, the clipboard is left untouched and no change is fired.
        if (delList.size() == 0) {
            return;
        }
        final java.util.List presentations = new ArrayList(Arrays
                .asList(PresentationUtil.getClipedPresentations(clipboard)));
        presentations.removeAll(delList);
        // With isolating true, note annotations are also updated for the links that get cut.
        final java.util.List fixed1 = pruneOrphans(presentations, true);
        // The clipboard is read again after pruning. Everything on it that did not survive, faulty
        // entries included, is isolated below.
        final java.util.List delList2 = new ArrayList(Arrays.asList(PresentationUtil
                .getClipedPresentations(clipboard)));
        delList2.removeAll(fixed1);
        for (int i = 0; i < delList2.size(); i++) {
            ((IUPresentation) delList2.get(i)).isolate();
        }
        // Listeners are notified only when at least one presentation was isolated.
        if (0 < delList2.size()) {
            clipboard.firePropertyChange("isEntity", !clipboard.isEntity(), false);
            clipboard.notifyChanged();
        }
    }

    /**
     * クライアントにある隠れた依存関係を除く。
     * 
     * @param destination
     */
    public static void removeHiddenDependencies(final IClassifierPresentation destination) {
        // A snapshot array is used because removing a dependency model may change the live client
        // list.
        final Object[] cps = destination.getClients().toArray();
        for (int i = 0; i < cps.length; i++) {
            final IUPresentation ref = (IUPresentation) cps[i];
            if (ref instanceof IDependencyPresentation
                    && SimpleDependency.isHideDependency((UDependency) ref.getModel())) {
                // The dependency is removed through its SimpleDependency wrapper, at the model
                // level rather than only the presentation.
                SimpleUmlUtil.getSimpleUml((UDependency) ref.getModel()).remove();
            }
        }
    }

    /**
     * Hidden dependencies of ref and of each partner are removed. With no partners, nothing is
     * removed, not even from ref itself.
     */
    public static void removePartnerDependencies(final IClassifierPresentation ref) {
        final Object[] partner = ref.getPartner().toArray();
        for (int i = 0; i < partner.length; i++) {
            final IClassifierPresentation ref2 = (IClassifierPresentation) partner[i];
            removeHiddenDependencies(ref);
            removeHiddenDependencies(ref2);
        }
    }

    /**
     * 
     * パートナーの依存関係を除く。
     */
    public static void removeDependenciesOfPartners(final IClassifierPresentation ref) {
        // Only the partners are cleaned; ref's own hidden dependencies are left alone.
        for (final IClassifierPresentation partner : (List<IClassifierPresentation>) ref
                .getPartner()) {
            IClassifierPresentation part = partner;
            removeHiddenDependencies(part);
        }
    }

    /**
     * The presentation leaves its partners: the partnership ends on both sides.
     */
    public static void setPartnerNull(final IClassifierPresentation ref) {
        // Every presentation is marked modified before its partner list is edited, and each edited
        // side gets setChanged().
        EntityStore.markModified(ref);
        // The loop walks a snapshot of ref's partners and edits only the other side's lists. ref's
        // own list is cleared after the loop.
        for (final Object member : ref.getPartner().toArray()) {
            final IClassifierPresentation other = (IClassifierPresentation) member;
            EntityStore.markModified(other);
            other.getPartner().remove(ref);
            other.setChanged();
        }
        ref.getPartner().clear();
        ref.setChanged();
    }

    /**
     * The presentation the partners are gathered on is about to leave them: its first other
     * partner becomes the one the rest gather on.
     */
    public static void resetCenterPartner(final IClassifierPresentation ref) {
        final List partners = ref.getPartner();
        if (partners.isEmpty()) {
            return;
        }
        // The first partner becomes the new center. It is not moved; each other partner moves onto
        // it.
        final IClassifierPresentation center = (IClassifierPresentation) partners.get(0);
        final Pnt2d to = center.getCenterPoint();
        for (final Object member : partners) {
            final IClassifierPresentation other = (IClassifierPresentation) member;
            if (other != center) {
                final Pnt2d from = other.getCenterPoint();
                EntityStore.markModified(other);
                // The offset from the partner's center to the new center is applied as a move.
                // Example: new center (10,20) and partner center (4,5) give a move of (6,15),
                // which puts both centers at (10,20).
                other.move(new Vec2d(to.getX() - from.getX(), to.getY() - from.getY()));
                other.setChanged();
            }
        }
    }

    /**
     * 
     * ノートとアンカーの関係を除く。
     */
    public static void removeLabelRelations(final ILabelPresentation ref) {
        // The clients are snapshotted because relations are removed while the loop runs.
        final Object[] cps = ref.getClients().toArray();
        for (int i = 0; i < cps.length; i++) {
            final IUPresentation client = (IUPresentation) cps[i];
            if (client instanceof IPortPresentation) {
                // A port's own relations are cleaned recursively, the port being treated as a
                // label presentation.
                removeLabelRelations((IPortPresentation) client);
            } else if (client instanceof IConnectorPresentation) {
                // Connectors are left in place.
                continue;
            } else if (client instanceof IBinaryRelationPresentation) {
                final IBinaryRelationPresentation relation = (IBinaryRelationPresentation) client;
                final IUPresentation supplier = relation.getServer(0);
                // An interface supplier is removed together with the relation when it has no
                // clients, or when it is a partner through this relation only. In the second case
                // its hidden dependencies go first.
                if (supplier != null && StereotypeUtil.isInterface(supplier.getModel())) {
                    final IClassifierPresentation classifier = (IClassifierPresentation) supplier;
                    if (classifier.getClients().isEmpty()) {
                        supplier.remove();
                    } else if (classifier.isPartnerWithRelationOnly(relation)) {
                        removeHiddenDependencies((IClassifierPresentation) supplier);
                        supplier.remove();
                    }
                }
                // For a note anchor, the note's comment is also taken off this label's model
                // annotations before the anchor relation is removed.
                if (client instanceof INoteAnchorPresentation && supplier instanceof INotePresentation) {
                    SimpleModelElement e = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(ref.getModel());
                    e.removeAnnotatedElementInv((UComment) supplier.getModel());
                }
                relation.remove();
            }
        }
    }

    /**
     * 依存関係プレゼンテーションの隠れ先のプレゼンテーションを除く.
     * 
     * @param dep
     * @param rel
     * @param destination
     */
    public static void removeHiddenDependencyPresentations(final UDependency dep, final IDependencyPresentation rel,
            final IClassifierPresentation destination) {
        dep.getClient();
        final List suppliers = dep.getSupplier();
        // The classifier presentations checked are all presentations of destination's model, not
        // only destination itself.
        final List presentations = ((UClassifier) destination.getModel()).getPresentations();
        for (int j = 0; j < presentations.size(); j++) {
            final IUPresentation client = (IUPresentation) presentations.get(j);
            if (client instanceof IClassifierPresentation) {
                final IClassifierPresentation cp = (IClassifierPresentation) client;
                final UClassifier cpmel = (UClassifier) cp.getModel();
                final java.util.List clientlist = cp.getClients();
                cp.getServers();
                // Only presentations whose notation type equals 3 are considered.
                if (cp.getNotationType() == 3) {
                    // A candidate is removed only if its one client is a hidden dependency and its
                    // model is not among dep's suppliers.
                    if (isSingleHiddenDependency(clientlist) && !suppliers.contains(cpmel)) {
                        // The order is: hidden dependency models first, then binary relation
                        // presentations on both the client and server sides, and finally the
                        // presentation itself through removeSelfOnly.
                        removeHiddenDependencies(cp);
                        removeClientRelations((IUPresentation) cp);
                        removeServerRelations((IUPresentation) cp);
                        cp.removeSelfOnly();
                    }
                }
            }
        }
    }

    /**
     * 隠れた依存関係のある依存関係のみのリストの場合はtrueを返す.
     * 
     * @param clientlist
     * @return
     */
    private static boolean isSingleHiddenDependency(final java.util.List clientlist) {
        // An empty list or one with two or more clients gives false.
        if (clientlist.size() == 1) {
            final IUPresentation p = (IUPresentation) clientlist.get(0);
            final UModelElement m = p.getModel();
            if (m instanceof UDependency && SimpleDependency.isHideDependency((UDependency) m)) {
                return true;
            }
        }
        return false;
    }

    private static void removeClientRelations(final IUPresentation ref) {
        // toArray() gives a snapshot, so removals do not disturb the iteration.
        removeBinaryRelations(ref.getClients().toArray());
    }

    private static void removeServerRelations(final IUPresentation ref) {
        removeBinaryRelations(ref.getServers().toArray());
    }

    private static void removeBinaryRelations(final Object[] array) {
        final Object[] pres = array;
        for (int i = 0; i < pres.length; i++) {
            final IUPresentation p = (IUPresentation) pres[i];
            // Other presentation kinds in the array are left in place.
            if (p instanceof IBinaryRelationPresentation) {
                p.remove();
            }
        }
    }

    /**
     * オブジェクトの相対位置を返す.
     * 
     * @param p
     * @param pres
     * @return
     */
    public static double getRelativePosition(final Point2D p, final IPathPresentation pres) {
        // Curved relations give a sampled curve parameter in 0..1. Other paths give distance along
        // the path divided by total length. Example: points (0,0),(10,0),(10,10) with p=(10,4)
        // give (10+4)/20 = 0.7.
        if (pres instanceof IBinaryRelationPresentation
                && ((IBinaryRelationPresentation) pres).isCurve()) {
            return findCurveParameter(p, pres);
        }
        return getDistanceAlongPath(p, pres) / getPathLength(pres);
    }

    /**
     * 曲線上の最適なパラメータtを見つける
     */
    private static double findCurveParameter(final Point2D p, final IPathPresentation pres) {
        // 101 parameters from 0 to 1 in steps of 0.01 are tried. Because the test is strict, ties
        // keep the lower t. The starting 0.5 is returned only if no distance is below
        // Double.MAX_VALUE.
        double t = 0.5;
        double minDist = Double.MAX_VALUE;
        final double step = 100;
        for (int i = 0; i <= step; i++) {
            final double currentT = i / step;
            final Point2D point = pres.getPreferedPnt(currentT);
            final double dist = p.distance(point);

            if (dist < minDist) {
                minDist = dist;
                t = currentT;
            }
        }
        return t;
    }

    /**
     * パスに沿った距離を計算
     */
    private static double getDistanceAlongPath(final Point2D p, final IPathPresentation pres) {
        // Needs at least two outer points, because the chosen segment reads pnts[segmentIndex +
        // 1].
        final Pnt2d[] pnts = pres.getOuterPoints();
        final int segmentIndex = findNearestSegment(p, pnts);

        // セグメント内の距離
        final Pnt2d start = pnts[segmentIndex];
        final Pnt2d end = pnts[segmentIndex + 1];
        final double segmentDist = Pnt2d.distance(start.x, start.y, p.getX(), p.getY());
        final double projectionDist = Line2d.ptLineDist(start.x, start.y, end.x, end.y, p
                .getX(), p.getY());
        // By Pythagoras, the distance from start to p and p's distance from the segment's line
        // give the distance from start to p's foot on that line. Example: start (10,0), p (10,4)
        // on a vertical segment gives sqrt(16 - 0) = 4.
        double distance = Math.sqrt(segmentDist * segmentDist - projectionDist * projectionDist);

        // これまでの線分の距離を加算
        for (int i = 0; i < segmentIndex; i++) {
            distance += pnts[i].distance(pnts[i + 1]);
        }
        return distance;
    }

    /**
     * パスの全長を計算
     */
    private static double getPathLength(final IPathPresentation pres) {
        final Pnt2d[] pnts = pres.getOuterPoints();
        double totalDistance = 0;
        // With fewer than two points, the loop does not run and the length is 0.
        for (int i = 0; i < pnts.length - 1; i++) {
            totalDistance += pnts[i].distance(pnts[i + 1]);
        }
        return totalDistance;
    }

    /**
     * 最も近いセグメントのインデックスを返す
     */
    private static int findNearestSegment(final Point2D p, final Pnt2d[] pnts) {
        int segmentIndex = 0;
        double minDistance = Double.MAX_VALUE;
        // ptSegDist measures distance to the bounded segment. The strict comparison makes the
        // earliest segment win ties. With fewer than two points, 0 is returned.
        for (int i = 0; i < pnts.length - 1; i++) {
            Line2d segment = new Line2d(pnts[i], pnts[i + 1]);
            final double distance = segment.ptSegDist(p);
            if (distance < minDistance) {
                minDistance = distance;
                segmentIndex = i;
            }
        }
        return segmentIndex;
    }

    /**
     * このプレゼンテーションがパートナーとなっているグループプレゼンテーションを返す。
     * 
     * @return
     */
    public static ICompositeJomtPresentation getSharedGroupOf(
            IBinaryRelationPresentation relation) {
        // Only generalizations and containments have shared groups; any other relation gives null.
        if (relation instanceof IGeneralizationPresentation) {
            return ((IGeneralizationPresentation) relation).getSharedGroup();
        } else if (relation instanceof IContainmentPresentation) {
            return ((IContainmentPresentation) relation).getSharedGroup();
        }
        return null;
    }

    /**
     * Returns null for a group that is neither a generalization group nor a containment group.
     */
    public static Pnt2d getBundledPointOf(ICompositeJomtPresentation group) {
        if (group instanceof IGeneralizationGroupPresentation) {
            return ((IGeneralizationGroupPresentation) group).getBundledPoint();
        } else if (group instanceof IContainmentGroupPresentation) {
            return ((IContainmentGroupPresentation) group).getBundledPoint();
        }
        return null;
    }

    /**
     * このプレゼンテーションを共有するリレーションを返す。
     * 
     * @return
     */
    public static List getSharedRelations(IBinaryRelationPresentation relation) {
        // With no shared group, the empty list is used, so the result is a new empty list.
        ICompositeJomtPresentation sharedGroup = getSharedGroupOf(relation);
        List presentations = Collections.emptyList();

        if (sharedGroup instanceof IGeneralizationGroupPresentation) {
            presentations = ((IGeneralizationGroupPresentation) sharedGroup).getSharedPresentations();
        } else if (sharedGroup instanceof IContainmentGroupPresentation) {
            presentations = ((IContainmentGroupPresentation) sharedGroup).getSharedPresentations();
        }

        // Only binary relations among the group's shared presentations are kept, in the group's
        // order.
        return (List) presentations.stream()
                .filter(IBinaryRelationPresentation.class::isInstance)
                .map(IBinaryRelationPresentation.class::cast)
                .collect(Collectors.toList());
    }

    public static boolean hasZeroBundledDirection(IBinaryRelationPresentation link) {
        // Relations that are neither generalizations nor containments count as having zero
        // direction and return true.
        boolean isZeroDirection = true;

        if (link instanceof IGeneralizationPresentation) {
            isZeroDirection = ((IGeneralizationPresentation) link).getSharedGroup().getBundledDirection() == 0;
        } else if (link instanceof IContainmentPresentation) {
            isZeroDirection = ((IContainmentPresentation) link).getSharedGroup().getBundledDirection() == 0;
        }

        return isZeroDirection;
    }
}

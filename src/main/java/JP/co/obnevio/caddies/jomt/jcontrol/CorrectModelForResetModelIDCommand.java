/*
 * Gives each element and presentation of the open model a fresh UUID, then rewrites stored
 * references so they point at the new IDs. correctModel takes one snapshot of the store's entities
 * and passes it to remapIds, which fills idMap with old-to-new pairs. The same snapshot then goes
 * to remapReferences, which reads idMap to patch hyperlink and ER tagged values, hidden-feature
 * lists, mind-map refer.id styles, subitem font-colour style keys and matrix cell keys. References
 * can only be rewritten once idMap is complete. Subclasses narrow the reset through
 * shouldResetElementId and shouldResetPresentationId and add fixes through remapDiagram and
 * remapClassifier.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.UUID;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ModelSession;

/**
 * モデルIDを再設定した際にモデルを修正するコマンド。
 *
 */
public class CorrectModelForResetModelIDCommand extends CorrectModelCommand {

  protected List pendingItems = new ArrayList<>();

  /**
   * <p>
   * 旧IDと新IDの対応マップ
   * </p>
   */
  protected Map idMap = new HashMap<>();

  protected String idPrefix = "";

  private static final Logger logger = LoggerFactory.getLogger(
          CorrectModelForResetModelIDCommand.class);

  /**
   * モデル中の全要素のIDを再設定し、IDの参照を更新します。
   */
  @Override
  protected void correctModel() throws IllegalModelTypeException {
    JomtEntityStore doc = (JomtEntityStore) getStore();
    // 開いたモデルの要素をローカルにコピーします。
    Object[] items = doc.getAllEntities().toArray();
    // IDを振り直し、変換表を作成します。
    remapIds(doc, items);

    // Runs only after remapIds has gone through the whole array, so a reference to an entity that
    // comes later in the snapshot still finds its new ID in idMap.
    remapReferences(doc, items);


    ModelSession.getInstance().refresh();
    // resetRequired comes from CorrectModelCommand; the global modified and ID-changed flags are
    // raised only when it is set, although the IDs were already rewritten above.
    if (resetRequired) {
      EntityStore.setModelChanged(true);
      EntityStore.setIdChanged(true);
    }
  }

  /**
   * 全ての構成物に対し、<br>
   * ・ID 変換表を作成します。<br>
   * ・UUID に変換します。<br>
   *
   * @param doc ドキュメント
   * @param items 全構成要素の配列
   */
  private void remapIds(JomtEntityStore doc, Object[] items) {
    // An entity that is both a UElement and an IUPresentation takes the first branch, so only the
    // element rules, including the read-only check, apply to it.
    for (int i = 0; i < items.length; ++i) {
      Object o = items[i];
      if (o instanceof UElement) {
        UElement elem = (UElement) o;
        if (shouldResetElementId(elem)) {
          // Read-only elements keep their ID and get no idMap entry, so lookups for them return
          // null and references to them stay as they are.
          if (!elem.isReadOnly()) {
            EntityStore.markModified(elem);
            String newId = UUID.generate();
            // The old ID is read before setId overwrites it; this pair is what remapReferences
            // later looks up.
            idMap.put(elem.getId(), newId);
            elem.setId(newId);
          }
        }
      } else if (o instanceof IUPresentation) {
        IUPresentation pre = (IUPresentation) o;

        if (shouldResetPresentationId(pre)) {
          EntityStore.markModified(pre);
          String newId = UUID.generate();
          idMap.put(pre.getId(), newId);
          pre.setId(newId);
        } else {
          // A presentation that keeps its ID also leaves the IDs of its attached texts unchanged.
          continue;
        }

        // プレゼンテーションに属しているテキストにIDをセット
        List list = new ArrayList<>();
        // Only path presentations contribute attached texts: the name, stereotypes and
        // constraints, and for associations also both roles, qualifier boxes and multiplicities.
        if (o instanceof IPathPresentation) {
          IPathPresentation ph = (IPathPresentation) o;
          list.add(ph.getNamePresentation());

          if (ph.getStereotypePresentations() != null) {
            list.addAll(ph.getStereotypePresentations());
          }

          if (ph.getConstraintPresentations() != null) {
            list.addAll(ph.getConstraintPresentations());
          }

          if (o instanceof IAssociationPresentation) {
            IAssociationPresentation aphl = (IAssociationPresentation) o;
            list.add(aphl.getRoleAPresentation());
            list.add(aphl.getRoleBPresentation());
            list.add(aphl.getQualifierBoxAPresentation());
            list.add(aphl.getQualifierBoxBPresentation());
            list.add(aphl.getMultiplicityAPresentation());
            list.add(aphl.getMultiplicityBPresentation());
          }
        }

        // Attached texts get fresh UUIDs but no idMap entry, so references to their old IDs are
        // not rewritten; null slots are skipped.
        for (Iterator ix = list.iterator(); ix.hasNext();) {
          Object obj = ix.next();
          if (obj != null) {
            ((IUPresentation) obj).setId(UUID.generate());
          }
        }
      }
    }
  }

  /**
   * 要素idを更新するかどうかを判定する。 サブクラスで処理を追加する。
   *
   * @param elem 要素
   * @return 引数の要素を更新する場合は true
   */
  protected boolean shouldResetElementId(UElement elem) {
    // Returning true resets every element by default.
    return true;
  }

  /**
   * プレゼンテーションidを更新するかどうかを判定する。 サブクラスで処理を追加する。
   *
   * @param pre プレゼンテーション
   * @return 引数の要素を更新する場合は true
   */
  protected boolean shouldResetPresentationId(IUPresentation pre) {
    // Returning true resets every presentation by default.
    return true;
  }

  /**
   * すべての要素に対して、IDの参照を新IDに更新する。
   *
   * @param doc ドキュメント
   * @param items 要素配列
   */
  protected void remapReferences(JomtEntityStore doc, Object[] items) {
    for (int i = 0; i < items.length; ++i) {
      Object o = items[i];
      if (o instanceof UTaggedValue) {
        UTaggedValue tag = (UTaggedValue) o;
        SimpleTaggedValue stg = new SimpleTaggedValue(doc, tag);
        if ("jude.hyperlink".equals(stg.getTag())) {
          //タグの値＝"type=model,name=ID,path=パス,comment=コメント"
          String str = stg.getValue();
          // The value must start with "type=model" and be longer than it; a bare "type=model" or
          // another type is left untouched.
          if (str != null
                  && str.length() > "type=model".length()
                  && str.substring(0, "type=model".length()).equals("type=model")) {
            stg.setValue(remapModelTagValue(stg.getValue()));
          }
        } else if ("jude.er.default.data.type".equals(stg.getTag())) {
          // Here the whole value is an ID, swapped only when idMap has a new one.
          String value = stg.getValue();
          String newID = (String) idMap.get(value);
          if (newID != null) {
            stg.setValue(newID);
          }
        }

        logger.debug("tag={} value={}", stg.getTag(), stg.getValue());
      } else if (o instanceof IUPresentation) {
        if (o instanceof IClassifierPresentation) {
          IClassifierPresentation icp = (IClassifierPresentation) o;
          List invisibleFeatures = icp.getInvisibleFeatures();
          // The feature IDs are copied to an array before removeAllInvlisibleFeatures, so the copy
          // survives even if getInvisibleFeatures returns the list being cleared.
          if (invisibleFeatures != null && (invisibleFeatures.size() > 0)) {
            String[] features = (String[]) invisibleFeatures.toArray(
                    new String[invisibleFeatures.size()]);
            EntityStore.markModified(icp);
            icp.removeAllInvlisibleFeatures();

            List list = new ArrayList<>();
            for (int iy = 0; iy < features.length; iy++) {
              String feature = features[iy];
              String newFeature = (String) idMap.get(feature);
              // A feature that kept its ID, such as a read-only one, keeps its entry.
              list.add(newFeature != null ? newFeature : feature);
            }
            // A rejected list is only logged, and the loop goes on with the next entity.
            try {
              icp.setInvisibleFeatures(list);
            } catch (IllegalArgumentException illae) {
              logger.error(illae.getMessage());
            }
          }
        } else if (o instanceof IMMTopicPresentation) {
          IMMTopicPresentation tpl = (IMMTopicPresentation) o;
          // refer.id is rewritten only for topics and edges on a mind-map diagram; an ID missing
          // from idMap keeps its old value.
          if (JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker.isMindMapDiagram(tpl.getDiagram())) {
            String value = tpl.getStyleMapFromKey("refer.id");
            if (value != null) {
              String newID = (String) idMap.get(value);
              if (newID != null) {
                EntityStore.markModified(tpl);
                tpl.addStyleMap("refer.id", newID);
                logger.debug("refer.id{old}={} refer.id{new}={}", value,
                        newID);
              }
            }
          }
        } else if (o instanceof IMMEdgePresentation) {
          IMMEdgePresentation tpl = (IMMEdgePresentation) o;
          if (JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker.isMindMapDiagram(tpl.getDiagram())) {
            String value = tpl.getStyleMapFromKey("refer.id");
            if (value != null) {
              String newID = (String) idMap.get(value);
              if (newID != null) {
                EntityStore.markModified(tpl);
                tpl.addStyleMap("refer.id", newID);
                logger.debug("refer.id{old}={} refer.id{new}={}", value,
                        newID);
              }
            }
          }
        }
      } else if (o instanceof UDiagram) {
        remapDiagram(doc, (UDiagram) o);
      } else if (o instanceof UClassifier) {
        remapClassifier(doc, (UClassifier) o);
      }
      // This separate check runs for every presentation, including the classifier and mind-map
      // ones handled above.
      if (o instanceof IUPresentation) {
        IUPresentation pre = (IUPresentation) o;
        Map styleMap = pre.getStyleMap();
        if (styleMap != null) {
          // Matching keys are gathered first and changed in a second loop, so the style map is not
          // altered while its key set is being iterated.
          Set set = new HashSet<>();
          Set key = styleMap.keySet();
          for (Iterator it = key.iterator(); it.hasNext();) {
            String styleKey = (String) it.next();
            if (styleKey.startsWith("font.color.subitem.")) {
              set.add(styleKey);
            }
          }
          for (Iterator it = set.iterator(); it.hasNext();) {
            String mapKey = (String) it.next();
            // Example: "font.color.subitem.abc.alpha" cuts at ".alpha" and gives oldID "abc";
            // "font.color.subitem.abc" cuts at the end of the key and also gives "abc".
            int pos = mapKey.endsWith(".alpha") ? mapKey.lastIndexOf(
                    ".alpha") : mapKey.length();
            String oldID = mapKey.substring("font.color.subitem.".length(),
                    pos);
            if (oldID != null) {
              String mapValue = pre.getValueStringWithAuto(mapKey);
              String newID = (String) idMap.get(oldID);
              if (newID != null) {
                EntityStore.markModified((StateEditable) o);

                // With abc mapped to xyz, the key "font.color.subitem.abc.alpha" becomes
                // "font.color.subitem.xyz.alpha" and keeps the old value.
                pre.addStyleMap(mapKey.replace(oldID, newID), mapValue);
                styleMap.remove(mapKey);
              }
            }
          }
        }
      }

    }
  }

  /**
   * 分類子要素を更新する。 サブクラスで処理を追加する。
   *
   * @param doc ドキュメント
   * @param dgs 分類子
   */
  protected void remapClassifier(JomtEntityStore doc, UClassifier dgs) {
    // nop
  }

  /**
   * 図要素を更新する。 サブクラスで処理を追加する。
   *
   * @param doc ドキュメント
   * @param dgs 図
   */
  protected void remapDiagram(JomtEntityStore doc, UDiagram dgs) {
    if (JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker.isMindMapDiagram(dgs)) {
      UMindMapDiagram diag = (UMindMapDiagram) dgs;
      String value = diag.getStyleMapFromKey("refer.id");
      if (value != null) {
        String newID = (String) idMap.get(value);
        if (newID != null) {
          EntityStore.markModified(diag);
          diag.addStyleMap("refer.id", newID);
          logger.debug("refer.id{old}={} refer.id{new}={}", value, newID);
        }
      }
    } else if (dgs instanceof UMatrixDiagram) {
      UMatrixDiagram diag = (UMatrixDiagram) dgs;
      Map valueCells = diag.getValueCellMap();
      // Keys are copied to an array so cells can be removed and put back during the loop.
      Object[] keys = valueCells.keySet().toArray();
      int len = keys.length;
      for (int i = 0; i < len; i++) {
        String key = (String) keys[i];
        // Each key must hold two comma-separated IDs, and each part is swapped on its own; "a,b"
        // with only a mapped to x becomes "x,b".
        String[] ids = key.split(",");
        for (int j = 0; j < 2; j++) {
          if (idMap.containsKey(ids[j])) {
            ids[j] = (String) idMap.get(ids[j]);
          }
        }
        // Every cell is removed and put back, so a key whose IDs did not change maps to the same
        // cell again.
        Object cell = valueCells.remove(key);
        valueCells.put(ids[0] + "," + ids[1], cell);
      }
    }
  }

  /**
   * モデル情報タグ参照IDを変換する。
   *
   * @param tagValue "type=model,name=ID,path=パス,comment=コメント"
   * @return "type=model,name=ID,path=パス,comment=コメント"(変換後)
   */
  public String remapModelTagValue(String tagValue) {
    String content = tagValue;
    String modelname = "model";
    String id = "";
    String path = "";
    String comment = "";

    // StringTokenizer skips empty tokens, and text in a comment after a comma becomes its own
    // token with no known prefix, so it is dropped.
    StringTokenizer tokenizer = new StringTokenizer(content, ",");

    while (tokenizer.hasMoreTokens()) {

      String value = tokenizer.nextToken();

      // The type and path tokens are discarded; the output always has type=model and an empty
      // path.
      if (value.startsWith("type=")) {
        continue;
      } // モデルID
      else if (value.startsWith("name=")) {
        // ID 部分を取り出す
        String ID = value.substring(("name=").length());

        // The name part is looked up in idMap as it stands; an element that kept its ID keeps it.
        String newID = (String) idMap.get(ID);

        // Example: "type=model,name=A,path=P,comment=C" with A mapped to B returns
        // "type=model,name=B,path=,comment=C"; without a name token the result has an empty name.
        id = newID != null ? newID : ID;
      } else if (value.startsWith("path=")) {
        continue;
      } // コメント
      else if (value.startsWith("comment=")) {
        comment = value.substring(("comment=").length());
      }
    }

    return buildTagValue(modelname, id, path, comment);
  }

  private String buildTagValue(String modelname, String id, String path,
          String comment) {
    StringBuilder buf = new StringBuilder();
    buf.append("type=" + modelname);
    buf.append(",");
    buf.append("name=" + id);
    buf.append(",");
    buf.append("path=" + path);
    buf.append(",");
    buf.append("comment=" + comment);
    return buf.toString();
  }

}

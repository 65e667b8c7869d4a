/*
 * Moves presentations flagged shouldBeTail behind the others in their model element's presentation
 * list, but only when the model's version history has an entry "26". correctModel scans every
 * entity, takes the model of each tail presentation and reorders that model once, skipping null
 * models and diagrams. extractTailPresentations removes the tail presentations and
 * reorderTailPresentations adds them back in their original relative order.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * プレゼンテーションの順序を修正するコマンド。
 *
 */
public class CorrectTailPresentationOrderCommand extends CorrectModelCommand {

  /**
   * プレゼンテーションの順序を修正する。<br>
   * ただし {@link ModelManageInfo} のバージョン履歴に {@code 26} が含まれていない場合は実行しない。
   */
  @Override
  protected void correctModel() throws IllegalModelTypeException {
    if (context == null) {
      return;
    }

    // バージョン履歴に「26」が含まれない場合は何もしない
    if (!hasVersionEntry("26")) {
      return;
    }

    // Records models already reordered, so a model with several tail presentations is processed
    // only once.
    Set modelElements = new HashSet<>();
    Iterator ite = context.doc.entityIterator();
    while (ite.hasNext()) {
      Object obj = ite.next();
      if (obj instanceof IUPresentation) {
        IUPresentation pre = (IUPresentation) obj;
        if (pre.shouldBeTail()) {
          UModelElement modelElem = pre.getModel();
          if (modelElem == null
                  || modelElem instanceof UDiagram
                  || modelElements.contains(modelElem)) {
            continue;
          }
          reorderTailPresentations(modelElem);
          modelElements.add(modelElem);
        }
      }
    }
  }

  /**
   * バージョン履歴が指定されたバージョンを含むか否かを返す。
   *
   * @param versionNumber バージョン
   * @return 含む場合は true
   */
  private boolean hasVersionEntry(String versionNumber) {
    ModelManageInfo info = context.doc.getModelManageInfo();
    if (info == null || info.getSortedVersionHistory() == null) {
      return false;
    }
    List verList = info.getSortedVersionHistory();
    Iterator ite = verList.iterator();
    while (ite.hasNext()) {
      String[] elmArray = (String[]) ite.next();
      // Index 1 of each history entry is the part compared with the version number.
      if (versionNumber.equals(elmArray[1])) {
        return true;
      }
    }
    return false;
  }

  /**
   * 末尾に置くべきプレゼンテーションを末尾へ移動する。
   *
   * @param modelElem モデル要素
   */
  private void reorderTailPresentations(UModelElement modelElem) {
    Iterator ite = extractTailPresentations(modelElem).iterator();
    while (ite.hasNext()) {
      IUPresentation pre = (IUPresentation) ite.next();
      modelElem.addPresentation(pre);
    }
  }

  /**
   * 末尾に置くべきプレゼンテーションをモデル要素から抜き出す。
   *
   * @param modelElem モデル要素
   * @return 抜き出したプレゼンテーション
   */
  private List extractTailPresentations(UModelElement modelElem) {
    // Works on an array copy so removing presentations does not disturb the loop; for [a, t1, b,
    // t2] with t1 and t2 flagged, t1 and t2 are removed and returned in that order.
    IUPresentation[] pre = PresentationUtil.toPresentationArray(
            modelElem.getPresentations());
    List tailList = new ArrayList<>();
    for (int i = 0; i < pre.length; i++) {
      if (pre[i].shouldBeTail()) {
        modelElem.removePresentation(pre[i]);
        tailList.add(pre[i]);
      }
    }
    return tailList;
  }
}

/*
 * Collects the hyperlinks of a model element or diagram presentation, and builds the display text
 * for one hyperlink. A model element keeps its hyperlinks as tagged values, and their body text is
 * parsed into Hyperlink objects. A presentation with no model keeps its own hyperlink list. Each
 * returned link has its owner reset to the element it was read from, so the links are changed in
 * place even though the list is new on every call.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jcontrol.HyperlinkFileChecker;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;

/**
 *ハイパーリンク操作ヘルパクラス
 */
public class HyperlinkHelper {

    /**
     * 指定されたオブジェクトからハイパーリンクリストを取得する。
     * 指定可能なオブジェクトは、IExObservable implements に限る
     */
    public static List getHyperlinks(IExObservable exObservable) {
        List hyperLinksList = new ArrayList(0);

        // Tagged values cannot carry hyperlinks, so they get an empty list at once.
        if (exObservable instanceof UTaggedValue) {
            //タグ付け値の場合はハイパーリンクは存在しない
            return hyperLinksList;
        }

        UModelElement model = null;

        if (exObservable instanceof UPresentation) {
            //プレゼンテーション要素の下位要素の場合は、モデル要素の情報を取得する。
            model = ((UPresentation) exObservable).getModel();
        } else if (exObservable instanceof UModelElement) {
            model = (UModelElement) exObservable;
        }

        // Reached when the presentation has no model: its own hyperlink list is used, null entries
        // are skipped, and each link's owner becomes the presentation.
        if (model == null) {
            UPresentation presentation = (UPresentation) exObservable;
            List hemList = presentation.getHyperlinks();
            for (int i = 0; i < hemList.size(); i++) {
                Hyperlink link = (Hyperlink) hemList.get(i);
                if (link != null) {
                    link.setOwner(presentation);
                    hyperLinksList.add(link);
                }
            }
        } else {
            //tagged value 一覧を取得。
            List taggedValueList = model.getTaggedValue();
            for (int i = 0; i < taggedValueList.size(); i++) {
                UTaggedValue taggedVal = (UTaggedValue) taggedValueList.get(i);
                // Only tagged values under the hyperlink tag are parsed. Bodies that
                // parseHyperlink rejects come back null and are dropped, and the owner it set is
                // then replaced by the model element being scanned.
                if (taggedVal.getTag().getName().equals("jude.hyperlink")) {
                    Hyperlink link = parseHyperlink(taggedVal);
                    if (link != null) {
                        link.setOwner(model);
                        hyperLinksList.add(link);
                    }
                }
            }
        }

        return hyperLinksList;
    }

    /**
     * 指定されたTaggedValueをパースしてハイパーリンクを取得する。
     */
    public static Hyperlink parseHyperlink(UTaggedValue taggedVal) {
        String tvStr = taggedVal.getValue().getBody();
        //書式をチェックする
        if (!tvStr.startsWith("type=")) {
            return null;
        }
        Hyperlink link = new Hyperlink(tvStr);
        link.setOwner(taggedVal.getInvTaggedValue());
        return link;
    }

    /**
     * ハイパーリンク情報を表示用の文字列で取得する
     */
    public static String getHyperlinkDescription(Hyperlink link) {
        // A non-empty comment is shown as is and takes precedence over every type-specific
        // description.
        if (!link.getComment().equals("")) {
            return link.getComment();
        }

        String linkType = link.getType();
        if (linkType.equals("model")) {
            IExObservable obj = link.getExObservable();
            // A model link whose target does not resolve is described with the no-reference label.
            if (obj == null) {
                return getLocalizedString(
                        "projectview.item.no_reference.label");
            } else if (obj instanceof UPresentation) {
                // トピックの場合はラベルを使用
                if (obj instanceof IMMTopicPresentation) {
                    // Mind map topics show their label plus the diagram-element suffix; other
                    // presentations use the hyperlink name with that suffix.
                    return ((IMMTopicPresentation) obj).getLabel()
                            + " "
                            + getLocalizedString(
                                    "projectview.item.diagram_element.label");
                }
                return link.getHyperlinkName()
                        + " "
                        + getLocalizedString(
                                "projectview.item.diagram_element.label");
            } else if (obj instanceof UModelElement) {
                return link.getHyperlinkName();
            } else if (obj instanceof UTaggedValue) {
                // A tagged-value target is shown as the use case description label, " - ", then
                // the name of the element that owns the tagged value.
                UTaggedValue taggedValue = (UTaggedValue) obj;
                return getLocalizedString("uml.usecase_description.label")
                        + " - "
                        + taggedValue.getInvTaggedValue().getNameString();
            }
        } else if (linkType.equals("file")) {
            String unavailableFile = "";
            // For file links, the unavailable-file label is appended when the file checker reports
            // the link unavailable; otherwise the bare name is returned.
            if (!HyperlinkFileChecker.isAvailable(link)) {
                unavailableFile
                        = getLocalizedString(
                                "ui.hyperlink_information_dialog.unavailableFile.label");
            }
            return link.getName() + unavailableFile;
        }

        // Reached for link types other than model and file, and for model targets of any kind not
        // handled above.
        return link.getName();
    }

    protected static String getLocalizedString(String key) {
        String str
                = AppEdition.getResources().getProperty(key);
        // A missing resource falls back to the key itself, so a key "a.label" with no entry
        // displays as "a.label".
        if (str == null) {
            return key;
        }
        return str;
    }
}

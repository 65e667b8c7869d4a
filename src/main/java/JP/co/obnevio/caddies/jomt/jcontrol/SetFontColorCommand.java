/*
 * Sets the font colour of diagram elements inside one model transaction, taking the colour from a
 * command argument or from a colour chooser dialog. setArgumentString runs first and may fix the
 * colour, limit the change to the name, a requirement id or a requirement text, or pick one
 * attribute or operation of the selected classifier. execute then gathers targets with
 * getSelectedTargets and asks for a colour only when none was given. When the colour came from an
 * argument or a colour button, it records it as the default font colour. It then writes the colour
 * to each target by kind: sub-item rows, titles, whole frames or requirement tagged values.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.ColorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingManagementViewPeer;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import unnamed.AbstractCommand;
import unnamed.ColorActionListener;
import unnamed.ColorChooserDialog;
import unnamed.ColorValue;
import unnamed.ColorValueFactory;
import unnamed.DiagramContext;

/**
 * フォントの色設定をするコマンドクラスです。
 * 
 * 
 */
public class SetFontColorCommand extends AbstractCommand {
    /**
     * Document of the current project; it is set at the start of execute and used to begin, commit
     * or abort the transaction.
     */
    protected EntityStore store;

    /**
     * Colour to apply, set by a colour argument that parses or by the dialog; if it is still null
     * after the dialog, execute ends without changes.
     */
    protected ColorValue fontStyle;

    /**
     * 引数で指定された属性または操作です。 nullの場合は通常通り図で選択した要素が対象となります。
     */
    private Object selectedFeature = null;

    /**
     * Presentation whose box shows selectedFeature; selectFeatureByName sets it together with that
     * feature, and it receives the sub-item colour.
     */
    private IUPresentation selectedPresentation = null;

    /**
     * Read from preferences when the command is created; when true, a selected frame gets only its
     * title coloured, not its sub-items.
     */
    private boolean titleOnlyWhenFrameSelected = AppContext.preferences.getBoolean("basic.set_font_color_for_title_only_when_the_frame_is_selected");

    /**
     * Set by the argument "name"; limits a frame or requirement to its name colour.
     */
    private boolean nameOnly = false;

    /**
     * Set by "requirement_id"; limits a requirement to its id tagged value.
     */
    private boolean requirementIdOnly = false;

    /**
     * Set by "requirement_text"; limits a requirement to its text tagged value.
     */
    private boolean requirementTextOnly = false;

    /**
     * デフォルトスタイル群です。
     */
    protected ColorValue[] defaultStyles = JP.co.obnevio.caddies.jomt.jviewElement.ViewElementDefaults.defaultStyles;

    /**
     * The three keywords are tested first, then a feature index such as "attribute2", and only
     * when neither matches is the string parsed as a colour. A null argument changes nothing, and
     * a colour that does not parse leaves fontStyle null, so execute shows the dialog.
     */
    public void setArgumentString(String value) {
        if(value != null) {
            if(value.equals("name")) {
                this.nameOnly = true;
            } else if(value.equals("requirement_id")) {
                this.requirementIdOnly = true;
            } else if(value.equals("requirement_text")) {
                this.requirementTextOnly = true;
            } else if(selectFeatureByName(value)) {
            } else {
                applyColorArgument(value);
            }
        }
    }

    public void execute() {
        store = AppContext.modelManager.getCurrentProject().doc;

        try {
            // Targets are taken before any dialog opens. An empty list (no view, read-only or
            // locked diagram) still lets the dialog run, but the loop below then changes nothing.
            List selectedModels = getSelectedTargets();

            // A colour given as an argument becomes the new default font colour before the targets
            // are changed.
            if(fontStyle != null) {
                applyDefaultFontColor(fontStyle);
                applyDefaultFontColorToView();
            }

            // Without a colour, the dialog opens preset to the current font colour of a single
            // selected DiagramContext; with zero or several targets it opens with no initial
            // colour.
            if(fontStyle == null) {
                Color initColor = null;
                if(selectedModels.size() == 1) {
                    Object obj = selectedModels.get(0);
                    if(obj instanceof DiagramContext) {
                        DiagramContext tcontext = (DiagramContext) obj;
                        PresentationHolder holder = (PresentationHolder) tcontext.getPresentationHolder();
                        IUPresentation pnt = holder.getPresentation();
                        UElement elem = holder.getElement();
                        // The colour is read from the composite parent when there is one, the same
                        // presentation the write loop below uses.
                        IUPresentation compParent = ((IJomtPresentation) pnt).getCompositeParent();
                        if(compParent != null) {
                            pnt = compParent;
                        }
                        // For a sub-item row of an attribute link, the link's attribute is the key
                        // under which its colour is stored.
                        if(JomtUtilities.isSubItem(holder)) {
                            if(elem instanceof UAttributeLink) {
                                elem = ((UAttributeLink) elem).getAttribute();
                            }
                            if(pnt.isSupportedStyleKey("font.color.subitem")) {
                                initColor = pickColor(initColor, StyleSupport.getSubItemFontColorWithAuto(pnt, elem));
                            }

                        } else {
                            if(pnt.isSupportedStyleKey("font.color")) {
                                ColorValue styleValue = StyleSupport.getFontColorWithAuto(pnt);
                                initColor = pickColor(initColor, styleValue);
                            }
                        }

                    }

                }
                ColorChooserDialog dlg = ColorChooserDialog.create(initColor, AppEdition.getResources(), AppContext.preferences);
                dlg.display();
                // Any result other than 1 ends the command with nothing changed.
                if(dlg.getResult() != 1) {
                    return;
                }

                fontStyle = dlg.getSelectedColor();
                // When a button opened the dialog, the first ColorActionListener on it is rebound
                // to the chosen colour. Its command key becomes "SetFontColor%" followed by the
                // colour's text, and the colour is recorded as the default.
                if(fontStyle != null && event.getSource() instanceof AbstractButton) {
                    AbstractButton bt = (AbstractButton) event.getSource();
                    for(int i = 0; i < bt.getActionListeners().length; i++) {
                        if((bt.getActionListeners()[i] instanceof ColorActionListener)) {
                            ColorActionListener target = (ColorActionListener) bt.getActionListeners()[i];

                            String colorStr = fontStyle.toString();
                            target.bind(colorStr, bt);
                            target.setCommandKey("SetFontColor%" + colorStr);
                            applyDefaultFontColor(fontStyle);

                            // modify default font color immediately
                            applyFontColorToListener(target);

                            break;
                        }
                    }
                }
            }

            // A dialog that returned no colour ends the command here, before the transaction
            // opens.
            if(fontStyle == null) {
                return;

            }

            // A BadTransactionException is shown and the transaction aborted. Any other exception
            // aborts it and is rethrown to the outer catch, which shows it.
            try {
                // BadTransactionExceptionは各メソッドでcatchして下さい。
                store.beginTransaction();

                for(int i = 0; i < selectedModels.size(); i++) {
                    Object obj = selectedModels.get(i);

                    // This case is checked before DiagramContext, so an object of both kinds is
                    // handled here.
                    if(obj instanceof ActiveViewElement) {
                        ActiveViewElement aviewele = (ActiveViewElement) obj;
                        PresentationHolder holder = (PresentationHolder) aviewele.getPresentationHolder();

                        UElement elem = holder.getElement();

                        IUPresentation pnt = holder.getPresentation();
                        IUPresentation compParent = ((IJomtPresentation) holder.getPresentation()).getCompositeParent();
                        if(compParent != null) {
                            pnt = compParent;
                        }
                        // A sub-item with no element gets one from resolveSubItemElement.
                        // Attribute links and ER subtype relationships are reduced to the
                        // attribute that keys the stored colour.
                        if(JomtUtilities.isSubItem(holder)) {
                            if(elem == null) {
                                elem = resolveSubItemElement(holder);
                            }
                            if(elem instanceof UAttributeLink) {
                                elem = ((UAttributeLink) elem).getAttribute();
                            } else if(elem instanceof ERSubtypeRelationship) {
                                elem = ((ERSubtypeRelationship) elem).getDiscriminatorAttribute();
                            }

                            pnt.setSubItemFontColor(
                                    elem,
                                    fontStyle);
                        } else {
                            // タイトルのフォントカラー変更
                            pnt.setNameFontColor(fontStyle);
                        }
                    } else if(obj instanceof UAttribute || obj instanceof UOperation) {
                        // Reached only when selectFeatureByName chose a feature, which also set
                        // selectedPresentation.
                        UElement elem = (UElement) obj;

                        selectedPresentation.setSubItemFontColor(elem, fontStyle);
                    } else if(obj instanceof DiagramContext) {
                        DiagramContext tcontext = (DiagramContext) obj;
                        PresentationHolder holder = (PresentationHolder) tcontext.getPresentationHolder();
                        IUPresentation pnt = holder.getPresentation();
                        // Requirement presentations follow the name, id and text flags. Other
                        // frames colour the title and also all sub-items, unless the preference or
                        // nameOnly prevents it.
                        if(pnt instanceof IRequirementPresentation) {
                            applyFontColor(pnt);
                        } else {

                            pnt.setNameFontColor(fontStyle);
                            if(!titleOnlyWhenFrameSelected && !nameOnly)
                                pnt.setSubItemFontColor(fontStyle);
                        }
                    }
                }

                // Controls are refreshed only after a successful commit.
                store.commitTransaction();

                AppContext.controlManager.notifyControls(false);

            } catch(BadTransactionException bad) {
                MessageDialogs.showException(bad);
                store.abortTransaction();
            } catch(Exception e) {
                store.abortTransaction();
                throw e;
            }

        } catch(Exception exp) {
            MessageDialogs.showException(exp);
        }
    }

    /**
     * The flags are tested in the order name, text, id, so only the first one set counts; with
     * none set, the title is coloured and also the sub-items, unless the preference prevents it.
     */
    private void applyFontColor(IUPresentation pnt) {
        if(nameOnly) {
            pnt.setNameFontColor(fontStyle);
        } else if(requirementTextOnly) {
            applyTaggedValueFontColor(pnt, "jude.require.text");

        } else if(requirementIdOnly) {
            applyTaggedValueFontColor(pnt, "jude.require.id");

        } else {
            pnt.setNameFontColor(fontStyle);
            if(!titleOnlyWhenFrameSelected) {
                pnt.setSubItemFontColor(fontStyle);
            }
        }
    }

    /**
     * Uses the holder's key text as a tagged value key and sets that tagged value on the model to
     * an empty string. It returns the tagged value so the sub-item colour can be stored against
     * it.
     */
    private UElement resolveSubItemElement(PresentationHolder holder) {
        String key = holder.getKey().toString();

        IUPresentation pnt = holder.getPresentation();
        ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(pnt.getModel())).setTaggedValue(key, "");
        return pnt.getModel().getTaggedValue(key);
    }

    /**
     * Creates the tagged value with an empty value when it is absent, then stores the colour for
     * it as a sub-item of the presentation.
     */
    private void applyTaggedValueFontColor(IUPresentation pnt, String key) {
        UTaggedValue tgv = pnt.getModel().getTaggedValue(key);
        if(tgv == null) {
            // create tgv
            ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(pnt.getModel())).setTaggedValue(key, "");

            tgv = pnt.getModel().getTaggedValue(key);
        }
        pnt.setSubItemFontColor(tgv, fontStyle);
    }

    /**
     * Returns the style's colour, or initColor unchanged when the style is null.
     */
    private Color pickColor(Color initColor, ColorValue styleValue) {
        if(styleValue != null) {
            initColor = styleValue.getColor();
        }
        return initColor;
    }

    /**
     * 文字色変更の対象を取得します。
     * 
     * @return 対象要素
     */
    protected List getSelectedTargets() {
        // An explicit feature from the argument takes precedence over the diagram selection.
        // Otherwise the list is empty when there is no diagram view or no diagram, or the diagram
        // is read-only or locked.
        List result = new ArrayList();
        if(selectedFeature != null) {
            result.add(selectedFeature);
            return result;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if(view == null) {
            return result;
        }
        if(view.getDiagram() == null || view.getDiagram().isReadOnly()) {
            return result;
        }
        if(ClassifierUtil2.isLocked(view.getDiagram())) {
            return result;
        }
        return StyleSupport.getTargetsForFontColor(view.getDiagram());
    }

    /**
     * Only the first selected model is examined, and only when its box shows a classifier. The
     * index is zero-based into the structural or behavioral features. An index out of range makes
     * get throw.
     */
    private boolean selectFeatureByName(String argStr) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if(view == null) {
            return false;
        }
        Object[] models = view.getSelectedModels();
        if(models.length == 0) {
            return false;
        }
        PresentationHolder holder = (PresentationHolder) models[0];
        // A selected feature row is taken for the classifier whose box shows it.
        UElement element = holder.getPresentation().getModel();
        if(element instanceof UClassifier) {
            UClassifier uClassifier = (UClassifier) element;
            // Example: "attribute2" gives index 2 and selects the third structural feature. A
            // non-numeric tail such as "attributeX" makes parseIndexAfter throw
            // NumberFormatException.
            int index = parseIndexAfter(argStr, "attribute");
            if(index != -1) {
                selectedFeature = uClassifier.getStructuralFeatures().get(index);
                selectedPresentation = holder.getPresentation();
                return true;

            }

            // With "method0" the attribute test returns -1 and this test yields 0, the first
            // behavioral feature.
            index = parseIndexAfter(argStr, "method");
            if(index != -1) {
                selectedFeature = uClassifier.getBehavioralFeatures().get(index);
                selectedPresentation = holder.getPresentation();
                return true;

            }

        }

        return false;
    }

    /**
     * Returns -1 when key does not occur in argStr. Otherwise it parses as an int the text after
     * the first key.length() characters, so "method10" with key "method" yields 10.
     */
    private int parseIndexAfter(String argStr, String key) {
        if(argStr.indexOf(key) != -1) {
            return Integer.parseInt(argStr.substring(key.length()));
        }
        return -1;
    }

    /**
     * When FileUtil.parseColor returns null, fontStyle stays unchanged.
     */
    private void applyColorArgument(String value) {
        Color color = FileUtil.parseColor(value);
        if(color != null) {
            fontStyle = ColorValueFactory.getInstance().create(color);
        }
    }

    /**
     * Sets the default font colour and refreshes the view with it. It saves the colour in
     * preferences under "default_font_color" only when ColorUtil says the default should be
     * stored.
     */
    private void applyDefaultFontColor(ColorValue fontStyle) {
        ColorUtil.setDefaultFontColor(fontStyle);
        this.applyDefaultFontColorToView();
        if(ColorUtil.shouldStoreDefaultColor()) {
            AppContext.preferences.setColor("default_font_color", fontStyle.getColor());
        }

    }

    /**
     * Applies the font colour listener to the current view's peer; any exception, such as having
     * no current view, is ignored.
     */
    private void applyDefaultFontColorToView() {
        try {
            AppContext.viewManager.getCurrentView().getViewPeer().apply(SwingManagementViewPeer.fontColorListener,
                    ColorUtil.shouldApplyDefaultFontColor());
        } catch(Exception exp) {
        }

    }

    /**
     * Applies the rebound button listener to the current view's peer in the same way; exceptions
     * are ignored.
     */
    private void applyFontColorToListener(ColorActionListener target) {
        try {
            AppContext.viewManager.getCurrentView().getViewPeer().apply(target,
                    ColorUtil.shouldApplyDefaultFontColor());
        } catch(Exception exp) {
        }

    }

}

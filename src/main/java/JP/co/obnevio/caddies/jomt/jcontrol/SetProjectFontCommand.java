/*
 * Applies a chosen font as the project-wide default by filling the hooks of SetFontCommand with
 * project-level versions. Presentations are gathered from every diagram of the project and sorted.
 * The new font is written as style entries on the default namespace model and as the project font
 * spec. afterApply caches each diagram's font in presentationFonts, and the post-processing uses
 * those cached fonts with the new font to move contents and resize partitions in activity
 * diagrams.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.FontSupport;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * プロジェクトフォントの設定 コマンドクラスです。
 * 
 * 
 */
public class SetProjectFontCommand extends SetFontCommand {

    /**
     * 図ごとのフォントです。
     */
    protected Map presentationFonts;

    public SetProjectFontCommand() {
        // Starts with an empty diagram-to-font map, which only cacheDiagramFonts fills.
        presentationFonts = new HashMap();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void collectPresentations() {
        // Collects the presentations of all project diagrams into one array, ordered by
        // PresentationComparator.
        List<UDiagram> diagramList = DefaultNamespaceProvider.getDiagrams(projectName);
        List presentationList = new ArrayList();
        diagramList.stream().forEach(diagram -> {
            presentationList.addAll(diagram.getPresentations());
        });
        presentationList.sort(new PresentationComparator(this));
        presentations = (UPresentation[]) presentationList.toArray(new UPresentation[presentationList.size()]);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IStyleMapOwner getStyleMapOwner() {
        return DefaultNamespaceProvider.getDefaultOwner();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getMaxFontSize() {
        // Project fonts are limited to size 40.
        return 40;
    }

    /**
     * {@inheritDoc}
     */
    protected boolean isFontChanged() {
        // Compares the chosen font with the font currently stored for the project.
        JFont of = FontSupport.getProjectFont(projectName);
        return !font.equals(of);
    }

    /**
     * Writes the name, style and size with their three auto flags as style entries on the default
     * namespace; for example, a size of 12 is stored as the string "12" under "font.size". It then
     * stores the font spec on the current project and sets the font as the model's default.
     */
    protected void applyProjectFont() {
        UModel modelData = DefaultNamespaceProvider.getDefaultNamespace();
        SimpleModel modelEx = new SimpleModel(projectName, modelData);

        modelEx.addStyleMap("font.name", font.getFontName());
        modelEx.addStyleMap("font.style", font.getFontStyle());
        modelEx.addStyleMap("font.size", String.valueOf(font.getFontSize()));

        modelEx.addStyleMap("font.name.auto", String.valueOf(fontNameAuto));
        modelEx.addStyleMap("font.style.auto", String.valueOf(fontStyleAuto));
        modelEx.addStyleMap("font.size.auto", String.valueOf(fontSizeAuto));

        AppContext.modelManager.getCurrentProject().projectFont = FontConverter.toFontSpec(font);

        StyleSupport.setJFontAsProjectDefault(modelData, font);
    }

    protected void afterApply() {
        cacheDiagramFonts();
    }

    /**
     * 図フォントのキャッシュです。
     */
    private void cacheDiagramFonts() {
        List<UDiagram> diagramList = DefaultNamespaceProvider.getDiagrams(projectName);
        // Each diagram's cached font includes its automatic settings, as given by
        // getJFontWithAuto.
        diagramList.stream().forEach(diagram -> presentationFonts.put(diagram, StyleSupport.getJFontWithAuto(diagram)));

    }

    /**
     * {@inheritDoc}
     */
    protected JFont getCurrentFont() {
        return FontSupport.getProjectFont(projectName);
    }

    /**
     * {@inheritDoc}
     */
    protected String getDefaultFontLabel() {
        return AppEdition.getResources().getProperty("ui.font.default.project");
    }

    protected void applyPostProcessing() {
        // The inherited post-processing runs before the activity partitions are adjusted.
        super.applyPostProcessing();
        adjustActivityPartitions();
    }

    /**
     * アクティビティのパーティションを調整します。
     */
    protected void adjustActivityPartitions() {
        // Only activity diagrams are adjusted; when there are none the method returns at once.
        List activityDiagramList = DefaultNamespaceProvider.getDiagrams(projectName).stream()
                .filter(diagram -> {
                    return diagram instanceof UActivityDiagram;
                }).map(diagram -> {
                    return (UActivityDiagram) diagram;
                }).collect(Collectors.toList());
        if(activityDiagramList.isEmpty()) {
            return;
        }
        for(Iterator ite = activityDiagramList.iterator(); ite.hasNext();) {
            UActivityDiagram diagram = (UActivityDiagram) ite.next();
            double width = 0.0;
            // The offset is measured for the text "m" from the diagram's font in presentationFonts
            // and the new font; a value of zero or less leaves the diagram untouched.
            double height = FontSupport.measureLength(FontConverter.toFontSpec((JFont) presentationFonts.get(diagram)),
                    FontConverter.toFontSpec(font), "m");
            if(height <= 0) {
                continue;
            }
            // Levels are zero-based. With horizontal max level 3, vertical max level 1 and an
            // offset of 2.0, the width is 8.0 and the height 4.0.
            int verticalMaxLevel = diagram.getVerticalMaxLevel() + 1;
            width = (diagram.getHorizontalMaxLevel() + 1) * height;
            height *= verticalMaxLevel;
            // Contents are moved by the width with true, then by the height with false, and only
            // after that are childless partitions resized.
            PartitionUtil.moveContentsAndOtherPresentation(diagram, width, true);
            PartitionUtil.moveContentsAndOtherPresentation(diagram, height, false);

            PartitionUtil.resizeAllPartitionPsHavingNoChild(diagram);
        }
    }
}

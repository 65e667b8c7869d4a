package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import unnamed.CommandAction;

/**
 * Builds the menu bar of the editor window. Each item runs a command through a
 * {@link CommandAction} with the command's action command; its label comes from the program's
 * resources ("$" marking the mnemonic, as on the diagram's popup menus).
 */
public class MenuBarFactory {

    /**
     * The menus: the label key of each menu, then its items, each {label key, action command,
     * accelerator key or null}; an accelerator is pressed with the platform's menu shortcut key,
     * except DELETE.
     */
    private static final Object[][] MENUS = {
        { "ui.main_menu.file.label", new String[][] {
            { "ui.main_menu.file.new.label", "CreateNewPrj", "N" },
            { "ui.main_menu.file.open.label", "OpenPrjSeq", "O" },
            { "ui.main_menu.file.save.label", "SavePrjSeq", "S" },
            { "ui.main_menu.file.save_as.label", "SaveAsPrjSeq", null },
            { "ui.main_menu.file.import_ptl.label", "OpenPtl", null },
            { "ui.main_menu.file.merge.label", "MergePrj", null },
            { "ui.main_menu.file.import_java.label", "OpenJavaFile", null },
            { "ui.main_menu.file.add_to_server.label", "AddNewProjectToServer", null },
            { "ui.main_menu.file.export_image.label", "JudeToPng", null },
            { "ui.main_menu.file.export_jpeg.label", "JudeToJpg", null },
            { "ui.main_menu.file.export_svg.label", "JudeToSvg", null },
            { "ui.main_menu.file.export_emf.label", "JudeToEmf", null },
            { "ui.main_menu.file.export_html.label", "JudeToHtml", null },
            { "ui.main_menu.file.export_java.label", "JudeToJava", null } } },
        { "ui.main_menu.edit.label", new String[][] {
            { "ui.main_menu.edit.undo.label", "Undo", "Z" },
            { "ui.main_menu.edit.redo.label", "Redo", "Y" },
            { "ui.main_menu.edit.cut.label", "CutWithEMF", "X" },
            { "ui.main_menu.edit.copy.label", "CopyInProfessional", "C" },
            { "ui.main_menu.edit.copy_emf.label", "CopyWithEMF", null },
            { "ui.main_menu.edit.paste.label", "Paste", "V" },
            { "ui.main_menu.edit.delete.label", "DeleteFromDgm", "DELETE" },
            { "ui.main_menu.edit.delete_from_model.label", "DeleteFromModel", null } } },
        { "ui.main_menu.diagram.label", new String[][] {
            { "uml.class_diagram.label", "CreateClassDiagramFromPrj", null },
            { "uml.usecase_diagram.label", "CreateUseCaseDiagramFromPrj", null },
            { "uml.statechart_diagram.label", "CreateStateChartDiagramFromPrj", null },
            { "uml.activity_diagram.label", "CreateActivityDiagramFromPrj", null },
            { "uml.sequence_diagram.label", "CreateSequenceDiagramFromPrj", null },
            { "uml.collaboration_diagram.label", "CreateCollaborationDiagramFromPrj", null },
            { "uml.timing_diagram.label", "CreateTimingDiagramFromPrj", null },
            { "uml.component_diagram.label", "CreateComponentDiagramFromPrj", null },
            { "uml.deployment_diagram.label", "CreateDeploymentDiagramFromPrj", null },
            { "uml.compositestructure_diagram.label", "CreateCompositeStructureDiagramFromPrj", null },
            { "uml.mindmap_diagram.label", "CreateMindMapDiagramFromPrj", null },
            { "uml.er_diagram.label", "CreateERDiagramFromPrj", null },
            { "uml.crud_diagram.label", "CreateMatrixDiagramFromPrj", null },
            { "uml.requirement_table.label", "CreateRequirementTableFromPrj", null },
            { "data_flow_diagram.label", "CreateNewDataFlowDiagramFromPrj", null } } },
        { "ui.main_menu.tool.label", new String[][] {
            { "ui.main_menu.tool.auto_layout.label", "AutoLayoutDiagram", null },
            { "ui.main_menu.tool.adjust_space.label", "SetMode%AdjustDiagramSpaceMode", null },
            { "ui.main_menu.tool.project_font.label", "SetProjectFont", null },
            { "ui.main_menu.tool.font_color.label", "SetFontColor", null },
            { "ui.main_menu.tool.stereotype_color.label", "SetStereotypeColor", null },
            { "ui.main_menu.tool.adjust_execution_specification.label", "AdjustExecutionSpecification%all", null },
            { "ui.main_menu.tool.debug_sequence_diagram.label", "DebugSequenceDiagram", null } } },
    };

    private MenuBarFactory() {
    }

    /**
     * @return a new menu bar for the editor window
     */
    public static JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        for (Object[] menuEntry : MENUS) {
            JMenu menu = new JMenu();
            setLabel(menu, label((String) menuEntry[0]));
            for (String[] item : (String[][]) menuEntry[1]) {
                menu.add(createMenuItem(label(item[0]), item[1], item[2]));
            }
            menuBar.add(menu);
        }
        return menuBar;
    }

    /**
     * @param name the label, "$" before the mnemonic
     * @param command the action command of the command the item runs
     * @param key the accelerator key (a KeyEvent name without "VK_"), or null for none
     * @return the menu item, running the command through a {@link CommandAction}
     */
    private static JMenuItem createMenuItem(String name, String command, String key) {
        JMenuItem item = new JMenuItem();
        setLabel(item, name);
        item.setActionCommand(command);
        item.addActionListener(new CommandAction(command));
        if (key != null) {
            boolean delete = "DELETE".equals(key);
            int shortcut = GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_DOWN_MASK
                    : Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
            item.setAccelerator(KeyStroke.getKeyStroke(delete ? KeyEvent.VK_DELETE : (int) key.charAt(0),
                    delete ? 0 : shortcut));
        }
        return item;
    }

    /**
     * Sets the text; the character after the first "$" becomes the mnemonic and the "$" is left
     * out. A "$" at the end stays in the text.
     */
    private static void setLabel(JMenuItem item, String name) {
        int position = name.indexOf('$');
        if (position != -1 && name.length() - position > 1) {
            name = name.substring(0, position).concat(name.substring(position + 1));
            item.setText(name);
            item.setMnemonic(Character.toLowerCase(name.charAt(position)));
            item.setDisplayedMnemonicIndex(position);
        } else {
            item.setText(name);
        }
    }

    private static String label(String key) {
        String text = AppEdition.getResources().getProperty(key);
        return text == null ? key : text;
    }
}

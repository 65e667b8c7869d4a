/*
 * Exports the model as Java source by giving JudeToLanguageCommand three parts: a JavaExporter
 * over the model store, a dialog title read from the edition resources, and an ExportDialog built
 * over the chosen models and the store.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.ExportWriter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.JavaExporter;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;

import java.util.List;

import javax.swing.JFrame;

import unnamed.ExportDialog;
import unnamed.ExportDialogBase;

/**
 * Java出力コマンドクラス。
 */
public class JudeToJavaCommand extends JudeToLanguageCommand {

    @Override
    protected ExportWriter createExporter(JomtEntityStore ums) {
        return new JavaExporter(ums);
    }

    @Override
    protected String getFormatName() {
        return AppEdition.getResources().getProperty("ui.dialog.export_java.title");
    }

    @Override
    ExportDialogBase createExportDialog(JomtEntityStore ums, JFrame f, List models) {
        // The models list is passed to ExportDialogModel together with the store.
        return new ExportDialog(f, new ExportDialogModel(models, ums));
    }
}

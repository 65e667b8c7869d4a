package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.jomt.jcontrol.AutoSavePrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jview.EditorView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Told by the project's store of every committed transaction (see
 * {@link JomtEntityStore#addActionListener(ActionListener)}): the editor window and its trees are
 * redrawn, so that they show the changed model, and the project is saved when an automatic save
 * is due (see {@link AutoSavePrjSeqCommand#isAutoSaveDue()}).
 */
public class StoreActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent event) {
        if (!JomtEntityStore.COMMIT_ACTION.equals(event.getActionCommand())
                || AppContext.viewManager == null) {
            return;
        }
        EditorView mainFrame = AppContext.viewManager.getMainFrame();
        if (mainFrame != null && !mainFrame.isUpdating()) {
            mainFrame.refresh();
        }
        AutoSavePrjSeqCommand autoSave = new AutoSavePrjSeqCommand();
        if (autoSave.isAutoSaveDue()) {
            autoSave.execute();
        }
    }
}

/*
 * Copies the selection to the clipboard as EMF only. It sets the inherited emfMode flag and
 * supplies the EMF Transferable, and on failure it substitutes an EMF data source that carries a
 * message.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.datatransfer.Transferable;
import java.io.InputStream;

import unnamed.EmfDataSource;
import unnamed.EmfTransferable;

public class CopyWithEMFCommand extends CopyCommand{
    
    protected EmfExporter emfWriter = new EmfExporter();

    {
        emfMode = true;
    }
    
    @Override
    protected Transferable createEmfTransferable() {
        InputStream stream = null;
        stream = emfWriter.export(presentations);
        // The stream comes straight from the exporter for the current presentations. No text or
        // image flavour is offered.
        return new EmfTransferable(stream);
    }

    @Override
    protected void showCopyFailure(PasteSupport pasteSupport, String key) {
        // Replaces the clipboard contents with the EMF data and the localized message found under
        // the given key.
        InputStream stream = emfWriter.export(presentations);
        EmfDataSource dataSource = new EmfDataSource(stream);
        dataSource.setMessage(MessageDialogs.getMessage("app", key));
        pasteSupport.setContents(dataSource);
    }
}

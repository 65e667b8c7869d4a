/*
 * Cuts the selected targets while offering them as EMF data: the clipboard transferable and the
 * paste-list entry each wrap a stream from EmfExporter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.datatransfer.Transferable;
import java.io.InputStream;

import unnamed.EmfDataSource;
import unnamed.EmfTransferable;

public class CutWithEMFCommand extends CutCommand
{
    protected EmfExporter emfExporter = new EmfExporter();

    @Override
    protected Transferable createTransferable()
	{
        // Each method exports again, so the two consumers get separate streams.
        InputStream is = emfExporter.export(targets);
        return new EmfTransferable(is);
    }

    @Override
    protected void addTransferData(PasteSupport paste, String name)
	{
        InputStream is = emfExporter.export(targets);
        EmfDataSource transferData = new EmfDataSource(is);
        transferData.setMessage(MessageDialogs.getMessage("app", name));
        paste.add(transferData);
    }
}

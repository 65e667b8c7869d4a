/*
 * Deletes the associations selected in the property view's association panel. The user confirms
 * through SelectionChecker. Each chosen association is then removed through its simple-UML wrapper
 * inside one transaction, which is aborted and the error shown on any failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.AssociationPanel;

public class DeleteAssociationFromPropViewCommand extends AbstractCommand
{

    public DeleteAssociationFromPropViewCommand()
    {
    }

    public void execute()
    {
        try
        {
            EntityStore store = AppContext.modelManager.getCurrentProject().doc;
            Component component = AppContext.viewManager.getMainFrame().getPropertyView().
                getPropertyViewPanel().getPropViewHolder().getSelectedComponent();
            // When any other tab is selected the command does nothing.
            if(!(component instanceof AssociationPanel))
                return;
            AssociationPanel associationPanel =
                    (AssociationPanel)component;
            Iterator iterator = associationPanel.getSelectedAssociations();
            SelectionChecker selectioncheker = new SelectionChecker();
            boolean valid = selectioncheker.confirmDeletion(iterator);
            if(!valid)
            {
                return;
            } else
            {
                try
                {
                    store.beginTransaction();
                    SimpleUmlUtil.setEntityStore(store);
                    // A new iterator is fetched because the first one was handed to
                    // confirmDeletion.
                    Iterator ite = associationPanel.getSelectedAssociations();
                    while(ite.hasNext()) 
                    {
                        UAssociation association = (UAssociation)ite.next();
                        SimpleUml simpleassociaton = 
                            SimpleUmlUtil.getSimpleUml(association);
                        simpleassociaton.remove();
                    }
                    store.commitTransaction();
                    return;
                }
                catch(Exception e)
                {
                    MessageDialogs.showException(e);
                    store.abortTransaction();
                }
                return;
            }
        }
        catch(Exception e)
        {
            // Reports failures outside the transaction, such as looking up the property view;
            // nothing needs aborting here.
            MessageDialogs.showException(e);
        }
    }
}

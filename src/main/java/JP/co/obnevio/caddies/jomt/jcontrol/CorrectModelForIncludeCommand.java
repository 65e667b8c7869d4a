/*
 * Merges duplicate include relationships for each use case in the store. Among a use case's
 * includes, the first one with a given base is kept. Each later include with the same base object
 * has its presentations moved to the kept one and is then removed from the model.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CorrectModelForIncludeCommand extends CorrectModelCommand {
    
        @Override
        protected void correctModel() throws IllegalModelTypeException {
            // Without a context, nothing is changed.
            if (context == null) {
                return;
            }
            List list = context.doc.getUseCases();
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                UUseCase uc = (UUseCase) iter.next();
                mergeDuplicateIncludes(uc);
            }
        }

        private void mergeDuplicateIncludes(UUseCase uc)
            throws IllegalModelTypeException {
            // temp holds the includes kept so far for this use case only, so duplicates are never
            // matched across different use cases.
            List temp = new ArrayList();
            // A snapshot array is used because removing a duplicate in redirectInclude can change
            // the use case's includes while the loop runs.
            Object[] objs= uc.getAdditionInvs().toArray();
            for (int i = 0; i < objs.length; i++) {
                UInclude include = (UInclude) objs[i];
                UInclude equivalent = null;
                // For example, with includes I1, I2 and I3 where I1 and I3 share a base, I3's
                // presentations move to I1 and I3 is removed.
                if ((equivalent = findEquivalentInclude(temp, include)) == null) {
                    temp.add(include);
                } else {
                    redirectInclude(include, equivalent);
                }
            }
        }

        private void redirectInclude(UInclude source, UInclude target)
            throws IllegalModelTypeException {
            JomtEntityStore doc = context.doc;
            // The loop walks a snapshot because removePresentation shrinks the source's list. Each
            // presentation is pointed at the target and registered there before it leaves the
            // source.
            Object[] objs = source.getPresentations().toArray();
            for (int j = 0; j < objs.length; j++) {
            	IIncludePresentation presentation = (IIncludePresentation) objs[j];
                presentation.setModel(target);
                target.addPresentation(presentation);
                source.removePresentation(presentation);
            }
            // The store is set just before getSimpleUml, so the removal of the emptied source goes
            // through the current document.
            SimpleUmlUtil.setEntityStore(doc);
            SimpleUmlUtil.getSimpleUml(source).remove();
        }
        /**
         * このinclude要素と同じ発着を持つinclude要素を返します。
         * @param include  include要素
         * @return 同じ発着を持つinclude要素（無ければ<b>null</b>）
         */
        private static UInclude findEquivalentInclude(List temp, UInclude include) {
            // Bases are compared by identity. The first kept include with the same base object is
            // returned, or null when there is none.
            for (Iterator iter = temp.iterator(); iter.hasNext();) {
                UInclude mutex = (UInclude) iter.next();
                if (mutex.getBase() == include.getBase()) {
                    return mutex;
                }
            }
            return null;
        }

    }

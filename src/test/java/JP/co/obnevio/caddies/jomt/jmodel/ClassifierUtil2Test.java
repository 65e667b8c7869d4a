/*
 * Builds an object flow state whose type is a classifier-in-state whose type is a class, and
 * checks ClassifierUtil2's kind tests before and after a data-store tag is put on the state.
 * Without the tag neither the state nor the class counts as a data store. With it both do, and the
 * class is a data-flow element but not an external entity.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;

/**
 * A data store is a state tagged "jude.dfd.kind.datastore", and the classifier it stands for (the
 * type of the state's classifier-in-state) is a data store too.
 */
class ClassifierUtil2Test {

    @Test
    void dataStoreKindComesFromTheStateTagAndReachesItsClassifier() {
        UClassImp classifier = new UClassImp();
        UClassifierInStateImp inState = new UClassifierInStateImp();
        inState.setType(classifier);
        UObjectFlowStateImp state = new UObjectFlowStateImp();
        state.setType(inState);
        assertFalse(ClassifierUtil2.isDataStore(state));
        assertFalse(ClassifierUtil2.isDataStore(classifier));

        UTaggedValueImp tag = new UTaggedValueImp();
        tag.setTag(new UName("jude.dfd.kind.datastore"));
        tag.setValue(new UUninterpreted("true"));
        // The tag goes on the state only; the class becomes a data store through the two type
        // links.
        state.addTaggedValue(tag);

        assertTrue(ClassifierUtil2.isDataStore(state));
        assertTrue(ClassifierUtil2.isDataStore(classifier));
        assertFalse(ClassifierUtil2.isExternalEntity(classifier));
        assertTrue(ClassifierUtil2.isDataFlowElement(classifier));
    }
}

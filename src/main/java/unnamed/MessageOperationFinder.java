package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * Finds the operations a message can call.
 */
public class MessageOperationFinder {

    private MessageOperationFinder() {
    }

    /**
     * The operations of the class the message's receiver is a role of (its base), then those its
     * ancestors inherit to it, each class once; every candidate is shown by the operation's name.
     *
     * @param holder the holder of the message being edited
     * @return the candidates, {@link OperationCandidate}s in that order; empty when the holder
     *         holds no message or the receiver has no base
     */
    public static List getOperationCandidates(Object holder) {
        List candidates = new ArrayList();
        if (!(holder instanceof PresentationHolder)
                || !(((PresentationHolder) holder).getElement() instanceof UMessage)) {
            return candidates;
        }
        UClassifierRole receiver = ((UMessage) ((PresentationHolder) holder).getElement()).getReceiver();
        if (receiver == null || receiver.getBase() == null) {
            return candidates;
        }
        Set<UClassifier> classes = new LinkedHashSet<>();
        collectClassAndAncestors(receiver.getBase(), classes);
        for (UClassifier cls : classes) {
            for (Object feature : cls.getBehavioralFeatures()) {
                if (feature instanceof UOperation) {
                    UModelElement operation = (UModelElement) feature;
                    candidates.add(new OperationCandidate(operation, operation.getNameString()));
                }
            }
        }
        return candidates;
    }

    private static void collectClassAndAncestors(UClassifier cls, Set<UClassifier> classes) {
        List<UClassifier> pending = new ArrayList<>();
        pending.add(cls);
        while (!pending.isEmpty()) {
            UClassifier next = pending.remove(0);
            if (!classes.add(next)) {
                continue;
            }
            for (Object generalization : next.getGeneralizations()) {
                UGeneralizableElement parent = ((UGeneralization) generalization).getSupertype();
                if (parent instanceof UClassifier) {
                    pending.add((UClassifier) parent);
                }
            }
        }
    }
}

package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Riskを扱うためのクラスです。
 * A risk is a class with the stereotype "risk"; a state bears the risks it depends on.
 */
public class SimpleRisk extends SimpleClass {

    /** The stereotype that marks a risk. */
    private static final String RISK = "risk";

    public SimpleRisk() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleRisk(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param risk 保持するリスク
     */
    public SimpleRisk(EntityStore entityStore, UClass risk) {
        super(entityStore, risk);
    }

    /**
     * @return the risks of the state: the suppliers of its dependencies that carry the stereotype
     *         "risk", each once, in the order of the dependencies
     */
    public static List getRisksFromSimpleState(USimpleState state) {
        List risks = new ArrayList();
        for (Object dependency : state.getClientDependencys()) {
            for (Object supplier : ((UDependency) dependency).getSupplier()) {
                if (containsSpecifiedStereotype((UModelElement) supplier, RISK)
                        && !risks.contains(supplier)) {
                    risks.add(supplier);
                }
            }
        }
        return risks;
    }
}

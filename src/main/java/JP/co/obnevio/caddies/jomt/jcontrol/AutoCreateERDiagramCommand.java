/*
 * Builds an ER diagram for the selected ER package, or for the default ER namespace when the
 * selection is not an ER package. It collects the EREntity elements of that namespace, and with
 * the recursive flag set those of all sub-namespaces too. It adds one presentation per distinct
 * entity, adjusts the presentations, then adds relation presentations. Validation checks the
 * default ER namespace before anything is created.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class AutoCreateERDiagramCommand extends AutoCreateDiagramCommand {

	@Override
	protected List createDiagrams() throws IllegalModelTypeException {
		List list = new ArrayList();
		JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
		// Reads the selection directly here, since this class does not override prepare.
		UModelElement namespace = SelectionContext.getInstance().getSelectedModelElement();
		if (!SimplePackage.isERPackage(namespace)) {
			namespace = DefaultNamespaceProvider.getERNamespace(DefaultNamespaceProvider.getDefaultNamespace());
		}
		CreateERDiagramFromPrjCommand cmd = new CreateERDiagramFromPrjCommand();
		UDiagram diagram = cmd.createDiagram(doc, namespace);
		if (diagram == null) {
			return list;
		}
		list.add(diagram);

		// The cast assumes that the chosen namespace is a package.
		List modelElementList = collectEntities((UPackage) namespace);

		// Preparation sees the full list, while presentations are added only for the de-duplicated
		// entities.
		AddDependedPresentationsCommand.prepareElements(diagram, modelElementList);

		List presentations = AddDependedPresentationsCommand.addPresentations(
				doc, diagram, uniqueEntities(modelElementList));

		// Adjustment runs before relation presentations are appended, so it covers only the entity
		// presentations.
		AddDependedPresentationsCommand.adjustPresentations(presentations);

		presentations.addAll(
			AddDependedPresentationsCommand.addRelationPresentations(presentations, diagram));

		return list;
	}

	private List collectEntities(UPackage namespace) {
		// Recursive mode gathers owned elements of nested namespaces into a fresh list; otherwise
		// only direct owned elements are used.
		List allOwnedElements = (recursive) ?
			((SimpleNamespace) SimpleUmlUtil.getSimpleUml(namespace)).getAllSubOwnedElements(new ArrayList()) :
				namespace.getAllOwnedElements();
		return (List) allOwnedElements.stream()
			.filter(EREntity.class::isInstance)
			.map(EREntity.class::cast)
			.collect(Collectors.toList());
	}

	private List uniqueEntities(List modelElementList) {
		// Keeps the first occurrence of each entity in its original order and drops non-entities,
		// so [E1, E2, E1] becomes [E1, E2]; duplicates are found with contains, that is with
		// equals.
		List result = new ArrayList();
		for (Iterator ite = modelElementList.iterator(); ite.hasNext();) {
			Object o = ite.next();
			if (!(o instanceof EREntity)) {
				continue;
			}

			if (!result.contains(o)) {
				result.add(o);
			}
		}

		return result;
	}

	@Override
	protected boolean validate() {
		try {
			// Checks the default ER namespace, not the selected one.
			UModelElement container = DefaultNamespaceProvider.getERNamespace(
					DefaultNamespaceProvider.getDefaultNamespace());
			container.ensureWellFormed();
			return true;
		} catch (ERException e) {
			// ER errors are shown under "er"; other exceptions as an exception dialog; both return
			// false so execute stops.
			MessageDialogs.showError(
				"er",
				e.getMessage());
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}

		return false;
	}
}

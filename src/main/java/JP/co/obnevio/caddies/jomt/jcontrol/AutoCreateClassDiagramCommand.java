/*
 * Builds a class diagram for one model element: the element set through setModelElement, or else
 * the current selection. The base class's execute calls prepare, then validate, then
 * createDiagrams. createDiagrams creates the diagram and gathers elements. A non-package element
 * is used alone. A package contributes its owned elements and their nested classifiers, and its
 * sub-packages too when the recursive flag is set. It then adds element presentations, nests them
 * inside package presentations, hides members unless detailed is set, adds relation presentations,
 * resets interfaces and builds their partners, and finally shapes the lines.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RightAngleUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ElementFilterUtil;

/**
 * UMLクラス図を自動生成するコマンド。
 */
public class AutoCreateClassDiagramCommand extends AutoCreateDiagramCommand {

	/**
	 * Target element of the diagram. It stays null until prepare fills it from the selection,
	 * unless setModelElement ran first, in which case that value is kept.
	 */
	private UModelElement modelElement = null;

	public AutoCreateClassDiagramCommand() {
	}

	@Override
	protected void prepare() {
		// Falls back to the selection only when no element was set explicitly.
		if (modelElement == null) {
			modelElement = findSelectedElement();
		}
	}

	@Override
	protected List createDiagrams() throws IllegalModelTypeException {
		List list = new ArrayList();
		JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
		// The entity store is registered before getSimpleUml is used on the new diagram below.
		SimpleUmlUtil.setEntityStore(doc);
		CreateClassDiagramFromPrjCommand cmd = new CreateClassDiagramFromPrjCommand();
		UDiagram diagram = cmd.createDiagram(doc, modelElement);
		// A null diagram yields an empty list, which makes execute abort the transaction and stop.
		if (diagram == null) {
			return list;
		}
		((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addNewFrameIfNeed();
		list.add(diagram);

		// modelElement がUPackage系以外の場合には そのまま表示させます
		List modelElementList = collectModelElements(modelElement);

		// Elements and relations are prepared for the whole list before any presentation is added.
		AddDependedPresentationsCommand.prepareElements(diagram, modelElementList);
		AddDependedPresentationsCommand.prepareRelations(diagram, modelElementList);

		// 要素のプレゼンテーションをダイアグラムに追加する。
		List presentations =
			AddDependedPresentationsCommand.addPresentations(doc, diagram, modelElementList);
		// (再帰する場合は、パッケージの要素の表示をパッケージの中にいれる)
		if (recursive) {
			// Only packages that made it into the list are linked, and in recursive mode that
			// excludes the selected root package.
			modelElementList.stream()
				.filter(o -> o instanceof UPackage)
				.forEach(o -> linkSubPackagePresentations((UPackage) o, presentations));
		}

		// This pass runs before relation presentations are added, so it only touches the element
		// presentations returned above.
		if (!detailed) {
			for (Iterator ite = presentations.iterator(); ite.hasNext();) {
				IUPresentation pre = (IUPresentation) ite.next();
				if (pre instanceof IClassifierPresentation) {
					((IClassifierPresentation) pre).setAllAttributeVisibility(false);
					((IClassifierPresentation) pre).setAllOperationVisibility(false);
				}
			}
		}

		// 関係のプレゼンテーションを追加
		presentations.addAll(AddDependedPresentationsCommand.addRelationPresentations(presentations, diagram));
		// インタフェースの表示を調整
		autoLayoutDiagram(diagram);

		// This loop also covers the relation presentations appended just above, which are the ones
		// that get right-angle line shapes and constraints.
		for (Iterator ite = presentations.iterator(); ite.hasNext();) {
			UPresentation pre = (UPresentation) ite.next();
			if (pre instanceof IBinaryRelationPresentation) {
				RightAngleUtil.setInitialLineShape(
					(IBinaryRelationPresentation) pre);
				RightAngleUtil.setConstraint(
					(IBinaryRelationPresentation) pre);
			}

			// Association class presentations get their members hidden in this later loop.
			if (!detailed && pre instanceof IAssociationClassPresentation) {
				((IAssociationClassPresentation) pre).setAllAttributeVisibility(false);
				((IAssociationClassPresentation) pre).setAllOperationVisibility(false);
			}
		}

		// Runs last, after relation presentations, line shapes and partner creation.
		AddDependedPresentationsCommand.adjustPresentations(presentations);
		return list;
	}

	/**
	 * createDiagramsで利用されます。UMLのツリー階層。
	 */
	private List collectModelElements(UModelElement me) {
		// Example, with recursive set, selected package P holding class A (with nested class B)
		// and sub-package Q holding class C: the loop gives [A, B], and the recursion into Q adds
		// [C, Q], so the result is [A, B, C, Q]. P itself is never added.
		List result = new ArrayList();

		// A non-package element, the selected one included, is returned alone without filtering.
		if (!(me instanceof UPackage)) {
			result.add(me);
			return result;
		}

		// An ER model gives an empty list, so the diagram is created but stays without element
		// presentations.
		if (me instanceof UModel && SimpleModel.isERModel((UModel) me)) {
			return result;
		}

		UPackage up = (UPackage) me;
		for (Iterator ite = up.getAllOwnedElements().iterator();
			ite.hasNext();)
		{
			UModelElement mel = (UModelElement) ite.next();
			if (isExcludedElement(mel)) {
				continue;
			}

			// Each kept element is followed directly by its nested classifiers.
			result.add(mel);
			result.addAll(collectNestedClassifiers(mel));
		}

		// Sub-packages are handled here and not by the owned-element loop, because
		// isExcludedElement skips packages when recursive is set; this keeps them from being added
		// twice.
		if (recursive) {
			List nestedPackage = collectSubPackages(up);
			for (Iterator ite = nestedPackage.iterator(); ite.hasNext();) {
				UPackage mel = (UPackage) ite.next();
				result.addAll(collectModelElements(mel));
			}

			// Sub-packages get a presentation of their own so that linkSubPackagePresentations can
			// put their contents inside it; the root package does not.
			if (up != modelElement) {
				result.add(up);
			}
		}

		return result;
	}

	/**
	 * Depth-first walk that returns every classifier owned at any depth, each one followed by its
	 * own nested classifiers.
	 */
	private List collectNestedClassifiers(UModelElement me) {
		List result = new ArrayList();

		if (! (me instanceof UClassifier)) {
			return result;
		}

		UClassifier uc = (UClassifier) me;
		for (Iterator ite = uc.getAllOwnedElements().iterator();
			ite.hasNext();)
		{
			UModelElement mel = (UModelElement) ite.next();
			// Classifiers owned by a template parameter are skipped, and so is everything beneath
			// them.
			if (mel instanceof UClassifier && !isOwnedByParameter(mel)) {
				result.add(mel);
				result.addAll(collectNestedClassifiers(mel));
			}
		}

		return result;
	}

	/**
	 * True only for parameterable elements that have an owning parameter; every other element
	 * gives false.
	 */
	private boolean isOwnedByParameter(UModelElement me) {
		if (me instanceof UParameterableElement) {
			UParameterableElement parm = (UParameterableElement) me;
			return parm.getOwningParameter() != null;
		}

		return false;
	}

	/**
	 * createDiagramsで利用されます。UMLのツリー階層。
	 */
	private List collectSubPackages(UPackage up) {
		// Returns direct packages only; nested packages are reached when collectModelElements
		// recurses.
		List result = new ArrayList();
		for (Iterator ite = up.getAllOwnedElements().iterator();
			ite.hasNext();)
		{
			UModelElement mel = (UModelElement) ite.next();
			if (mel instanceof UPackage) {
				result.add(mel);
			}
		}
		return result;
	}

	private boolean isExcludedElement(UModelElement me) {
		// In non-recursive mode packages are not excluded by this check, so sub-packages appear as
		// plain elements.
		if (recursive) {
			if (me instanceof UPackage) {
				return true;
			}
		}

		return me instanceof UModel && SimpleModel.isERModel((UModel) me) ||
			me instanceof UArtifact ||
			me instanceof UPort ||
			me instanceof UUseCase ||
			me instanceof UComponent ||
			me instanceof UNode ||
			me instanceof UAssociationEnd ||
			me instanceof UAssociationClass ||
			StereotypeUtil.isActor(me) ||
			me instanceof UClassifier && ClassifierUtil2.isRequirement((UClassifier) me) ||
			me instanceof UClassifier && ClassifierUtil2.isTestCase((UClassifier) me) ||
			me instanceof UClassifier && ClassifierUtil2.isDataStore((UClassifier) me) ||
			me instanceof UClassifier && ClassifierUtil2.isExternalEntity((UClassifier) me) ||
			ElementFilterUtil.isExcludedType(me) || ElementFilterUtil.isExcludedKind(me);
	}

	/**
	 * 選択中のモデルエレメントを検索します。
	 * @return 選択中のモデルエレメント
	 */
	protected UModelElement findSelectedElement() {
		// Protected, so a subclass can supply the target in another way.
		return SelectionContext.getInstance().getSelectedModelElement();
	}

	/**
	 * インタフェースの表示を初期化し、必要ならパートナーを作成します。
	 */
	private void autoLayoutDiagram(UDiagram diagram) {
		List presentations = diagram.getPresentations();
		// The size is read again on each pass of this indexed loop.
		for (int i = 0; i < presentations.size(); i++) {
			IUPresentation presentation =
				(IUPresentation) presentations.get(i);

			// The cast assumes that a presentation whose model is an interface is a classifier
			// presentation.
			if (StereotypeUtil.isInterface(presentation.getModel())) {
				IClassifierPresentation classifierPresentation =
					(IClassifierPresentation) presentation;
				resetPresentation(classifierPresentation);
				if (classifierPresentation.needCreatePartner()) {
					createPartnerFor(classifierPresentation, diagram);
					// Relations are redistributed only after the partner exists.
					classifierPresentation.dispatchRelationsForInterface();
				}
			}
		}
	}

	/**
	 * インタフェースのパートナーを作成する。
	 * @param classifierPresentation
	 * @param diagram
	 */
	private void createPartnerFor(IClassifierPresentation classifierPresentation, UDiagram diagram) {
		CreatePartnerCommand cmd = new CreatePartnerCommand();
		cmd.setDiagram(diagram);
		cmd.setPresentation(classifierPresentation);
		// Prefers the first dependency and falls back to the first usage; the value may still be
		// null when neither exists.
		IDependencyPresentation rui = classifierPresentation.getFirstDependency();
		if (rui == null) {
			rui = classifierPresentation.getFirstUsage();
		}
		cmd.setDependency(rui);
		executeCommand(cmd);
	}

	public void setModelElement(UModelElement newModelElement) {
		modelElement = newModelElement;
	}

	/**
	 * インタフェースの表記種別を0にして自動リサイズします。
	 * @param classifierPresentation
	 */
	private void resetPresentation(IClassifierPresentation classifierPresentation) {
		classifierPresentation.setNotationType(0);
		// Auto resize is switched on before resize so that the size is recalculated for the reset
		// notation.
		classifierPresentation.setAutoResize(true);
		classifierPresentation.resize();
	}

	/**
	 * このコンポーネントの正当性を検証します。
	 * @return 妥当であればtrue
	 */
	@Override
	protected boolean validate() {
		try {
			// A UMLSemanticsException is shown as a "uml" error and any other exception as an
			// exception dialog; both return false, so execute stops before opening a transaction.
			modelElement.ensureWellFormed();
			return true;
		} catch (UMLSemanticsException e) {
			MessageDialogs.showError("uml", e.getMessage());
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}

		return false;
	}

	private void linkSubPackagePresentations(UPackage pkg, List presentations) {
		IJomtPresentation presentation = findPresentationFor(presentations, pkg);

		// A package without a package presentation in the list is left alone.
		if (!PresentationUtil.isPackagePresentation(presentation)) {
			return;
		}

		IPackagePresentation pp = (IPackagePresentation) presentation;

		pkg.getAllOwnedElements().stream()
			.filter(o -> o instanceof UModelElement)
			.forEach(o -> {
				IJomtPresentation p = findPresentationFor(presentations, (UModelElement) o);
				if (p == null) {
					return;
				}

				// The link is set in both directions: the child records its container and the
				// package records the child.
				p.setContainer(pp);
				pp.addSubElement(p);
			});
	}

	private IJomtPresentation findPresentationFor(List presentations, UModelElement modelElement) {
		// Linear search by identity on the model; returns null when no presentation matches.
		return (IJomtPresentation) presentations.stream()
			.filter(o -> PresentationUtil.isJomtPresentation(o) &&
				((IJomtPresentation) o).getModel() == modelElement)
			.findAny().orElse(null);
	}
}

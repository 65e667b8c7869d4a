/*
 * Creates a mind-map diagram from the project that serves as a traceability map. It narrows which
 * project elements become topics and stamps the new diagram with display options read from
 * preferences. It also adds a marker tagged value and a reference to the source model, and names
 * the diagram from a project counter. After creation it applies a template and then a spacing
 * style.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

public class CreateTraceabilityMapFromPrjCommand extends CreateMindMapDiagramFromPrjCommand
{

    @Override
    protected boolean isTargetElement(Object element)
    {
		// ER elements are excluded unless they are entities or domain classifiers; whatever
		// remains qualifies only if it is a classifier or a package.
		if (SimpleModelElement.isERModelElement(element) && !(element instanceof EREntity) && !isDomainElement(element))
			return false;
		if ((element instanceof UClassifier) || (element instanceof UPackage))
			return true;
		else
			return false;
	}

    /**
     * True only for a UElement whose simple-UML wrapper is a SimpleClassifier reporting itself as
     * a domain.
     */
    private boolean isDomainElement(Object element)
	{
		if (!(element instanceof UElement))
			return false;
		SimpleUml model = SimpleUmlUtil.getSimpleUml((UElement)element);
		if (!(model instanceof SimpleClassifier))
			return false;
		else
            return ((SimpleClassifier) model).isDomain();
        }

    @Override
    protected UDiagram createDiagram(EntityStore eStore, UModelElement UMLModel)
    {
        UDiagram diagram = super.createDiagram(eStore, UMLModel);
        // Each boolean preference is stored as the string true or false; the two integer
        // preferences below are stored as decimal strings.
        StyleSupport.setValueWithSetChanged(diagram, "req.show.depend.to",
                getTraceabilityOption("traceability_map.show_target_elements"));
        StyleSupport.setValueWithSetChanged(diagram, "req.show.depend.by",
                getTraceabilityOption("traceability_map.show_source_elements"));
        StyleSupport.setValueWithSetChanged(diagram, "req.show.relation",
                getTraceabilityOption("traceability_map.show_relation"));
        StyleSupport.setValueWithSetChanged(diagram, "req.show.diagram",
                getTraceabilityOption("traceability_map.show_related_diagrams"));
        StyleSupport.setValueWithSetChanged(diagram, "req.show.hyperlink.to",
                getTraceabilityOption("traceability_map.show_target_hyperlinks"));
        StyleSupport.setValueWithSetChanged(diagram, "req.show.hyperlink.by",
                getTraceabilityOption("traceability_map.show_source_hyperlinks"));
        StyleSupport.setValueWithSetChanged(diagram, "req.show.topic.hierarchy",
                String.valueOf(AppContext.preferences.getIntWithDefault("traceability_map.show_topic_hierarchy")));
        StyleSupport.setValueWithSetChanged(diagram, "req.show.topic.max.width",
                String.valueOf(AppContext.preferences.getIntWithDefault("traceability_map.show_topic_max_width")));

        // The tagged value marks the diagram as a traceability map, and refer.id records the id of
        // the model element it was built from.
        SimpleTaggedValue stv = new SimpleTaggedValue(eStore);
        stv.createTaggedValue(diagram);
        stv.setTag("jude.traceability_map");
        stv.setValue("true");
        diagram.addStyleMap("refer.id", UMLModel.getId());
		return diagram;
	}

    private String getTraceabilityOption(String preferencesKey)
	{
        return String.valueOf(AppContext.preferences.getBoolean(preferencesKey));
	}

    @Override
    protected String getDiagramName()
	{
        // Without a specified name the label takes the project counter before it is incremented:
        // with the counter at 3 the name ends in 3 and the counter becomes 4.
        if (getSpecifiedName() != null)
            return getSpecifiedName();
        else
            return AppEdition.getResources().getProperty("jude.requirement.traceability_view.label") + AppContext.modelManager.getCurrentProject().traceabilityMapNum++;
        }

    @Override
    protected void afterCreate() throws IllegalModelTypeException
    {
		// The template runs after the parent's post-creation step with its transaction use turned
		// off; the level-0 horizontal spacing is set afterwards, so its final value is 10 whatever
		// the template set.
		super.afterCreate();
		ApplyTemplateFromDgmCommand command = new ApplyTemplateFromDgmCommand();
        command.setUseTransaction(false);
        command.setDiagram((UMindMapDiagram)getCreatedDiagram());
		command.setArgumentString("2");
		executeCommand(command);
		StyleSupport.setValueWithSetChanged(getCreatedDiagram(), "topic.space.horizontal.0", "10");
	}
}

/*
 * Adapts the use-case deletion command to an arbitrary target object, which getUseCase casts to
 * UUseCase on each call.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

class UseCaseDeleteCommandTarget extends DeleteUCDescriptionCommand
{
	final Object target;

	UseCaseDeleteCommandTarget( DeleteDiagramFromEditorTabCommand cmd, Object arg )
	{
		super();
		target = arg;
	}

	@Override
	public UUseCase getUseCase()
	{
		return (UUseCase) target;
	}
}

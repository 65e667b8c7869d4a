/*
 * Thin wrapper over one ProcessBuilder. command sets the argument list and start launches a
 * process with it, so command must be called first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import java.io.IOException;
import java.util.List;

class ToolProcessBuilder {

	private ProcessBuilder builder = new ProcessBuilder();

	ToolProcessBuilder(final ExecuteExternalToolCommand command) {
	}

	public ProcessBuilder command(final List command) {
		return builder.command(command);
	}

	public Process start() throws IOException {
		return builder.start();
	}

}

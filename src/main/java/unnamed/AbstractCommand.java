package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of every command. A command is configured through its setters and then run with
 * {@link #execute()}. Its changes to the model are made inside one transaction of the project's
 * store, so that they are undone and redone as one step through the store's undo; a command run
 * by another command inside that command's transaction is told so with
 * {@link #setUseTransaction(boolean) setUseTransaction(false)}. On failure the transaction is
 * aborted, which puts the model back, and the end state is set to 1.
 */
public class AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(AbstractCommand.class);

    /** Whether the command opens, commits or aborts a transaction of its own. */
    protected boolean useTransaction = true;

    /**
     * The project the command works on, or null for the program's current project.
     */
    protected Project context = null;

    /** The argument string the command was given, or null. */
    protected String argumentString = null;

    /**
     * The elements or presentations the command was started on, or null when it works on the
     * current selection of the views; a command made ready for reuse sets it back to null.
     */
    protected Collection selection = null;

    /** Whether the last run went through and its changes were kept. */
    protected boolean executed = false;

    /**
     * The event that started the command (e.g. the press of the menu item or tool button it was
     * run from, whose source is that item or button), or null when it was not started by one.
     */
    protected ActionEvent event = null;

    /** How the last run ended: 0 normally, anything else when it failed or was cancelled. */
    private int endState = 0;

    /** The step begun by {@link #beginOperation(String)} and not yet ended, or null. */
    private String operation = null;

    /**
     * @param useTransaction false when the command runs inside a transaction its caller opened
     */
    public void setUseTransaction(boolean useTransaction) {
        this.useTransaction = useTransaction;
    }

    /**
     * Sets the project the command works on.
     */
    public void setProject(Project project) {
        context = project;
    }

    /**
     * Keeps the argument string; commands that read options from it override this.
     */
    public void setArgumentString(String argument) {
        argumentString = argument;
    }

    /**
     * Runs the command's work ({@link #doExecute(EntityStore)}) on the project's store, inside a
     * transaction of that store unless transactions are off. Any exception aborts the
     * transaction and ends the command with end state 1; a model rule broken by the change is
     * shown to the user.
     */
    public void execute() {
        executed = false;
        EntityStore store = getStore();
        if (store == null) {
            return;
        }
        try {
            if (useTransaction) {
                store.beginTransaction();
            }
            doExecute(store);
            if (useTransaction) {
                store.commitTransaction();
            }
            executed = true;
            setResult(0);
        } catch (Exception e) {
            if (useTransaction) {
                store.abortTransaction();
            }
            setResult(1);
            if (e instanceof UMLSemanticsException) {
                MessageDialogs.showError("uml", e.getMessage());
            } else {
                logger.error("command {} failed", getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * The command's own work, called by {@link #execute()} with the store the transaction is
     * open on. The base has no work of its own.
     */
    protected void doExecute(EntityStore store) throws Exception {
    }

    /**
     * Runs another command as part of this one: it works on this command's project unless it was
     * given one, and inside a transaction that is open it joins that transaction.
     */
    public void executeCommand(AbstractCommand command) {
        if (command.context == null) {
            command.context = context;
        }
        EntityStore store = getStore();
        if (store != null && store.isInTransaction()) {
            // A sub-command run inside this command's transaction is part of the same step.
            command.setUseTransaction(false);
        }
        command.execute();
    }

    /**
     * Runs the command an action command names as part of this one (see
     * {@link #executeCommand(AbstractCommand)}). The action command is the command's name,
     * optionally followed by "%" and the argument string it is given, e.g. "SetProjectProperty%new"
     * (see {@link CommandManager#getCommand(String)}). A name without a command is logged and
     * nothing is run.
     */
    public void executeCommandByName(String actionCommand) {
        AbstractCommand command = CommandManager.getCommandWithArgument(actionCommand);
        if (command != null) {
            executeCommand(command);
        }
    }

    /**
     * @return the store of the command's project, or of the program's current project (the
     *         program has one model manager, whose current project every instance answers);
     *         null when no project is open
     */
    protected EntityStore getStore() {
        Project project = context;
        if (project == null) {
            project = new ModelManager().getCurrentProject();
        }
        return project == null ? null : project.doc;
    }

    /**
     * Records how the command ended: 0 normally, anything else when it failed (1) or was
     * cancelled.
     */
    public void setResult(int endState) {
        this.endState = endState;
    }

    /**
     * @return how the last run ended: 0 normally, anything else when it failed or was cancelled
     */
    public int getEndState() {
        return endState;
    }

    /**
     * Marks the start of the named step (the command key, e.g. "ModelUpdate") the command is
     * carrying out; a later call names the next step.
     */
    protected void beginOperation(String name) {
        logger.debug("{}: operation {} begins", getClass().getSimpleName(), name);
        operation = name;
    }

    /**
     * Ends the step begun last and records how the command ended: 0 normally, 1 when it failed.
     */
    protected void endOperation(int endState) {
        logger.debug("{}: operation {} ends with {}", getClass().getSimpleName(), operation,
                endState);
        operation = null;
        setResult(endState);
    }

    /**
     * @return whether the last run went through and its changes were kept
     */
    public boolean isExecuted() {
        return executed;
    }

    /**
     * @return where the user opened the popup menu that started the command, or null
     */
    protected Point getClickPoint() {
        return ProjectViewState.getInstance().getPopupPoint();
    }
}

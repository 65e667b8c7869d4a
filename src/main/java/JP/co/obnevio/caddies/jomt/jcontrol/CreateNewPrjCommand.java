/*
 * Creates and opens a new project. execute builds a Project and fills its entity store in
 * initializeStore, from a readable reference model file or else from a template. It then registers
 * the project with the model manager and runs follow-up commands for custom tagged values, custom
 * property definitions and project properties; each of these clears the undo history and the
 * modified flag afterwards. Finally the project goes to the controller, drawing settings are read
 * from project properties, and the first diagram of the default namespace may be opened. The
 * setters must be called before execute, because initializeStore and the update steps read the
 * flags then.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectPropertyUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jsystem.StoreActionListener;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TemplateLoader;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.AntiAliasingSettings;
import unnamed.DefaultViewSettings;
import unnamed.LineFigure;
import unnamed.ReferenceModelOption;
import unnamed.StyledFigure;

/**
 * 新規プロジェクト作成コマンドクラス。
 */
public class CreateNewPrjCommand extends AbstractCommand {

    /**
     * デフォルトのProjectテンプレート（Profile）を使用するか
     */
    private boolean useDefaultTemplate = true;

    /**
     * デフォルトの モデル（参考モデル）を使用するか
     */
    private boolean useReferenceModel = true;

    /**
     * 自動で TaggedValue の更新をするか
     */
    private boolean forceTaggedValueUpdate = false;

    /**
     * カスタムプロパティを自動で更新するか
     */
    private boolean updateCustomPropertyDef = true;

    /**
     * 参考モデルのパス
     */
    private String referenceModelPath = "";
    private static final Logger logger = LoggerFactory.getLogger(CreateNewPrjCommand.class);

    /**
     * @param useDefaultTemplate true なら デフォルトのProjectテンプレート（Profile）を使用します
     */
    public void setUseDefaultTemplate(boolean useDefaultTemplate) {
        this.useDefaultTemplate = useDefaultTemplate;
    }

    /**
     * @param useReferenceModel true なら デフォルトの参考モデルを使用します
     */
    public void setUseReferenceModel(boolean useReferenceModel) {
        // Read only in initializeStore: when false, no reference model is tried and the template
        // is always loaded.
        this.useReferenceModel = useReferenceModel;
    }

    /**
     * @param forceTaggedValueUpdate true ならばカスタムTaggedValueを自動的に更新します
     */
    public void setForceTaggedValueUpdate(boolean forceTaggedValueUpdate) {
        // When true, updateCustomTaggedValues skips its confirmation dialog, but its edition,
        // server-session and file checks still apply.
        this.forceTaggedValueUpdate = forceTaggedValueUpdate;
    }

    @Override
    public void execute() {

        // beginProjectSwitch is paired with endProjectSwitch in the finally block, so the switch
        // is closed even when a later step throws.
        if (AppContext.controller != null) {
            AppContext.controller.beginProjectSwitch();
        }

        try {
            Project project = createProject();
            // //////////////////////////////////////////////////////
            // Action の通知先を登録
            // //////////////////////////////////////////////////////
            project.doc.addActionListener(new StoreActionListener());
            // The parent component is set only when a current view exists; otherwise the store
            // keeps whatever it had.
            if (AppContext.viewManager != null && AppContext.viewManager.getCurrentView() != null) {
                project.doc.setParentComponent(AppContext.viewManager.getCurrentView().getComponent());
            }

            // The store is filled and corrected before the project is registered with the model
            // manager, so the manager receives an already populated store.
            initializeStore(project.doc);

            AppContext.modelManager.setProject(project);
            // The sequence-view command runs, without user interaction, only when the entity store
            // feature is disabled.
            if (!AppContext.isEntityStoreEnabled()) {
                CreateViewSeqCommand createSequenceCommand = new CreateViewSeqCommand();
                createSequenceCommand.setProject(project);
                createSequenceCommand.setInteractive(false);
                executeCommand(createSequenceCommand);
            }
            // This is an empty hook in this class, called after registration and after the
            // optional sequence command.
            prepareStore(project.doc);

            JomtUtilities.ensureDefaultUMLProfile(project.doc);

            // ////////////
            // カスタムプロパティ処理
            // ////////////
            updateCustomTaggedValues(project);

            // ////////////
            // カスタムプロパティ定義更新処理
            // ////////////
            updateCustomPropertyDefs(project);

            // ////////////
            // プロパティ処理
            // ////////////
            setProjectProperties(project);

            JomtUtilities.ensureDefaultMMUserIcon(project.doc);

            // The editor session is ended before the controller receives the new project and is
            // told it was opened; the whole block is skipped when there is no controller.
            if (AppContext.controller != null) {
                endEditorSession();
                AppContext.controller.setProject(project);
                AppContext.controller.projectOpened();
            }
            // プロパティに従い、シャドウ描画の設定を反映します。
            StyledFigure.setShadowEnabled(ProjectPropertyUtil.getBooleanValue("shadow.on.elements"));
            // These are static settings on the figure classes, so the values read from this
            // project's properties apply to all figures drawn afterwards.
            LineFigure.setShadowEnabled(ProjectPropertyUtil.getBooleanValue("shadow.on.lines"));
            AntiAliasingSettings.rectAntiAliasing = ProjectPropertyUtil.getBooleanValue("diagram.editor.rect.anti-aliasing");
            AntiAliasingSettings.textAntiAliasing = ProjectPropertyUtil.getBooleanValue("diagram.editor.text.anti-aliasing");
            AntiAliasingSettings.otherAntiAliasing = ProjectPropertyUtil.getBooleanValue("diagram.editor.other.anti-aliasing");

            // //////////////////////////////////////////
            // 対象となる図があれば、その図を開きます
            // //////////////////////////////////////////
            UDiagram targetDiagram = DefaultNamespaceProvider.findFirstDiagram((UPackage) DefaultNamespaceProvider.getDefaultNamespace());
            // A diagram is opened only when the default namespace contains one and the preference
            // allows it; createOpenDiagramCommand lets subclasses supply the command.
            if (targetDiagram != null && AppContext.preferences.getBoolean("basic.open_dgm_visibility")) {
                OpenDiagramEditorCommand cmd = this.createOpenDiagramCommand();
                cmd.setViewInfo(new DiagramViewInfo(targetDiagram, new DefaultViewSettings()));
                executeCommand(cmd);
            }

        } catch (Exception ex) {
            // Any failure in the steps above is shown in a dialog and is not rethrown to the
            // caller.
            MessageDialogs.showException(ex);
        } finally {
            if (AppContext.controller != null) {
                AppContext.controller.endProjectSwitch();
            }
        }
    }

    /**
     * Empty hook that subclasses can override to adjust the store once the project is registered.
     */
    protected void prepareStore(JomtEntityStore store) {
        // do nothing
    }

    /**
     * @return Project
     */
    protected Project createProject() {
        // Factory hook; subclasses can return a specialised Project.
        return new Project();
    }

    /**
     * 図エディタオープンコマンドを返す
     * 
     * @return 図エディタオープンコマンド
     */
    protected OpenDiagramEditorCommand createOpenDiagramCommand() {
        // Factory hook used only when execute opens the first diagram.
        return new OpenDiagramEditorCommand();
    }

    protected void initializeStore(JomtEntityStore store) {
        // Notifications stay off while the store is filled and are turned back on before the
        // correction commands run on the temporary Project.
        store.setNotifyEnabled(false);
        boolean complete = false;
        if (useReferenceModel) {
            // Progress is shown only outside batch mode.
            store.setShowProgress(!AppContext.batchMode);
            complete = loadReferenceModel(store);
        }

        // The template is the fallback both when reference models are not wanted and when the file
        // is unreadable or fails to load.
        if (!complete) {
            TemplateLoader.loadTemplate(store, useDefaultTemplate);
        }

        JomtUtilities.ensureDefaultUMLProfile(store);

        store.setNotifyEnabled(true);
        Project tempProject = new Project(store);
        // Only a store loaded from the reference model goes through the two correction commands,
        // each given the argument string "false".
        if (complete) {
            CorrectModelCommand resetCorrectModelCommand = createResetModelIdCommand();
            resetCorrectModelCommand.setProject(tempProject);
            resetCorrectModelCommand.setArgumentString("false");
            executeCommand(resetCorrectModelCommand);

            CorrectUML2Command correctUML2Command = new CorrectUML2Command();
            correctUML2Command.setProject(tempProject);
            correctUML2Command.setArgumentString("false");
            executeCommand(correctUML2Command);
        }
        // Model manage info is cleared for every new store, whichever source filled it.
        store.setModelManageInfo((ModelManageInfo) null);

        // Diagram adjustment and finalizing the temporary Project come last, after all loading and
        // correction.
        adjustDiagrams(store);
        tempProject.finalizeProject();
    }
    
    /**
     * 整合性チェック前コマンドの作成
     * 
     * @return 整合性チェック前コマンド
     */
    protected CorrectModelForResetModelIDCommand createResetModelIdCommand() {
        
        // The class name is the edition property value with "Command" appended; for example, a
        // value Foo loads class FooCommand. Any of the caught reflection exceptions is logged, and
        // null is returned.
        CorrectModelForResetModelIDCommand command = null;
        try {
            Class<?> commandClass = Class.forName(AppEdition.getProperties().getProperty(
                "jude.reset_id_command") + "Command");
            command = (CorrectModelForResetModelIDCommand) commandClass.newInstance();
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }
        
        return command;
    }

    /**
     * @param store
     * @return 参考モデルを読み込めた場合は true
     */
    protected boolean loadReferenceModel(JomtEntityStore store) {
        // An empty path means none was given through setReferenceModelPath, so it is resolved and
        // stored in the field; later calls on the same command reuse it.
        if ("".equals(referenceModelPath)) {
            referenceModelPath = resolveReferenceModelPath(store);
        }

        // canRead is false for a missing or unreadable file; then load is never attempted and
        // false is returned.
        boolean logic = new File(referenceModelPath).canRead();

        if (logic) {
            // The load result replaces the readability result, so true means the file was readable
            // and loaded.
            logic = store.load(referenceModelPath);
            if (logic) {
                clearReferenceModelInfo(store);
                applyClassDiagramStyles(store);
                JomtUtilities.ensureDefaultUMLProfile(store);
                AppContext.modelManager.setLoadedModelPath(referenceModelPath);
            }
        }

        return logic;
    }

    private void clearReferenceModelInfo(JomtEntityStore store) {
        // The store is unlocked only while the clear command runs, then locked again and marked
        // unmodified, so the freshly loaded store does not count as changed.
        store.setLocked(false);

        ClearReferenceModelInformationCommand clearCmd = new ClearReferenceModelInformationCommand();
        clearCmd.setEntityStore(store);
        clearCmd.setInteractive(false);
        clearCmd.execute();

        store.setLocked(true);
        store.setModified(false);
    }

    private void applyClassDiagramStyles(JomtEntityStore store) {

        // Every entity is scanned; only diagrams whose type string equals "Class Diagram" get all
        // their visibility styles set to shown.
        Iterator iter = store.entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UDiagram && ((UDiagram) obj).getDiagramType().equals("Class Diagram")) {
                setDiagramVisibility((UDiagram) obj, true);
            }
        }
    }

    private void setDiagramVisibility(UDiagram diagram, boolean aFlag) {

        // A style map is created when the diagram has none. Every listed key is then written as
        // "true" or "false", overwriting existing values for those keys.
        Map styles = diagram.getStyleMap();
        if (styles == null) {
            styles = new java.util.HashMap();
            diagram.setStyles(styles);
        }
        styles.put("package.stereotype.visibility", String.valueOf(aFlag));
        styles.put("class.stereotype.visibility", String.valueOf(aFlag));
        styles.put("attribute.compartment.visibility", String.valueOf(aFlag));
        styles.put("operation.compartment.visibility", String.valueOf(aFlag));
        styles.put("visibility.kind.visibility", String.valueOf(aFlag));
        styles.put("attribute.type.visibility", String.valueOf(aFlag));
        styles.put("attribute.initial.value.visibility", String.valueOf(aFlag));
        styles.put("attribute.stereotype.visibility", String.valueOf(aFlag));
        styles.put("attribute.constraint.visibility", String.valueOf(aFlag));
        styles.put("operation.return.type.visibility", String.valueOf(aFlag));
        styles.put("operation.parameter.visibility", String.valueOf(aFlag));
        styles.put("operation.parameter.type.visibility", String.valueOf(aFlag));
        styles.put("operation.stereotype.visibility", String.valueOf(aFlag));
        styles.put("operation.constraint.visibility", String.valueOf(aFlag));
        styles.put("public.attribute.visibility", String.valueOf(aFlag));
        styles.put("protected.attribute.visibility", String.valueOf(aFlag));
        styles.put("package.attribute.visibility", String.valueOf(aFlag));
        styles.put("private.attribute.visibility", String.valueOf(aFlag));
        styles.put("public.operation.visibility", String.valueOf(aFlag));
        styles.put("protected.operation.visibility", String.valueOf(aFlag));
        styles.put("package.operation.visibility", String.valueOf(aFlag));
        styles.put("private.operation.visibility", String.valueOf(aFlag));
    }

    /**
     * @param store
     * @return path
     */
    protected String resolveReferenceModelPath(JomtEntityStore store) {
        String path = "";

        // The option path wins when it is non-empty; otherwise the store's default reference model
        // path is used.
        path = ReferenceModelOption.getPath();
        if (!path.isEmpty()) {
            return path;
        }

        path = store.getDefaultReferenceModelPath();
        return path;
    }

    /**
     * Separate so subclasses can change how the editor session ends; execute calls it only when a
     * controller exists.
     */
    protected void endEditorSession() {
        AppContext.controller.endEditorSession();
    }

    /**
     * カスタムタグを更新します。
     * 
     * @param project
     *            対象 Project
     */
    protected void updateCustomTaggedValues(Project project) {
        // The update proceeds only for edition "P", when no server session is connected, and when
        // the definitions file exists in the temp folder; in any other case the method returns
        // without changes.
        if (!"P".equals(AppEdition.getEdition())) {
            return;
        }
        if (AppContext.serverSession != null && AppContext.serverSession.connection != null) {
            return;
        }

        String path = AppEdition.getTempFolderPath() + File.separator + "astah_customproperty_def.properties";
        File customProperty = new File(path);
        if (!customProperty.exists()) {
            return;
        }

        // The confirm dialog is shown only when the update is not forced. A
        // result of 0 accepts the update.
        if (forceTaggedValueUpdate || MessageDialogs.showConfirm("app", "need_update_custom_taggedvalue.message") == 0) {
            // After the update, the undo history is cleared and the store is marked unmodified, so
            // the update cannot be undone and does not count as a user edit.
            executeCommandByName("UpdateCustomTaggedValue");
            //
            // Undoバッファをクリア
            //

            project.clearAllUndoableEdit();
            project.doc.setModified(false);
        }

    }

    /**
     * カスタムプロパティ定義更新コマンドを起動します。
     * 
     * @param project
     */
    protected void updateCustomPropertyDefs(Project project) {
        // Runs only for edition "P" and when updateCustomPropertyDef is true, which is the
        // default; unlike the tagged-value update, it needs no file and no confirmation.
        if (!"P".equals(AppEdition.getEdition())) {
            return;
        }

        if (updateCustomPropertyDef) {
            // コマンドの起動
            executeCommandByName("UpdateCustomPropertyDef");
            //
            // Undoバッファをクリア
            //
            project.clearAllUndoableEdit();
            project.doc.setModified(false);
        }
    }

    /**
     * プロパティ変更コマンドを起動します。
     * 
     * @param project
     */
    protected void setProjectProperties(Project project) {

        String edition = AppEdition.getEdition();
        // Only editions "J", "T", "U" and "P" run the property command; every other edition
        // returns before any change.
        if (!"J".equals(edition) && !"T".equals(edition) && !"U".equals(edition) && !"P".equals(edition)) {
            return;
        }
        executeCommandByName("SetProjectProperty%new");

        // Undoバッファをクリア
        //
        project.clearAllUndoableEdit();
        project.doc.setModified(false);
    }

    /**
     * 
     * updateCustomPropertyDef を設定します。
     * 
     * @param updateCustomPropertyDef
     *            設定する updateCustomPropertyDef
     */
    public void setUpdateCustomPropertyDef(boolean updateCustomPropertyDef) {
        this.updateCustomPropertyDef = updateCustomPropertyDef;
    }

    /**
     * reference モデル のPath
     * 
     * @param referenceModelPath
     *            referenceModelPath を設定
     */
    public void setReferenceModelPath(String referenceModelPath) {
        this.referenceModelPath = referenceModelPath;
    }

    /**
     * All diagrams that DefaultNamespaceProvider.getDiagrams returns for the store are adjusted by
     * a single AdjustDiagramCommand.
     */
    private void adjustDiagrams(EntityStore store) {
        executeCommand(new AdjustDiagramCommand(store, DefaultNamespaceProvider.getDiagrams(store)));
    }

}

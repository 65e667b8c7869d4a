/*
 * Creates a diagram under a model element in a single command run. execute first picks the owner:
 * the element set on the command, else the current selection, else the default namespace. It
 * checks that owner for read-only status and canExecute. Then, inside an optional store
 * transaction, it lets a subclass build the diagram, names and version-tags it, and commits or
 * aborts. Subclasses supply the diagram, its name and a fallback owner for unsupported elements,
 * and hooks such as canExecute, isAddToView and onDiagramCreated adjust the flow. The fields
 * modelElement, theDiagram, showDiagram and accepted carry state between these steps.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.VersionInfo;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.DefaultViewSettings;

/**
 * プロジェクトツリーからの図の作成アクションの抽象親クラス。
 * 
 */
public abstract class CreateDiagramFromPrjCommand extends AbstractCommand {
    
    /** 図を含む要素 */
    private UModelElement modelElement;
    
    /** 図名 */
    private String diagramName;
    
    /** 作成された図 */
    private UDiagram theDiagram;
    
    /** 
     * 作成された図を開くか否か 
     * デフォルトで true
     */
    private boolean showDiagram = true;
    
    /** 起動元要素から作成許可か否か */
    private boolean accepted = true;
    
    
    /**
     * 作成可能か否か
     * @return true：作成可、false：作成不可
     */
    protected boolean isAccepted() {
        // accepted starts true, and execute sets it to false when the given element is unsupported
        // and the owner was replaced by getTargetElement.
        return accepted;
    }
    
    /**
     * 作成するダイヤグラムを開くか否かを設定する
     * @param arguments String one of [true, false]
     */
    @Override
    public void setArgumentString( String arguments ) {
        // Only the text "false", in any letter case, changes anything, and it turns opening off. A
        // null, "true" or any other text leaves showDiagram as it is, so this method cannot switch
        // opening back on.
        if( arguments != null ){
            if( arguments.equalsIgnoreCase( Boolean.FALSE.toString() ) ){
                setShowDiagram( false );
            }
        }
    }
    
    /**
     * 作成された図を開くか否かを設定する
     * @param showDiagram 図を開く 
     */
    public void setShowDiagram( boolean showDiagram ) {
        this.showDiagram = showDiagram;
    }
    
    /**
     * 作成された図を含む要素を設定する
     * @param modelElement 作成された図を含む要素
     */
    public void setModelElement( UModelElement modelElement ) {
        this.modelElement = modelElement;
    }
    
    /**
     * 作成された図を返す
     * @return 作成された図
     */
    public UDiagram getDiagram() {
        return theDiagram;
    }
    
    /**
     * 処理を実行する
     */
    @Override
    public void execute() {
        try{
            // With no open project, a new-project command runs first and the project is read
            // again, so the rest of the run works on that new project.
            Project project = AppContext.modelManager.getCurrentProject();
            if( project == null ) {
                executeCommand( createNewProject() );
                project = AppContext.modelManager.getCurrentProject();
            }
            // doc is the project's entity store, and every transaction below is begun, committed
            // or aborted on it.
            EntityStore doc = project.doc;
            // The store is registered with SimpleUmlUtil before any Simple wrapper is built
            // further down.
            SimpleUmlUtil.setEntityStore( doc );
            beginOperation( "ModelUpdate" );
            
            if ( modelElement == null ) {
                // 選択されている要素を取得する
                modelElement = AppContext.controller.getSelectedElement();
                // それでも要素が無ければ、デフォルトの親要素を取得する
                if ( modelElement == null ) {
                    // This is the last of three fallbacks for the owner, used when nothing was set
                    // and nothing is selected.
                    modelElement = DefaultNamespaceProvider.getDefaultNamespace();
                }
            }
            // モデルが読み取り専用の場合は、ダイヤグラムを作成できない
            
            if ( isReadOnly( modelElement ) ) {
                // isReadOnly only blocks elements this command supports, so an unsupported
                // read-only element gets past here and is replaced by getTargetElement later.
                MessageDialogs.showError( "app", "read_only_error.message" );
                return;
            }
            
            // canExecute is a subclass hook, and the base version always returns true.
            if ( !canExecute( modelElement ) ) {
                return;
            }
            
            // Two more operations are opened here: ModifyNameFromPrj, and ModifyName through
            // startModifyName.
            beginOperation( "ModifyNameFromPrj" );
            startModifyName();
            try{
                // トランザクションを開始する
                if ( useTransaction ) {
                    // useTransaction is inherited, and when it is false the store changes below
                    // run without a transaction begun by this method.
                    doc.beginTransaction();
                }
                // 引数の要素が図をサポートしていない場合、実行可能な要素を再取得する
                if ( !isSupportedElement( ( Object ) modelElement ) ) {
                    // An unsupported owner is swapped for the subclass's fallback before the
                    // diagram is built, and accepted records that swap for isAccepted.
                    accepted = false;
                    modelElement = getTargetElement();
                }
                // ダイヤグラムを作成する
                
                prepareDiagram( doc );
                // タグ付け
                
                tagDiagram( doc );
                // コミット
                
                if ( useTransaction ) {
                    // A null diagram means createDiagram failed and has already shown its error,
                    // so the transaction is aborted instead of committed.
                    if ( theDiagram != null ) {
                        doc.commitTransaction();
                    } else {
                        rollback( doc );
                    }
                }
                // ダイヤグラムを開く
                openDiagramAfterCreate();
                // This is reached only when no exception was thrown, and status 0 closes the
                // operation as successful.
                endOperation( 0 );}
            
            //例外発生時
            catch(UMLSemanticsException ex) {
                // A semantic error shows its message under the uml resource group and is not
                // rethrown, so onDiagramCreated below still runs.
                MessageDialogs.showError( "uml", ex.getMessage());
                rollback( doc );
            }
            
            catch( BadTransactionException ex ) {
                // A transaction error is shown as a full exception dialog and then rolled back,
                // and it is not rethrown either.
                MessageDialogs.showException( ex );
                rollback( doc );
            }
            
            catch ( Exception ex ) {
                // Any other exception aborts the store and is rethrown to the outer handler, which
                // shows it and ends the operation with status 1.
                rollback( doc );
                throw ex;
            }
            
            // This runs after a commit and also after either handled exception or a null diagram,
            // so theDiagram may be null here.
            onDiagramCreated( theDiagram );
        }
        // 異常発生時
        
        
        catch ( Exception ex ) {
            MessageDialogs.showException( ex );
            endOperation( 1 );
        }
    }
    
    /**
     * 一連のトランザクション処理をロールバックする
     * @param store エンティティストア
     */
    
    private void rollback ( EntityStore store ) {
        // Aborts the store transaction and closes the operation with status 1, and every failure
        // path inside execute calls it.
        store.abortTransaction();
        endOperation( 1 );
    }
    
    /**
     * ダイヤグラムにタグ付けを行う
     * @param store エンティティストア
     */
    
    protected void tagDiagram( EntityStore store ) {
        // 更新バージョンのタグを付ける
        tagUpdatedVersion( store, theDiagram );
    }
    
    /**
     * 引数の要素をこの作成アクションにて読み取り専用扱いをするかどうかを判断する
     * @param modelElement モデル要素
     * @return True:読み取り専用
     */
    
    protected boolean isReadOnly( UModelElement modelElement ) {
        // サポートされる要素で、かつ読み取り専用の場合
        return isSupportedElement( ( Object ) modelElement )
        && modelElement.isReadOnly();
    }
    
    /**
     * 新しいプロジェクトを作成するための「新規プロジェクト作成」コマンドを返す
     * @return 作成アクション
     */
    
    protected CreateNewPrjCommand createNewProject() {
        // execute runs the command returned here when no project is open, so a subclass can supply
        // a different one.
        return new CreateNewPrjCommand();
    }
    
    /**
     * 新しい図を作成して指定要素につなげる
     * @param doc エンティティストア
     * @throws IllegalModelTypeException モデル不整合
     */
    public void prepareDiagram( EntityStore doc ) throws IllegalModelTypeException {
        // A null result skips opening, framing and refreshing, and execute then rolls back.
        theDiagram = createDiagram( doc, modelElement );
        if ( theDiagram != null ) {
            // This opens the diagram only when isAddToView is true, before the frame is added and
            // the model refreshed. openDiagramAfterCreate handles the opposite case after commit,
            // and the two conditions exclude each other.
            openDiagramIfRequired();
            addNewFrameIfNeeded();
            ModelRefresher.refresh( theDiagram );
        }
    }
    
    /**
     * 作成された図にタグ付けをする
     * @param doc エンティティストア 
     * @param diagram 図
     */
    
    private void tagUpdatedVersion( EntityStore doc, UDiagram diagram ) {
        try {
            // The running application version is stored as a tagged value. Any failure is
            // swallowed, so tagging cannot stop diagram creation.
            new SimpleDiagram( doc, theDiagram ).setTaggedValue( "jude.diagram.updated_version", VersionInfo.getVersion() );
        } catch ( Exception ex ) {}
    }
    
    /**
     * 引数の要素にこの作成アクションを実行可能か
     * @param element モデル要素
     * @return 実行可能な要素の場合、trueを返す
     */
    
    protected boolean canExecute( UModelElement element ) {
        return true;
    }
    
    /**
     * 図の作成後に呼ばれる
     */
    
    protected void onDiagramCreated( UDiagram diagram ) {
    }
    
    /**
     * 図をビューに追加するかどうかを返す
     * @return 追加しないなら、falseを返す
     */
    
    protected boolean isAddToView() {
        // Returning true makes the diagram open inside prepareDiagram, and returning false moves
        // the opening to after the commit.
        return true;
    }
    
    /**
     * 図を開く必要があるなら開く
     */
    
    protected void openDiagramIfRequired() {
        if( ( theDiagram != null ) && showDiagram && isAddToView() ) {
            openDiagramEditor( theDiagram );
        }
    }
    
    /**
     * 図作成後に図を開く必要があるなら開く
     */
    
    protected void openDiagramAfterCreate() {
        final UDiagram diagram = getCreatedDiagram();
        // This opens only for diagrams not added to the view, which is the opposite of
        // openDiagramIfRequired.
        if( showDiagram && !isAddToView() && (diagram != null) ){
            openDiagramEditor(diagram);
        }
    }
    
    /**
     * 作成された図を返す
     * @return 作成された図
     */    
    
    protected UDiagram getCreatedDiagram() {
        // openDiagramAfterCreate reads the diagram through this hook, so a subclass can return a
        // different diagram to open.
        return theDiagram;
    }
    
    /**
     * 図エディタを開くコマンドを実行する
     * @param diagram UDiagram
     */
    
    private void openDiagramEditor( UDiagram diagram ) {
        // Update suppression is switched on and then straight back off, so it is off when the
        // editor command runs.
        AppContext.controller.setSuppressUpdate( true );
        AppContext.controller.setSuppressUpdate( false );
        executeCommand( createEditorCommand( diagram ) );
    }
    
    /**
     * 図エディタを開くコマンドを作成して返す
     * @param diagram UDiagram
     * @return 作成したコマンド
     */
    
    protected AbstractCommand createEditorCommand( UDiagram diagram ) {
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        // The editor opens the new diagram with default view settings.
        DiagramViewInfo viewInfo = new DiagramViewInfo( diagram, new DefaultViewSettings() );
        command.setViewInfo( viewInfo );
        return command;
    }
    
    /**
     * フレームが必要な場合、フレームを作成する
     * @throws IllegalModelTypeException 不正なモデルタイプ例外
     */
    
    protected void addNewFrameIfNeeded() throws IllegalModelTypeException {
        ( ( SimpleDiagram ) SimpleUmlUtil.getSimpleUml( theDiagram ) ).addNewFrameIfNeed();
    }
    
    /**
     * 図の親として指定された要素を取得する
     * @return 親要素
     */    
    
    protected abstract UModelElement getTargetElement();
    
    /**
     * ダイヤグラムを作成して返す
     * @param doc      エンティティストア
     * @param element 含む対象要素
     * @return 作成された図
     */
    
    public UDiagram createDiagram( EntityStore doc, UModelElement element ) {
        // create diagram 
        UDiagram diagram = createERDiagram( doc, element );
        // A null from the subclass ends creation with an error dialog, and execute then aborts the
        // transaction.
        if ( diagram == null ) {
            // can not create diagram
            MessageDialogs.showError( "app", "could_not_create_diagram.message" );
            return null;
        }
        // 整合性エラーの場合は最大 100 回まで再試行する
        int max = 100;
        // Each attempt reapplies the name through generateDiagramName and then checks both the
        // diagram and the owner for well-formedness. A UMLSemanticsException starts another
        // attempt, and a subclass that counts names gets a fresh name each time.
        for ( ;; ) {
            try {
                // set name to diagram
                applyDiagramName( doc, diagram );
                diagram.ensureWellFormed();
                element.ensureWellFormed();
            } catch ( UMLSemanticsException ex ) {
                // The comparison happens before the decrement, so failures at max 100 down to 1
                // retry and a failure at 0 returns null. That allows at most 101 attempts.
                if ( max-- == 0 ) {
                    return null;
                }
                continue;
            }
            break;
        }
        final List fComps = diagram.getPresentations();
        // Only the first presentation is examined, and if it is a frame it gets its initial size
        // from resizeLabel.
        if ( fComps.size() > 0 ) {
            IUPresentation p = ( IUPresentation ) fComps.get( 0 );
            if ( p instanceof IFramePresentation ) {
                resizeLabel( ( IFramePresentation ) p );
            }
        }
        return diagram;
    }
    
    /**
     * 引数の要素が対応している要素かを判断する<br>
     * @param element
     * @return サポートされない要素の場合、false
     */
    
    protected boolean isSupportedElement( Object element ) {
        // ER モデル要素の場合、ここではサポート外
        if ( SimpleModelElement.isERModelElement( element ) ) {
            // ER model elements are rejected here, while the ER subclass replaces this whole check
            // with its own.
            return false;
        }
        // ノード、コンポーネント、成果物などの分類子はサポート外
        if ( element instanceof UClassifier ) {
            // Only classifiers are examined further, so any non-classifier that is not an ER
            // element counts as supported.
            if ( ( element instanceof UNode )
            || ( element instanceof UComponent )
            || ( element instanceof UArtifact )
            || ClassifierUtil2.isDataFlowElement( ( UElement ) element )
            || ClassifierUtil2.isRequirement( ( UClassifier ) element )
            || ClassifierUtil2.isTestCase( ( UClassifier ) element ) ) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * ダイヤグラムを作成して返す
     * @param doc エンティティストア
     * @param element モデル要素
     * @return 生成したダイヤグラム
     */
    
    protected abstract UDiagram createERDiagram( EntityStore doc, UModelElement element );
    
    /**
     * ダイヤグラム名を適用する
     * @param doc
     * @param diagram
     */
    
    protected void applyDiagramName( EntityStore doc, UDiagram diagram ) {
        // The name comes from generateDiagramName, and the diagramName field plays no part in it.
        SimpleDiagram newDiagram = new SimpleDiagram( doc, diagram );
        newDiagram.setName( generateDiagramName() );
    }
    
    /**
     * ダイヤグラム名を生成して返す
     * @return 名前
     */
    
    protected abstract String generateDiagramName();
    
    /**
     * @return modelElement 図を含むモデル要素を取得します。
     */
    
    public UModelElement getModelElement() {
        return modelElement;
    }
    
    /**
     * 生成直後のフレームのサイズを調整する
     * @param present
     */
    
    private void resizeLabel( ILabelPresentation present ) {
        final ImageSizeHelper helper = new ImageSizeHelper( present );
        // With a known image size, the frame takes that width and height and auto-resize stays
        // off. Without one, auto-resize is on for a single resize() call and then off, so the
        // frame fits its content once and then keeps that size.
        if ( helper.hasImageSize() ) {
            // add new frame, set resize flag
            present.setAutoResize( false );
            // resize
            present.setWidth( helper.getWidth() );
            present.setHeight( helper.getHeight() );
        } else {
            // add new frame, reset resize flag
            present.setAutoResize( true );
            // resize
            present.resize();
            // reset resize flag
            present.setAutoResize( false );
        }
    }
    
    /**
     * @return 図名を取得します。
     */
    
    public String getDiagramName() {
        return diagramName;
    }
    
    /**
     * @param diagramName 図名を設定します。
     */
    
    public void setDiagramName( String diagramName ) {
        this.diagramName = diagramName;
    }
    
    /**
     * 図名変更の操作を開始する
     */
    
    protected void startModifyName() {
        // Subclasses can override this to change or drop the ModifyName operation that execute
        // opens.
        beginOperation( "ModifyName" );
    }
}

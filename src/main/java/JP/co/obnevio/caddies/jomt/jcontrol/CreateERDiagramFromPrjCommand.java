/*
 * Creates an ER diagram, accepting only schema packages or ER packages as owners and otherwise
 * choosing a fallback owner. When the project has no ER model, that fallback step creates one
 * first. The diagram is built in the owner namespace, and its notation, model type and display
 * level come from preferences. Its name is a label plus the project's running ER diagram counter.
 * The base execute calls these overrides while its transaction is open.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.AbstractCommand;

/**
 * ＥＲ図作成アクション。<BR>
 * 
 */
public class CreateERDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {
    
    /**
     * 引数の要素が対応している要素かどうかを判断する
     */
    @Override
    protected boolean isSupportedElement( Object element ) {
        // This replaces the base check entirely, so only schema packages and ER packages count as
        // supported. Any other element, ER model included, is routed through getTargetElement.
        return isSchemaPackage( ( UElement ) element ) || SimplePackage.isERPackage( element );
    }
    
    /**
     * ＥＲダイヤグラムの親として指定された要素を取得する
     * @return ＥＲダイヤグラムの親として指定可能な要素
     */
    @Override
    protected UModelElement getTargetElement() {
        UModelElement targetElement = null;
        final UModelElement modelElement = getModelElement();
        if ( modelElement != null ) {
            // The checks run in order. An ER model maps to its default package, an element inside
            // a schema package maps to that package, and anything else maps to the default ER
            // package.
            if ( isERModel( modelElement ) ) {
                // ER モデルなら、デフォルトパッケージを設定する
                targetElement = DefaultNamespaceProvider.getDefaultPackage( ( UModel ) modelElement );
            } else if ( isSchemaPackage( ( UElement ) modelElement.getNamespace() ) ) {
                // スキーマパッケージなら、そのままセットする
                targetElement = modelElement.getNamespace();
            } else {
                // 要素が正しく特定できていない場合、デフォルトパッケージを取得する
                targetElement = getDefaultTarget();
            }
        } else {
            // 同上, デフォルトパッケージを取得する
            targetElement = getDefaultTarget();
        }
        return targetElement;
    }
    
    /**
     * 作成アクションが指定可能なデフォルトの親要素を返す
     * @return デフォルト名前空間
     */
    
    private UModelElement getDefaultTarget() {
        // ER モデルの有無を確認する
        if ( needsERModel() ) {
            // The ER model command runs with useTransaction off, so it begins no transaction of
            // its own and its changes fall within whatever transaction execute has open.
            final AbstractCommand command = new CreateERModelCommand();
            command.setUseTransaction( false );
            executeCommand( command );
        }
        // デフォルトパッケージを取得する
        return getDefaultPackage();
    }

    private UPackage getDefaultPackage() {
        // Reads the ER model again after getDefaultTarget may have just created it.
        return DefaultNamespaceProvider.getDefaultPackage( DefaultNamespaceProvider.getERModel() );
    }
    
    private boolean isERModel( final UModelElement modelElement ) {
        if(modelElement instanceof UModel) {
            // Only UModel instances are checked, and the Simple wrapper decides whether the model
            // is an ER model.
            return ((SimpleModel) SimpleUmlUtil.getSimpleUml( modelElement )).isERModel();
        } else {
            return false;
        }
    }
    
    private boolean needsERModel() {
        return DefaultNamespaceProvider.getERModel() == null;
    }
    
    
    private boolean isSchemaPackage( final UElement element ) {
        if ( element instanceof UPackage ) {
            // Only packages can be schemas, and the Simple wrapper decides whether this one is.
            return ( ( SimplePackage ) SimpleUmlUtil.getSimpleUml( element ) ).isSchema();
        }
        return false;
    }
    
    /**
     * ＥＲダイヤグラムを作成して返す
     * @param doc エンティティストア
     * @param element ＥＲダイヤグラムの親として指定された要素
     * @return このアクションで返したい ER 図
     */
    @Override
    protected UDiagram createERDiagram( EntityStore doc, UModelElement element ) {
        // create er diagram
        final SimpleERDiagram erdiagram = new SimpleERDiagram( doc );
        // The diagram is created with the owner cast to UNamespace, so the owner must be a
        // namespace.
        final UERDiagram diagram = ( UERDiagram ) erdiagram.createDiagram( ( UNamespace ) element );
        // set notation
        erdiagram.setDiagramType( "ER Diagram" );
        // Each of these two settings maps a boolean preference to one of two fixed values, while
        // the display level is copied from a string preference unchanged.
        if ( AppContext.preferences.getBoolean( "basic.er_default_notation.selected" ) ) {
            erdiagram.setNotation( "IDEF1X" );
        } else {
            erdiagram.setNotation( "IE" );
        }
        // set modeltype
        if ( AppContext.preferences.getBoolean( "basic.er_default_modeltype.selected" ) ) {
            erdiagram.setModelType( "Logical Model" );
        } else {
            erdiagram.setModelType( "Physical Model" );
        }
        // set displaylevel
        erdiagram.setDisplayLevel( AppContext.preferences.getString( "basic.er_displaylevel.selected" ) );
        return diagram;
    }
    
    /**
     * ＥＲダイヤグラム名を生成して返す
     * @return ＥＲダイヤグラム名
     */
    @Override
    protected String generateDiagramName() {
        // The counter is post-incremented, so a counter at 3 yields the label followed by 3 and
        // leaves 4 behind. Every retry in createDiagram uses up another number, and execute has
        // already made sure a project exists.
        return AppEdition.getResources().getProperty( "uml.er_diagram.label" ) + ( AppContext.modelManager.getCurrentProject().erDiagramNum++ );
    }
    
}

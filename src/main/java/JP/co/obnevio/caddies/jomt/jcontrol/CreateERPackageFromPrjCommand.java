/*
 * Creates an ER package. When the chosen parent is an ER model, the package is placed in that
 * model's default package instead. After the inherited creation, the package held in
 * createdPackage is marked with the ER package tagged value set to true.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * ER パッケージ作成クラス
 * 
 */
public class CreateERPackageFromPrjCommand extends CreatePackageFromPrjCommand {
    
    /**
     * ER パッケージを作成する
     * @param doc エンティティストア
     * @param modelElement ER パッケージを含むエレメント
     * @param nm 名前
     */
    @Override
    public void createPackage( EntityStore doc, UPackage modelElement, String nm ) {
        UPackage parent = modelElement;
        // Any parent that is not an ER model is passed to the inherited creation unchanged.
        if ( SimpleModel.isERModel( modelElement ) ) {
            parent = DefaultNamespaceProvider.getDefaultPackage( ( UModel ) modelElement );
        }
        super.createPackage( doc, parent, nm );
        // 生成されたER パッケージ追加タグを付ける
        ( ( SimplePackage ) SimpleUmlUtil.getSimpleUml( createdPackage ) ).setTaggedValue( "jude.er.package", "true" );
    }
    
}

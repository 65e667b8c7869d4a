/*
 * Adds an external part to a classifier, either by reusing an association end that already serves
 * as an external part or by creating a new one. A new external-part end is typed like a chosen end
 * and joined to it by a connector. Dialogs first ask which route to take and then which end to
 * use. endIndex and roleChoice keep those answers on the instance, so once an end has been picked,
 * later calls reuse it without asking. A null result means nothing was created.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PropertyChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.RoleChoiceDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.DiagramComponent;

/**
 * 外部部品作成アクション。
 * 
 */
public class CreateExternalPartCommand extends CreatePropertyCommand {
    
    /**
     * このアクションにおいて、既登録・新規登録を問わず、外部部品として選択された属性のインデックス<br>
     */    
    private int endIndex = -1;
    
    /**
     * 紐づけられたい役割選択のインデックス<br>
     */
    private int roleChoice = -1;
    
    
    /**
     * 外部部品要素を生成し、クラス・コンポーネントに紐づく
     * @param doc エンティティストア
     * @param target 要素の親となる、名前空間
     * @param classifier 属性を含むクラス・コンポーネント
     * @return 生成された属性
     */
    @Override
    protected UProperty createProperty( EntityStore doc, UNamespace target, UClassifier classifier ) {
        UAssociationEnd property = null;
        SimpleClassifier simpleClassifier = ( SimpleClassifier ) SimpleUmlUtil.getSimpleUml( classifier );
        final List externalPartAssociationEnds = simpleClassifier.getExternalPartAssociationEnds();
        final List associationEndsForNewExternalPart = simpleClassifier.getAssociationEndsForNewExternalPart();
        // When both lists are empty there is no role to offer, so a warning is shown and null is
        // returned.
        if ( ( ( externalPartAssociationEnds.size() == 0 ) && ( associationEndsForNewExternalPart.size() == 0 ) ) ) {
            MessageDialogs.showWarning( "uml", "create_externalpart_no_existingrole.message" );
            return property;
        }
        boolean contains_unused_role_flag = false;
        // contains_unused_role_flag is true when existing external-part ends exist, and
        // not_used_role is true when ends for a new part exist. These two flags enable the
        // dialog's two choices.
        if ( externalPartAssociationEnds.size() > 0 ) {
            contains_unused_role_flag = true;
        }
        boolean not_used_role = false;
        if ( associationEndsForNewExternalPart.size() > 0 ) {
            not_used_role = true;
        }
        // An endIndex of -1 means no end has been picked yet, so the route is asked; otherwise the
        // stored roleChoice is reused.
        if ( endIndex == -1 ) {
            roleChoice = askRoleChoice( contains_unused_role_flag, not_used_role );
        }
        // Choice 0 is the first dialog entry, which reuses an existing role, and 1 is the second,
        // which creates a new one. A cancelled dialog gives -1, which matches neither branch, so
        // null is returned.
        if ( roleChoice == 0 ) {
            if ( endIndex == -1 ) {
                endIndex = chooseValidProperty( externalPartAssociationEnds );
            }
            // A cancelled chooser leaves endIndex at -1 and property at null.
            if ( endIndex != -1 ) {
                property = ( UAssociationEnd ) externalPartAssociationEnds.get( endIndex );
            }
        } else if ( roleChoice == 1 ) {
            if ( endIndex == -1 ) {
                endIndex = choosePropertyIndex( associationEndsForNewExternalPart );
            }
            if ( endIndex != -1 ) {
                final UAssociationEnd existingEnd = ( UAssociationEnd ) associationEndsForNewExternalPart.get( endIndex );
                // The existing end's type is passed twice, and the new end's type is then marked
                // as undefined.
                property = new SimpleAssociationEnd( doc ).createExternalPart( target, existingEnd.getType(), existingEnd.getType() );
                // 型を未定義にする
                ( ( SimpleProperty ) SimpleUmlUtil.getSimpleUml( property ) ).setTypeUndefined( true );
                // コネクタを作成する
                SimpleConnector connector = new SimpleConnector( doc );
                // The connector joins the chosen existing end and the new end inside the
                // classifier.
                connector.createConnector( classifier,
                new UConnectableElement[] {
                    existingEnd, property
                },
                new ArrayList( 2 ) );
            }
        }
        return property;
    }
    
    /**
     * ロールの状態に応じた利用可否を決定するダイアログを表示する
     * @param contains_unused_role_flag 利用されていない（既存）のロールの有無
     * @param not_used_role 新規ロールの有無
     * @return 上記2つのロールのどれを選ぶかをインデックスとして返す
     */
    
    private int askRoleChoice( boolean contains_unused_role_flag, boolean not_used_role ) {
        final DiagramComponent editor = ( DiagramComponent ) AppContext.viewManager.getCurrentView().getComponent();
        final List choices = new ArrayList();
        choices.add( getLocalizedString( "ui.dialog.select_existing_role.label" ) );
        choices.add( getLocalizedString( "ui.dialog.create_new_role.label" ) );
        final List availables = new ArrayList();
        // Availability is passed as the strings "true" or "false", in the same order as the
        // choices.
        availables.add( String.valueOf( contains_unused_role_flag ) );
        availables.add( String.valueOf( not_used_role ) );
        int defaultIndex = 0;
        // The default points at the second entry only when there are no existing roles but new
        // ones are possible. For example, flags false and true give 1, while true and false or
        // true and true give 0.
        if ( !contains_unused_role_flag && not_used_role ) {
            defaultIndex = 1;
        }
        RoleChoiceDialog dialog = new RoleChoiceDialog(
        ( JFrame ) editor.getFrame(),
        getLocalizedString( "ui.dialog.select_external_part_type.title" ),
        "app", "ask_create_part.message", choices, availables, defaultIndex );
        // キャンセルされた場合
        if ( dialog.getOption() == RoleChoiceDialog.CANCEL ) {
            // -1 tells createProperty that the user cancelled, so nothing is created.
            return -1;
        }
        return dialog.getSelectedIndex();
    }
    
    
    /**
     * 部品を生成する際に紐づけられる属性を選択する
     * @param properties 選択可能な属性要素をひとまとめにしたリスト
     * @return 選択された部品のインデックス
     */
    
    private int choosePropertyIndex( List properties ) {
        final DiagramComponent editor = ( DiagramComponent ) AppContext.viewManager.getCurrentView().getComponent();
        PropertyChooserDialog dialog = new PropertyChooserDialog(
        ( JFrame ) editor.getFrame(),
        "ui.dialog.part_choose_property.title", properties );
        dialog.show();
        // The selected index refers to the list that was passed in, and createProperty treats -1
        // as a cancel.
        return dialog.getSelectedIndex();
    }
    
    /**
     * 利用可能な属性が選ばれるか、キャンセルされるまで選択を繰り返す
     * @param properties 選択可能な属性要素のリスト
     * @return 選択された属性のインデックス
     */
    private int chooseValidProperty( List properties ) {
        int choice = choosePropertyIndex( properties );
        // The method recurses until the picked property's name is unique within the inherited
        // container presentation or the user cancels with -1. Each name conflict shows an error
        // before the chooser opens again.
        if ( ( choice != -1 )
        && !PropertyConflictChecker.isNameUnique( ( UModelElement ) properties.get( choice ), null,
         ( IRectPresentation ) container ) ) {
            MessageDialogs.showError(
            "uml",
            "modify_name_forbid_to_existed_property.message" );
            choice = chooseValidProperty( properties );
        }
        return choice;
    }
    
    /**
     * ラベルを読み込み、String 形式で返す。見つからない場合はキーをそのまま返す
     * @param label 読み込みしたいラベル名
     * @return ラベル文字列
     */    
    
    protected static String getLocalizedString( String label ) {
        String labelString = AppEdition.getResources().getProperty( label );
        // When the resources have no entry, the key itself is returned so the dialog still shows
        // text.
        if ( labelString == null ) {
            return label;
        }
        return labelString;
    }
}

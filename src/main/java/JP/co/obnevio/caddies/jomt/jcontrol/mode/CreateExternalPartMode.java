/*
 * Part creation for an external class: a property creation mode variant that supplies
 * CreateExternalPartCommand and a part presentation marked as not internal.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateExternalPartCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePropertyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;

/**
 * 外部クラスへのオブジェクト部品作成モード。
 */
public class CreateExternalPartMode extends CreatePropertyMode {

    /**
     * 外部オブジェクト部品作成コマンドを返します。
     *
     * @return 外部オブジェクト部品作成コマンド
     */
    @Override
    protected CreatePropertyCommand createCommand() {
        return new CreateExternalPartCommand();
    }

    /**
     * オブジェクト部品のプレゼンテーションを生成して返します。
     *
     * @return オブジェクト部品のプレゼンテーション
     */
    @Override
    protected ILabelPresentation createPresentation() {
        IPartPresentation presentation = new PartPresentation();
        // The flag marks this part as external rather than internal, and it is set before the
        // presentation is returned.
        presentation.setInternalPart(false);
        return presentation;
    }

    /**
     * 外部オブジェクト部品作成モードの名前を返します。
     *
     * @return "CreateExternalPart"
     */
    @Override
    protected String getModeName() {
        return "CreateExternalPart";
    }
}

/*
 * Enumeration creation mode built on class creation. It swaps in an enumeration command and mode
 * name, and reuses the class presentation after initializing it for the target diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEnumerationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * ▽ 【一言説明】
 * 　Enumeration作成モード。
 */
public class CreateEnumerationMode extends CreateClassMode {

    /**
     * ▽ 【メソッドの説明】
     * 　Enumerationを作成するコマンドを返します。
     * @return  Enumerationを作成するコマンドです。
     */
    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateEnumerationCommand();
    }

    /**
     * ▽ 【メソッドの説明】
     *  Enumeration用に初期化したプレゼンテーションを作成します。
     * @return 　ILabelPresentation
     */
    @Override
    protected ILabelPresentation createPresentation() {
        // The cast expects the parent mode to return a classifier presentation, which is then
        // initialized against the diagram from getTargetDiagram before it is returned.
        IClassifierPresentation classifier =
            (IClassifierPresentation) super.createPresentation();
        PresentationInitializer.initClassifierPresentation(classifier, getTargetDiagram());
        return classifier;
    }

    /**
     * ▽ 【メソッドの説明】
     * 　モード名を返します。
     * @return 　文字列"CreateEnumeration"
     */
    @Override
    protected String getModeName() {
        return "CreateEnumeration";
    }

}

/*
 * Creates a return message on a timing diagram by reusing the timing message mode. It swaps in the
 * return-message command, arrow style 1, and a preview line width of 1 with arrow size 5, and
 * keeps all point collection and validation from the base mode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateTimingMessageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTimingReturnMessageCommand;

/**
 * 応答メッセージの作成モードです。
 */
public class CreateTimingReturnMessageMode extends CreateTimingMessageMode {

	/**
	 * プレビュー用のスタイルを設定します。
	 * 
	 * @param isHead
	 *            先頭の場合に <code>true</code>
	 * @param isTail
	 *            末尾の場合に<code>true</code>
	 */
	@Override
	protected void setPreviewStyle(boolean isHead, boolean isTail) {
		// The base style is applied first, so the width and arrow size set here are added on top
		// of it.
		super.setPreviewStyle(isHead, isTail);

		previewPath.setLineWidth((byte) 1);
		previewPath.setArrowSize(5);
	}

	/**
	 * 矢印のスタイルを取得します。ここでは1です。
	 * 
	 * @return スタイル
	 */
	@Override
	protected int getStyle() {
		return 1;
	}

	/**
	 * コマンドを作ります。メッセージではなく応答メッセージを決定するので、ここでは
	 * CreateTimingReturnMessageCommandを返します。
	 * 
	 * @return コマンド
	 */
	@Override
	protected CreateTimingMessageCommand createMessageCommand() {
		return new CreateTimingReturnMessageCommand();
	}

}

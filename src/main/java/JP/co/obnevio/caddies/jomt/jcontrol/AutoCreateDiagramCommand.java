/*
 * Template for the commands that create diagrams automatically, configured by an option string.
 * execute shows the busy state, then runs prepare and validate, and then, inside an optional
 * transaction, runs the subclass's createDiagrams. If that returns an empty list, the transaction
 * is aborted. Otherwise each diagram is laid out hierarchically and the transaction is committed
 * with FramePresentation.NEED_UPDATED held false. When exactly one diagram results, its frame is
 * updated, its editor is opened if that is enabled, and it is recorded as the created diagram. Any
 * exception aborts the transaction and is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.DefaultViewSettings;

/**
 * 自動描画のコマンド。
 * オプションを指定して 自動描画コマンドを構築します。
 * サブクラスが作成したダイアグラムを自動レイアウトし、
 * 一つだけ作成された場合はエディタで開きます。
 */
public abstract class AutoCreateDiagramCommand extends AbstractCommand {

	/**
	 * 作成したダイアグラムをエディタで開くかどうか。
	 */
	private boolean openEditor = true;

	/**
	 * 最後に作成されたダイアグラム。
	 * @see #getCreatedDiagram()
	 */
	private UDiagram createdDiagram;

	/**
	 * 再帰的にダイアグラムを作成するかどうか。
	 * このフラグがtrueであれば 選択された要素だけでなく 子の要素を含めて表示を構築します。
	 */
	protected boolean recursive = false;

	/**
	 * 属性・操作を表示するかどうか。
	 * このフラグがtrueであれば 表示要素に属性・操作を含めます
	 */
	protected boolean detailed = false;

	/**
	 * AutoCreateDiagramCommand を生成します。
	 */
	public AutoCreateDiagramCommand() {
	}

	/**
	 * 自動描画のオプションを設定し 再帰的にダイアグラムを作成するかのフラグを設定します。
	 * @param option オプション文字列(ModelCommandのRecursiveDetailed等)
	 */
	@Override
	public void setArgumentString(String option) {
		// A null option is ignored and unknown strings change nothing. Flags are only ever set to
		// true, so two calls with Recursive and then Detailed enable both.
		if (option == null) {
			return;
		}

		if (option.equalsIgnoreCase(ModelCommand.Recursive.argument)) {
			recursive = true;
		} else if (option.equalsIgnoreCase(ModelCommand.Detailed.argument)) {
			detailed = true;
		} else if (option.equalsIgnoreCase(ModelCommand.RecursiveDetailed.argument)) {
			recursive = true;
			detailed = true;
		}
	}

	/**
	 * 構築されたオプションによって 自動描画コマンドを実行します。
	 */
	@Override
	public void execute() {
		AppContext.viewManager.beginBusy();
		try {

			EntityStore doc = AppContext.modelManager.getCurrentProject().doc;

			prepare();
			// A failed validation returns before any transaction is started.
			if (!validate()) {
				AppContext.viewManager.endBusy();
				return;
			}

			try {
				if (useTransaction) {
					doc.beginTransaction();
				}

				List diagrams = createDiagrams();
				// Nothing created: the transaction is rolled back and the busy state cleared.
				if (diagrams.isEmpty()) {
					if (useTransaction) {
						doc.abortTransaction();
					}
					AppContext.viewManager.endBusy();
					return;
				}
				// ダイアグラムのフレームを更新
				if (diagrams.size() == 1) {
					UDiagram jomtDiagram = (UDiagram) diagrams.get(0);
					if (jomtDiagram.getDiagramType() != null) {
						PresentationUtil.updateFrame(jomtDiagram);
					}
				}

				for (Iterator ite = diagrams.iterator(); ite.hasNext();) {
					final Object object = ite.next();
					// Entries that are not diagrams are skipped by the layout.
					if (object instanceof UDiagram) {
						UDiagram diagram = (UDiagram) object;
						autoLayoutDiagram(diagram);
					}
				}

				// The static flag is restored even if the commit throws.
				boolean save = FramePresentation.NEED_UPDATED;
				try {
					FramePresentation.NEED_UPDATED = false;
					if (useTransaction) {
						doc.commitTransaction();
					}
				} finally {
					FramePresentation.NEED_UPDATED = save;
				}

				if (openEditor) {
					// The editor opens only when exactly one diagram was created, and only if that
					// diagram has a diagram type.
					if (diagrams.size() == 1) {
						for (Iterator ite = diagrams.iterator(); ite.hasNext();) {
							UDiagram diagram = (UDiagram) ite.next();
							if (diagram.getDiagramType() != null) {
								openDiagramEditor(diagram);
							}
						}
					}
				}

				// With several diagrams createdDiagram keeps its previous value, which is null if
				// none was set before.
				if (diagrams.size() == 1) {
					createdDiagram = (UDiagram) diagrams.get(0);
				}

				// ダイアグラムViewの処理
				if (AppContext.viewManager !=null) {
					DiagramView diagramView =
						AppContext.viewManager.getCurrentDiagramView();
					if (diagramView != null) {
						diagramView.refresh();
						diagramView.activated();
					}

				}

			} catch (Exception e) {
				// Failures during creation, layout, commit or opening abort the transaction; the
				// outer catch covers getCurrentProject, prepare and validate.
				if (useTransaction) {
					doc.abortTransaction();
				}
				MessageDialogs.showException(e);
			}

		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
		// Reached after either catch, so the busy state is cleared on failure as well; early
		// returns clear it themselves.
		AppContext.viewManager.endBusy();
	}

	/**
	 * ダイアグラムを自動レイアウトします。
	 */
	private void autoLayoutDiagram(UDiagram diagram) {
		AutoLayoutDiagramCommand cmd = new AutoLayoutDiagramCommand();
		// The layout joins the caller's transaction instead of opening one of its own, and shows
		// no messages.
		cmd.setArgumentString("hierarchic_vertical");
		cmd.setUseTransaction(false);
		cmd.setShowMessages(false);
		cmd.setDiagram(diagram);
		executeCommand(cmd);
	}

	/**
	 * ダイアグラムエディタを開きます。
	 * @param diagram オープンするダイアグラム。
	 */
	protected void openDiagramEditor(UDiagram diagram) {
		OpenDiagramEditorCommand cmd = new OpenDiagramEditorCommand();
		cmd.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
		executeCommand(cmd);
	}

	/**
	 * ダイアグラムをオープンするかどうかをセットします。
	 * @param flag trueでオープン
	 */
	public void setOpenEditor(boolean flag) {
		openEditor = flag;
	}

	/**
	 * 最後に作成されたダイアグラムを取得します。
	 * @return 作成時点でのダイアグラム
	 */
	public UDiagram getCreatedDiagram() {
		return createdDiagram;
	}

	/**
	 * このコンポーネントの事前準備を行います。
	 */
	protected void prepare() {
	}

	/**
	 * このコンポーネントの正当性を検証します。
	 * このメソッドはサブクラスでオーバーライドされます。
	 * @return 常にtrue
	 */
	protected boolean validate() {
		return true;
	}

	/**
	 * ダイアグラムを自動生成します。
	 * @throws IllegalModelTypeException which is auto-generator failed but reason is target model type.
	 */
	abstract protected List createDiagrams() throws IllegalModelTypeException;

}

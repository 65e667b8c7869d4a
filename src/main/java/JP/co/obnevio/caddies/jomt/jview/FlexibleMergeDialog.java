/*
 * Shows the differences between a local and a remote model root and lets the user pick, per
 * element, how each difference is merged. The static instance() hands out one shared dialog, and
 * clear() disposes of it after OK, Cancel or Escape. buildContent filters the difference items
 * with the view filter and pre-resolves them toward the reference side. It then builds a split
 * pane with a difference tree on the left, and merge-method radio buttons over a difference table
 * on the right. Selecting tree nodes sets the radio selection and the table rows, and choosing a
 * radio button applies that method to the selected elements and records it in the tree.
 * actionPerformed passes every action command through three handlers in a fixed order.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.CompareDiagramCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.ViewFilter;
import JP.co.obnevio.caddies.jomt.jutil.ViewFilterService;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Profiler;

/**
 * Registered as the tree's selection listener and as the action listener of every button and check
 * box, so one instance routes all user input of the dialog.
 */
public class FlexibleMergeDialog extends MergeDialog implements TreeSelectionListener {

	private static final Logger logger = LoggerFactory.getLogger(FlexibleMergeDialog.class);
	/**
	 * The dialog handed out by instance(); clear() sets it back to null, so the next instance()
	 * call builds a new dialog with new arguments.
	 */
	private static MergeDialog sharedDialog;

	/**
	 * 差分木領域です。
	 * 
	 * @see #createTree()
	 */
	public MergeTree mergeTree;

	/**
	 * Built in createConflictPanel, so it is null until buildContent has run; refreshTable,
	 * applyMethodToElements and setVisible all use it.
	 */
	protected ConflictTable conflictTable;

	/**
	 * 差分選択用のボタングループです。
	 * 
	 * @see #createMethodPanel()
	 */
	private ButtonGroup methodButtonGroup;

	/**
	 * 差分を抽出するためのチェックボックスです。
	 * 
	 * @see #createTreePanel()
	 */
	private JCheckBox showConflictsCheckBox;

	/**
	 * Preference read in createTreePanel for the initial check state, and in
	 * createTreeOptionsPanel to decide whether the tree attribute option starts enabled.
	 */
	private final String showOnlyConflictsKey = "flexible_merge_dialog.button.show_only_conflicts";

	/**
	 * プレゼンテーション属性の差分を抽出するためのチェックボックスです。
	 * 
	 * @see #createTreeOptionsPanel()
	 */
	JCheckBox hideTreeDifferentCheckBox;

	private final String hideTreeDifferentKey = "flexible_merge_dialog.button.hide_tree_different_presentation_attributes";

	/**
	 * 子要素も再帰的に表示/編集するためのチェックボックスです。
	 * 
	 * @see #createTableOptionsPanel()
	 */
	private JCheckBox showInTableRecursivelyCheckBox;

	private final String showInTableRecursivelyKey = "flexible_merge_dialog.button.show_in_table_recursively";

	/**
	 * 表でのプレゼンテーション属性の差分を抽出するためのチェックボックスです。
	 * 
	 * @see #createTableOptionsPanel()
	 */
	private JCheckBox hideTableDifferentCheckBox;

	/**
	 * Read inverted: the table attribute check box starts selected when this preference is false,
	 * and setVisible applies the same inverted value to the table.
	 */
	private final String showInTableDifferentKey = "flexible_merge_dialog.button.show_in_table_different_presentation_attributes";

	/**
	 * 自動解決された情報を表示するためのチェックボックスです。
	 */
	private JCheckBox showAutoSolvedCheckBox;

	private final String showAutoSolvedKey = "flexible_merge_dialog.button.show_auto_solved";

	/**
	 * 図面の違いを表示するためのボタンです。
	 * 
	 * @see #createTreePanel()
	 */
	private JButton showDiagramDifferenceButton;

	/**
	 * Times the two phases of buildContent through start() and the two lap() calls.
	 */
	private static final Profiler traceLogger = new Profiler(logger);

	/**
	 * マージダイアログのインスタンスを構築します。
	 * 
	 * @param parent
	 *            親フレーム
	 * @param theme
	 *            テーマ
	 * @param localEnt
	 *            ディレクトリルートエンティティ
	 * @param remoteEnt
	 *            ワークルートエンティティ
	 * @return ダイアログ
	 * @see MergeDialog#MergeDialog(JFrame, List, EntityRoot, EntityRoot, boolean)
	 */
	public static MergeDialog instance(Component parent, List theme, EntityRoot localEnt, EntityRoot remoteEnt,
			boolean req_restert) {
		// Once an instance exists, the arguments are ignored and the existing dialog comes back,
		// even for other roots, until clear() is called.
		if (sharedDialog == null) {
			sharedDialog = initialize(parent, theme, localEnt, remoteEnt, req_restert);
		}
		return sharedDialog;
	}

	/**
	 * Does nothing when no instance exists; OK, Cancel and Escape all call it, so a dialog is used
	 * for one merge only.
	 */
	public static void clear() {
		if (sharedDialog != null) {
			sharedDialog.dispose();
			sharedDialog = null;
		}
	}

	/**
	 * マージダイアログインスタンスを構築します。
	 * 
	 * @see MergeDialog#MergeDialog(JFrame, List, EntityRoot, EntityRoot, boolean)
	 */
	protected FlexibleMergeDialog(JFrame parent, List theme, EntityRoot localEnt, EntityRoot remoteEnt,
			boolean req_restart) {
		super(parent, theme, localEnt, remoteEnt, req_restart);
	}

	protected FlexibleMergeDialog(JDialog parent, List theme, EntityRoot localEnt, EntityRoot remoteEnt,
			boolean req_restart) {
		super(parent, theme, localEnt, remoteEnt, req_restart);
	}

	/**
	 * Picks the constructor that matches the owner type; any other Component, including null,
	 * gives an unowned dialog through the JFrame constructor with a null parent.
	 */
	private static FlexibleMergeDialog initialize(Component parent, List theme, EntityRoot localEnt,
			EntityRoot remoteEnt, boolean req_restart) {
		if (parent instanceof JDialog)
			return new FlexibleMergeDialog((JDialog) parent, theme, localEnt, remoteEnt, req_restart);
		if (parent instanceof JFrame)
			return new FlexibleMergeDialog((JFrame) parent, theme, localEnt, remoteEnt, req_restart);
		return new FlexibleMergeDialog((JFrame) null, theme, localEnt, remoteEnt, req_restart);
	}

	/**
	 * ダイアログのコンテンツを作成します
	 * 
	 * @see #createSplitPane()
	 * @see #createButtonPanel()
	 */
	@Override
	protected void buildContent() {
		// Marks the application busy while themes are prepared and panels built; endBusy below is
		// the matching call.
		AppContext.viewManager.beginBusy();
		traceLogger.start();

		// False is the flag applyMergeMethod passes for the non-base commands, and each collected
		// theme gets applySmartMerge(false, ...), the same call SMART_KEEP_REFERENCE makes, before
		// its resolved state is recomputed.
		List localThemes = UiTheme.collectTargets(conflictElements, false);
		// Must run before the panels are built, because the tree and the table receive only the
		// items that filterVisibleItems keeps.
		updateSelectionStates(conflictElements);
		for (Iterator i = localThemes.iterator(); i.hasNext();) {
			UiTheme theme = (UiTheme) i.next();
			theme.applySmartMerge(false, conflictElements);
			theme.updateResolved(conflictElements);
		}
		traceLogger.lap("init merge methods");

		// createSplitPane builds mergeTree, conflictTable and the radio group, which every later
		// handler uses.
		getContentPane().add("Center", createSplitPane());
		getContentPane().add("South", createButtonPanel());

		AppContext.viewManager.endBusy();
		traceLogger.lap("create panel");
	}

	/**
	 * A theme becomes viewable only when the filter accepts both its base and its reference
	 * element; if either side is rejected, it is hidden from tree and table.
	 */
	private void updateSelectionStates(List theme) {
		ViewFilterService filter = ViewFilterService.getInstance();
		for (Iterator i = theme.iterator(); i.hasNext();) {
			UiTheme uiTheme = (UiTheme) i.next();
			if (filter.accepts(uiTheme.baseElement) && filter.accepts(uiTheme.referenceElement)) {
				uiTheme.setViewable(true);
			} else {
				uiTheme.setViewable(false);
			}
		}
	}

	/**
	 * Returns a new list of the viewable themes in their original order and leaves the input list
	 * unchanged.
	 */
	private List filterVisibleItems(List list) {
		List results = new java.util.ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			UiTheme item = (UiTheme) it.next();
			if (item.isViewable()) {
				results.add(item);
			}
		}
		return results;
	}

	/**
	 * UMLモデルツリーとそのオプションテーブルを表示するペインを生成します。
	 * 
	 * @return 分割領域
	 * @see #createTree()
	 */
	protected JSplitPane createSplitPane() {
		JPanel left = createTreePanel();
		JPanel right = createMergePanel();
		// Selecting the first row fires valueChanged, which uses the radio group and
		// conflictTable, so this must come after both panels exist.
		mergeTree.setSelectionRow(0);

		left.setMinimumSize(new Dimension(10, 10));
		right.setMinimumSize(new Dimension(10, 10));

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		splitPane.setOneTouchExpandable(true);
		// The divider sits at 250 pixels times the icon scale, rounded up; a scale of 1.5 gives
		// 375.
		splitPane.setDividerLocation((int) Math.ceil(250 * JomtUtilities2.getIconDefaultScale()));
		splitPane.setContinuousLayout(true);
		return splitPane;
	}

	/**
	 * 差分表示のためのツリーを表示するペインを生成します。
	 * 
	 * @return ペイン
	 * @see #createTree()
	 * @see #createTreeOptionsPanel()
	 */
	private JPanel createTreePanel() {
		mergeTree = createTree();
		// Only viewable themes are passed in, so filtered-out differences never become tree nodes.
		mergeTree.buildTree(localRoot, remoteRoot, filterVisibleItems(conflictElements));
		mergeTree.addTreeSelectionListener(this);
		JScrollPane scrollPane = new JScrollPane(mergeTree);

		showConflictsCheckBox = new JCheckBox(translate("ui.flexible_merge_dialog.button.show_only_conflicts.label"));
		showConflictsCheckBox.setActionCommand("ShowOnlyConflicts");
		showConflictsCheckBox.addActionListener(this);
		// The initial state comes from the preference and is copied into the tree. The change
		// listener is added only afterwards, so this setSelected does not reach it, and
		// setSelected fires no action event.
		showConflictsCheckBox.setSelected(AppContext.preferences.getBoolean(showOnlyConflictsKey));
		mergeTree.setShowOnlyConflicts(isShowOnlyConflicts());
		showConflictsCheckBox.addChangeListener(new ShowOnlyConflictsChangeListener(this));

		showDiagramDifferenceButton = new JButton(
				translate("ui.flexible_merge_dialog.button.show_Diagram_Difference.label"));
		showDiagramDifferenceButton.setActionCommand("ShowDiagramDifference");
		showDiagramDifferenceButton.addActionListener(this);
		// Diagram comparison is offered only in edition "P"; elsewhere the button stays disabled,
		// because valueChanged changes it only in that edition.
		if (!AppEdition.getEdition().equals("P")) {
			showDiagramDifferenceButton.setEnabled(false);
		}

		JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.add(BorderLayout.NORTH, showConflictsCheckBox);
		treePanel.add(BorderLayout.CENTER, createTreeOptionsPanel());

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(BorderLayout.NORTH, treePanel);
		panel.add(BorderLayout.CENTER, scrollPane);
		panel.add(BorderLayout.SOUTH, showDiagramDifferenceButton);

		return panel;
	}

	private JPanel createTreeOptionsPanel() {
		hideTreeDifferentCheckBox = new JCheckBox(
				translate("ui.flexible_merge_dialog.button.hide_tree_different_presentation_attributes.label"));
		hideTreeDifferentCheckBox.setActionCommand("HideDifferentTreePresentationAttributes");
		hideTreeDifferentCheckBox.addActionListener(this);
		hideTreeDifferentCheckBox.addChangeListener(new HideTreeDifferentChangeListener(this));

		boolean hideTreeDifferentSelected = AppContext.preferences.getBoolean(hideTreeDifferentKey);
		hideTreeDifferentCheckBox.setSelected(hideTreeDifferentSelected);

		// Enabling follows the saved show-only-conflicts preference at build time, not the live
		// check box state.
		boolean enable = AppContext.preferences.getBoolean(showOnlyConflictsKey);
		hideTreeDifferentCheckBox.setEnabled(enable);

		mergeTree.setHideDifferentPresentationAttributes(hideTreeDifferentSelected);

		// The indent is the check box's left inset, plus the look-and-feel check icon width, plus
		// the icon-text gap, so the bracketed option starts where check box text starts; inset 2,
		// icon 13 and gap 4 give 19 pixels.
		return createIndentedPanel(
				hideTreeDifferentCheckBox.getInsets().left + UIManager.getIcon("CheckBox.icon").getIconWidth()
						+ hideTreeDifferentCheckBox.getIconTextGap(),
				"(", hideTreeDifferentCheckBox, ")");
	}

	/**
	 * Lays the check box between the two texts in a row shifted right by the indent.
	 */
	private JPanel createIndentedPanel(int indent, String prefix, JCheckBox checkBox, String suffix) {
		// Zero gaps keep the brackets flush against the check box, and the empty border supplies
		// the indent on the left only.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(0, indent, 0, 0));
		panel.add(new JLabel(prefix));
		panel.add(checkBox);
		panel.add(new JLabel(suffix));
		return panel;
	}

	/**
	 * UMLモデルツリーを生成します。
	 * 
	 * @return ツリー
	 */
	protected MergeTree createTree() {
		// The tree receives the negation of loadSavedBounds(), which is false here; a subclass
		// that overrides loadSavedBounds changes this flag and the one passed to the diagram
		// comparison together.
		MergeTree m = new MergeTree(!loadSavedBounds());
		m.addMouseListener(new TreeMouseListener(this));
		return m;
	}

	/**
	 * テーブルおよびマージ選択を表示するペインを作成します。
	 * 
	 * @return ペイン
	 * @see #createConflictPanel()
	 */
	protected JPanel createMergePanel() {
		JPanel methodPanel = createMethodPanel();
		JPanel rightPane = new JPanel(new BorderLayout());
		rightPane.add(methodPanel, BorderLayout.NORTH);
		rightPane.add(createConflictPanel(), BorderLayout.CENTER);
		return rightPane;
	}

	/**
	 * マージ選択のためのペインを作成します。
	 * 
	 * @return ペイン
	 * @see #createMergePanel()
	 */
	private JPanel createMethodPanel() {
		JLabel descriptionLabel = new JLabel(translate("ui.flexible_merge_dialog.text.merge_method.label"));

		JRadioButton allBaseRadio = new JRadioButton(translate("ui.flexible_merge_dialog.button.all_keep_base.label"));
		// Each radio button's action command is the merge-method constant, which findRadioButton
		// later matches against the methods stored in the tree.
		allBaseRadio.setActionCommand(MergeTree.ALL_KEEP_BASE);
		allBaseRadio.addActionListener(this);

		JRadioButton allCurrentRadio = new JRadioButton(
				translate("ui.flexible_merge_dialog.button.all_keep_reference.label"));
		allCurrentRadio.setActionCommand(MergeTree.ALL_KEEP_REFERENCE);
		allCurrentRadio.addActionListener(this);

		JRadioButton baseRadio = new JRadioButton(translate("ui.flexible_merge_dialog.button.smart_keep_base.label"));
		baseRadio.setActionCommand(MergeTree.SMART_KEEP_BASE);
		baseRadio.addActionListener(this);

		JRadioButton currentRadio = new JRadioButton(
				translate("ui.flexible_merge_dialog.button.smart_keep_reference.label"));
		currentRadio.setActionCommand(MergeTree.SMART_KEEP_REFERENCE);
		currentRadio.addActionListener(this);

		JRadioButton freeRadio = new JRadioButton(translate("ui.flexible_merge_dialog.button.free.label"));
		freeRadio.setActionCommand(MergeTree.FREE);
		freeRadio.addActionListener(this);

		methodButtonGroup = new ButtonGroup();
		methodButtonGroup.add(allBaseRadio);
		methodButtonGroup.add(allCurrentRadio);
		methodButtonGroup.add(baseRadio);
		methodButtonGroup.add(currentRadio);
		methodButtonGroup.add(freeRadio);

		// All-keep-reference starts selected; updateRadioSelection replaces the selection as soon
		// as a tree row is selected.
		allCurrentRadio.setSelected(true);

		// Seven rows hold the label, the five radio buttons and an empty label used as a spacer.
		JPanel methodPanel = new JPanel(new GridLayout(7, 1));
		methodPanel.add(descriptionLabel);
		methodPanel.add(allBaseRadio);
		methodPanel.add(allCurrentRadio);
		methodPanel.add(baseRadio);
		methodPanel.add(currentRadio);
		methodPanel.add(freeRadio);
		methodPanel.add(new JLabel(""));
		return methodPanel;
	}

	/**
	 * 差分のリストを表示する領域を生成します。
	 * 
	 * @return 領域
	 * @see #createTableOptionsPanel()
	 */
	protected JPanel createConflictPanel() {
		JLabel descLabel = new JLabel(translate("ui.flexible_merge_dialog.text.conflict_list.label"));
		JPanel tableOptionPanel = createTableOptionsPanel();
		conflictTable = createConflictTable();
		// Column changes are passed to a listener that holds this dialog.
		conflictTable.getTable().getColumnModel().addColumnModelListener(new ConflictColumnModelListener(this));
		// Only viewable themes are given to the table, as in the tree.
		conflictTable.setItems(filterVisibleItems(conflictElements));

		JPanel boundPanel = new JPanel(new BorderLayout());
		boundPanel.add(BorderLayout.NORTH, descLabel);
		boundPanel.add(BorderLayout.CENTER, tableOptionPanel);

		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(BorderLayout.NORTH, boundPanel);
		rightPanel.add(BorderLayout.CENTER, conflictTable);

		return rightPanel;
	}

	@Override
	protected String getHelpKey() {
		return "flexible_merge_dialog.table_header.merge";
	}

	protected ConflictTable createConflictTable() {
		return new ConflictTable(this);
	}

	/**
	 * テーブル領域の表示設定のためのパネルを生成します。
	 * 
	 * @return パネル
	 * @see #createConflictPanel()
	 * @see #keepBaseValue
	 */
	protected JPanel createTableOptionsPanel() {

		showInTableRecursivelyCheckBox = new JCheckBox(
				translate("ui.flexible_merge_dialog.button.show_in_table_recursively.label"));
		showInTableRecursivelyCheckBox.setActionCommand("ShowInTableRecursively");
		showInTableRecursivelyCheckBox.addActionListener(this);
		showInTableRecursivelyCheckBox.setSelected(AppContext.preferences.getBoolean(showInTableRecursivelyKey));
		showInTableRecursivelyCheckBox.addChangeListener(new ShowInTableRecursivelyChangeListener(this));

		hideTableDifferentCheckBox = new JCheckBox(
				translate("ui.flexible_merge_dialog.button.show_in_table_different_presentation_attributes.label"));
		hideTableDifferentCheckBox.setActionCommand("HideDifferentPresentationAttributes");
		hideTableDifferentCheckBox.addActionListener(this);
		hideTableDifferentCheckBox.addChangeListener(new HideTableDifferentChangeListener(this));
		// Inverted, like the check in setVisible: selected means the preference to show different
		// attributes is off.
		hideTableDifferentCheckBox.setSelected(!AppContext.preferences.getBoolean(showInTableDifferentKey));

		showAutoSolvedCheckBox = new JCheckBox(translate("ui.flexible_merge_dialog.button.show_auto_solved.label"));
		showAutoSolvedCheckBox.setActionCommand("showAutoSolved");
		showAutoSolvedCheckBox.addActionListener(this);
		showAutoSolvedCheckBox.setSelected(AppContext.preferences.getBoolean(showAutoSolvedKey));
		showAutoSolvedCheckBox.addChangeListener(new ShowAutoSolvedChangeListener(this));

		GridLayout gl = null;

		// With keepBaseValue set, the auto-solved check box is created but not added, so the grid
		// has two rows instead of three; isShowAutoSolved still reads its state.
		if (keepBaseValue) {
			gl = new GridLayout(2, 1);
		} else {
			gl = new GridLayout(3, 1);
		}

		gl.setHgap(5);
		gl.setVgap(3);
		JPanel panel = new JPanel(gl);
		panel.add(showInTableRecursivelyCheckBox);
		panel.add(hideTableDifferentCheckBox);

		if (!keepBaseValue) {
			panel.add(showAutoSolvedCheckBox);
		}

		return panel;
	}

	/**
	 * ボタン領域を生成します。
	 * 
	 * @return パネル
	 */
	protected JPanel createButtonPanel() {
		JButton okButton = new JButton(translate("projectview.button.ok.label"));
		okButton.setToolTipText(translate("projectview.button.ok.tooltip"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(translate("projectview.button.cancel.label"));
		cancelButton.setToolTipText(translate("projectview.button.cancel.tooltip"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);

		// GridLayout without arguments puts all five components in one row of equal cells, so the
		// three empty panels push the two buttons into the right two fifths.
		JPanel base = new JPanel(new GridLayout());
		base.add(new JPanel());
		base.add(new JPanel());
		base.add(new JPanel());
		// On macOS Cancel comes before OK; on other systems OK is first.
		if (JP.co.obnevio.caddies.golf.util.SystemInfo.isMac()) {
			base.add(cancelButton);
			base.add(okButton);
		} else {
			base.add(okButton);
			base.add(cancelButton);
		}
		return base;
	}

	@Override
	public void updateUI(UiTheme theme) {
		// The theme argument is not used; the whole tree is redrawn and the radio selection is
		// recomputed from the current tree selection.
		mergeTree.refresh();
		updateRadioSelection();
	}

	/**
	 * アクションを処理します。
	 * 
	 * @see #handleCommand(String)
	 * @see #applyMergeMethod(String)
	 * @see #handleOptionChange(String)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Every command goes to all three handlers in turn, and each ignores commands it does not
		// know, so a command string must not be reused across handlers.
		String cmd = e.getActionCommand();
		handleCommand(cmd);
		applyMergeMethod(cmd);
		handleOptionChange(cmd);
	}

	private void handleCommand(String cmd) {
		// OK saves the window bounds first; OK and Cancel both set approved before hiding, then
		// dispose of the shared instance through clear().
		if ("OK".equals(cmd)) {
			saveBounds();
			approved = true;
			setVisible(false);
			clear();
		} else if ("Cancel".equals(cmd)) {
			approved = false;
			setVisible(false);
			clear();
		} else if ("ShowDiagramDifference".equals(cmd)) {
			showDiagramDifference();
		}
	}

	private void showDiagramDifference() {
		CompareDiagramCommand compareDiagramCommand = new CompareDiagramCommand();
		// The comparison receives the same saved-bounds flag, tree and dialog as this merge.
		compareDiagramCommand.setLoadSavedBounds(loadSavedBounds());
		compareDiagramCommand.setMergeTree(mergeTree);
		compareDiagramCommand.setDialog(this);
		compareDiagramCommand.execute();
	}

	protected boolean loadSavedBounds() {
		return true;
	}

	private void applyMergeMethod(String cmd) {
		// Only the five merge-method commands are handled; everything else falls through
		// untouched.
		if (MergeTree.ALL_KEEP_BASE.equals(cmd) || MergeTree.ALL_KEEP_REFERENCE.equals(cmd)
				|| MergeTree.SMART_KEEP_BASE.equals(cmd) || MergeTree.SMART_KEEP_REFERENCE.equals(cmd)
				|| MergeTree.FREE.equals(cmd)) {

			// A HashSet, so an element that is both selected and a descendant of another selected
			// element is processed only once.
			Collection targetElements = collectTargetElements(mergeTree.getSelectedElements());
			// 一括処理用に差分情報を取得
			List processingUnits = new ArrayList();
			for (Iterator it = targetElements.iterator(); it.hasNext();) {
				UModelElement element = (UModelElement) it.next();
				// 差分として認識されている場合のみ処理を実行する。
				Map conflictMap = mergeTree.getConflictMap(false);
				// Elements without a conflict-map entry add no units but still have the method
				// recorded in the loop below.
				if (conflictMap.containsKey(element)) {
					processingUnits.addAll((Collection) conflictMap.get(element));
				}
			}
			// The second argument is true only for the two keep-base commands; FREE and both
			// keep-reference commands pass false.
			applyMethodToElements(cmd, UiTheme.collectTargets(processingUnits,
					MergeTree.ALL_KEEP_BASE.equals(cmd) || MergeTree.SMART_KEEP_BASE.equals(cmd)));
			for (Iterator it = targetElements.iterator(); it.hasNext();) {
				UModelElement targetElement = (UModelElement) it.next();
				mergeTree.setMergeMethod(targetElement, cmd);
				// Also records the method on the other element in the tree's map with the same id;
				// when none exists, findSameIdElement returns null and that null is passed on.
				mergeTree.setMergeMethod(findSameIdElement(targetElement), cmd);
			}
			// 表示更新
			mergeTree.refresh();
		}
	}

	private Collection collectTargetElements(List nodes) {
		Collection targetElements = new HashSet();
		targetElements.addAll(nodes);
		// With the recursive option off, only the directly selected elements are targets.
		if (isShowInTableRecursively()) {
			for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
				UModelElement element = (UModelElement) iterator.next();
				targetElements.addAll(mergeTree.getDescendants(element));
			}
		}
		return targetElements;
	}

	private void handleOptionChange(String cmd) {
		if ("ShowOnlyConflicts".equals(cmd)) {
			mergeTree.setShowOnlyConflicts(isShowOnlyConflicts());
		} else if ("ShowInTableRecursively".equals(cmd)) {
			// The radio buttons are enabled again first, because the recursive option decides
			// whether unsupported nodes disable them.
			updateRadioEnabled();
			refreshTable();
		} else if ("showAutoSolved".equals(cmd)) {
			refreshTable();
		} else if ("HideDifferentPresentationAttributes".equals(cmd)) {

			syncTableDifferentAttributes();
		} else if ("HideDifferentTreePresentationAttributes".equals(cmd)) {

			syncTreeDifferentAttributes();
		}
	}

	private void syncTreeDifferentAttributes() {
		boolean selected = hideTreeDifferentCheckBox.isSelected();
		mergeTree.setHideDifferentPresentationAttributes(selected);
	}

	private void syncTableDifferentAttributes() {
		boolean hideDifferent = hideTableDifferentCheckBox.isSelected();
		conflictTable.setHideDifferentPresentationAttributes(hideDifferent);
	}

	private void refreshTable() {
		// Hiding is switched off while the tree refills the table, then restored from the check
		// box, so it is reapplied to the new rows.
		conflictTable.setHideDifferentPresentationAttributes(false);
		List selectedNodes = mergeTree.getSelectedElements();
		mergeTree.showInTable(selectedNodes, isShowInTableRecursively());

		conflictTable.setShowAutoSolved(isShowAutoSolved());

		syncTableDifferentAttributes();
	}

	/**
	 * FREE matches no branch, so its units only have their resolved state rechecked; the table is
	 * refreshed once per unit, inside the loop.
	 */
	private void applyMethodToElements(String cmd, Collection processingUnits) {

		Iterator unitIterator = processingUnits.iterator();
		while (unitIterator.hasNext()) {
			UiTheme unit = (UiTheme) unitIterator.next();
			if (cmd.equals(MergeTree.ALL_KEEP_BASE)) {
				unit.applyAllMerge(true, conflictElements);
			} else if (cmd.equals(MergeTree.ALL_KEEP_REFERENCE)) {
				unit.applyAllMerge(false, conflictElements);
			} else if (cmd.equals(MergeTree.SMART_KEEP_BASE)) {
				unit.applySmartMerge(true, conflictElements);
			} else if (cmd.equals(MergeTree.SMART_KEEP_REFERENCE)) {
				unit.applySmartMerge(false, conflictElements);
			}
			// 解決状態確認
			unit.updateResolved(conflictElements);
			conflictTable.refresh();
		}
	}

	/**
	 * Linear search over the keys of the tree's element map for a different object with an equal
	 * id; returns the first match in map iteration order, or null.
	 */
	private UModelElement findSameIdElement(UModelElement target) {
		if (target == null) {
			return null;
		}
		for (Iterator i = mergeTree.getElementMap().keySet().iterator(); i.hasNext();) {
			UModelElement element = (UModelElement) i.next();
			if (element != target) {
				if (element.getId().equals(target.getId())) {
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * ノードが選択されたら、対応するマージ設定を表示します。
	 * 
	 * @see #updateRadioSelection()
	 * @see #refreshTable()
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {

		TreePath oldSelection = e.getOldLeadSelectionPath();
		List selectedNodes = mergeTree.getSelectedElements();

		// If a click leaves nothing selected, the previous lead path is selected again. That fires
		// valueChanged once more, while this call carries on with the empty list it already read.
		if (selectedNodes.isEmpty()) {
			if (oldSelection != null) {
				mergeTree.setSelectionPath(oldSelection);
			}
		}
		updateRadioSelection();
		refreshTable();

		// 選択ノードのエレメントが図面の場合、「比較」のボタンを活性化
		if (AppEdition.getEdition().equals("P")) {
			if (!selectedNodes.isEmpty()) {
				UModelElement element = (UModelElement) selectedNodes.get(0);
				boolean enableButton = element instanceof UDiagram && !(element instanceof UMatrixDiagram)
						&& !(element instanceof UModelElementTable) ? true : false;
				showDiagramDifferenceButton.setEnabled(enableButton);
			}
		}
	}

	private void updateRadioSelection() {
		List nodes = mergeTree.getSelectedNodes();
		// Returns early when nothing is selected or when the radio group does not exist yet.
		if (nodes.isEmpty() || methodButtonGroup == null) {
			return;
		}
		updateRadioEnabled();
		// Unsupported selections count as mixed, so they show FREE; otherwise the first node's
		// stored method picks the button, and lookupMethodName must yield one of the five commands
		// for a button to be found.
		if (hasMixedMethods(nodes)) {
			JRadioButton freeButton = findRadioButton(MergeTree.FREE);
			methodButtonGroup.setSelected(freeButton.getModel(), true);
		} else {
			JomtTreeNode node = (JomtTreeNode) nodes.get(0);
			PresentationHolder userNode = (PresentationHolder) node.getUserObject();
			JRadioButton button = findRadioButton(lookupMethodName(userNode.getElement()));
			methodButtonGroup.setSelected(button.getModel(), true);
		}
	}

	private void updateRadioEnabled() {
		boolean enable = true;
		// Disabled only when the recursive option is off and the selection holds an unsupported
		// node; an empty selection counts as unsupported.
		if (!isShowInTableRecursively() && hasUnsupportedNode(mergeTree.getSelectedNodes())) {
			enable = false; // ラジオボタン無効化
		}
		if (methodButtonGroup != null) {
			for (Enumeration e = methodButtonGroup.getElements(); e.hasMoreElements();) {
				JRadioButton b = (JRadioButton) e.nextElement();
				b.setEnabled(enable);
			}
		}
	}

	private boolean hasMixedMethods(List nodes) {
		// Null, empty or unsupported selections count as mixed. Otherwise each node's method is
		// compared with the first node's, and an element without an entry counts as
		// DEFAULT_METHOD.
		if (nodes == null || nodes.isEmpty() || hasUnsupportedNode(nodes)) {
			return true;
		}
		JomtTreeNode firstNode = (JomtTreeNode) nodes.get(0);
		PresentationHolder userNode = (PresentationHolder) firstNode.getUserObject();
		String method = lookupMethodName(userNode.getElement());
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			JomtTreeNode node = (JomtTreeNode) i.next();
			PresentationHolder targetUserNode = (PresentationHolder) node.getUserObject();
			if (!method.equals(lookupMethodName(targetUserNode.getElement()))) {
				return true;
			}
		}
		return false;
	}

	private boolean hasUnsupportedNode(List nodes) {
		if (nodes == null || nodes.isEmpty()) {
			return true;
		}
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			JomtTreeNode n = (JomtTreeNode) i.next();
			PresentationHolder u = (PresentationHolder) n.getUserObject();
			UElement e = u.getElement();
			// A node is unsupported when its content is a String, or when its element is not a
			// package, diagram, classifier or operation.
			if ((u.getContent() instanceof String) || !(e instanceof UPackage || e instanceof UDiagram
					|| e instanceof UClassifier || e instanceof UOperation)) {
				return true;
			}
		}
		return false;
	}

	private JRadioButton findRadioButton(String command) {
		for (Enumeration e = methodButtonGroup.getElements(); e.hasMoreElements();) {
			JRadioButton button = (JRadioButton) e.nextElement();
			if (button.getActionCommand().equals(command)) {
				return button;
			}
		}
		return null;
	}

	/**
	 * Falls back to DEFAULT_METHOD when the element is null, the tree has no method map, or the
	 * element has no entry.
	 */
	private String lookupMethodName(Object ele) {
		Map table = mergeTree.getMethodMap();
		if (ele != null && table != null && table.containsKey(ele)) {
			return (String) table.get(ele);
		}
		return MergeTree.DEFAULT_METHOD;
	}

	private boolean isShowOnlyConflicts() {
		return showConflictsCheckBox.isSelected();
	}

	private boolean isShowInTableRecursively() {
		return showInTableRecursivelyCheckBox.isSelected();
	}

	private boolean isShowAutoSolved() {
		return showAutoSolvedCheckBox.isSelected();
	}

	@Override
	protected Dimension getDialogSize() {

		double icon = JomtUtilities2.getIconDefaultScale();

		// 900 by 600 pixels times the icon scale, each rounded up; a scale of 1.25 gives 1125 by
		// 750.
		int w = (int) Math.ceil(900 * icon);
		int h = (int) Math.ceil(600 * icon);
		return new Dimension(w, h);

	}

	@Override
	protected String[] getBoundsKeys() {
		// Width, height, x and y keys, in that order.
		return new String[] { "ui.flexibleMergeDialog.size.width", "ui.flexibleMergeDialog.size.height",
				"ui.flexibleMergeDialog.location.x", "ui.flexibleMergeDialog.location.y" };
	}

	@Override
	public boolean isKeepBaseMatrixValue() {

		// Returns the matrix value of the first theme in list order that is flagged as a matrix
		// value, and false when none is.
		Iterator iter = conflictElements.iterator();

		while (iter.hasNext()) {
			UiTheme theme = (UiTheme) iter.next();

			if (theme.isMatrixValue()) {
				return theme.getMatrixValue();
			}
		}

		return false;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Escape acts like Cancel: not approved, hidden, and the shared instance is disposed of.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			approved = false;
			setVisible(false);
			clear();
		}
	}

	@Override
	public void setVisible(boolean isVisible) {

		// 表示中はツールチップを消さない
		ToolTipManager.sharedInstance().setDismissDelay(isVisible ? Integer.MAX_VALUE : 10000);

		// Applied on every show and every hide, from the inverted preference rather than from the
		// check box.
		conflictTable.setHideDifferentPresentationAttributes(!AppContext.preferences.getBoolean(showInTableDifferentKey));
		super.setVisible(isVisible);
	}
}

/*
 * Shows a Swing table of model elements with their name, description and, in check mode, a
 * usable/unusable text, inside a scroll pane. The constructor picks the column set from checkMode,
 * builds the table and wraps it. refreshTable later reloads elements through buildRows, swaps in a
 * fresh CheckTableModel, reapplies the check column and resizes the columns. getSelectedElements
 * reads the per-row Boolean back out of the table to collect the checked names.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumnModel;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElement;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ElementUtil;
import unnamed.UserSettings;
import unnamed.ObjectTableModel;
import unnamed.CheckTableModel;
import unnamed.SortableTable;

/**
 * バージョン確認用のモデル一覧テーブル。
 * 
 */
public class CheckVersionPanel extends SelectablePanel {

    /**
     * コンストラクタ。
     * 
     * @param checkMode
     *            テーブルの列構成
     *            true の場合は、モデル名、日付、利用可のリスト<br>
     *            false の場合は、モデル名、日付のリストを作成する
     */
    public CheckVersionPanel(boolean checkMode) {
        // Must be assigned before initTable runs, because initTable and every later buildRows call
        // choose the column layout from this flag.
        this.checkMode = checkMode;

        setLayout(new BorderLayout());

        // テーブルを初期化
        initTable();

        // The table only exists once initTable has run, so the scroll pane has to be created after
        // it.
        scrollPane = new JScrollPane(table);
        add("Center", scrollPane);
    }

    /**
     * テーブルを更新します。
     */
    public void refreshTable() {
        // テーブルに表示するデータをロード
        Object[][] rowData = buildRows(columnNames.length, checkMode);

        // モデル内容更新
        tableModel = new CheckTableModel(rowData, columnNames);
        // The model is replaced outright on each refresh, so the check column and the column
        // widths are reapplied afterwards.
        table.setModel(tableModel);
        tableModel.setCheckColumn(findColumnIndex(table, VERSION_LABEL));

        // テーブルの幅を調整
        adjustColumnWidths();
    }

    /**
     * テーブルを作成します。
     */
    private void initTable() {
        // ヘッダー
        if (checkMode) {
            columnNames = new String[3];

            columnNames[0] = VERSION_LABEL; // バージョン情報
            columnNames[1] = DATE_LABEL; // バージョンの日付
            columnNames[2] = CAN_USE_LABEL; // 自分のライセンスで使用有無
        } else {
            columnNames = new String[2];

            columnNames[0] = VERSION_LABEL;
            columnNames[1] = DATE_LABEL;
        }

        // The first model is built from createRowData, and the contents from loadElements only
        // arrive when refreshTable is called.
        Object[][] rowData = createRowData(columnNames.length, checkMode);

        // テーブルに表示するデータ
        tableModel = new CheckTableModel(rowData, columnNames);

        table = new SortableTable(tableModel);
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        // 行選択を許可
        table.setRowSelectionAllowed(true);
        // チェック列のセット
        tableModel.setCheckColumn(findColumnIndex(table, VERSION_LABEL));

        // The panel itself receives header mouse events and selection events, and valueChanged
        // below deliberately ignores the selection events.
        table.getTableHeader().addMouseListener(this);
        table.getSelectionModel().addListSelectionListener(this);
    }

    private Object[][] createRowData(int columnNum, boolean checkMode2) {
        return null;
    }

    /**
     * テーブルに表示する情報を収集します。
     * 
     * @param columnNum
     *            テーブル 1 行に表示する列数。
     * @param checkMode
     *            テーブルの列構成
     *            true の場合は、モデル名、日付、利用可のリスト<br>
     *            false の場合は、モデル名、日付のリストを作成する
     * @return テーブルの行ごとのオブジェクトの配列を返します。データがない場合は null。
     */
    private Object[][] buildRows(int columnNum, boolean checkMode) {
        elements = loadElements();
        // Both a null list and an empty list return null, so refreshTable then builds its model
        // with null row data.
        if (elements == null || elements.size() == 0) {
            return null;
        }
        // The row width is columnNames.length, which is 3 in check mode and 2 otherwise, so it
        // matches the number of values written per row below.
        Object[][] rowData = new Object[elements.size()][columnNum];
        int i = 0;

        // モデル単位にデータ分ループ
        for (Iterator ite = elements.iterator(); ite.hasNext();) {
            int j = 0;
            ModelElement mElement = (ModelElement) ite.next();
            if (checkMode) {
                rowData[i][j++] = mElement.getName();
                rowData[i][j++] = mElement.getDescription();
                // An element counts as usable when AppContext.ready is set or the user settings
                // allow it; only when neither holds does its own isUsable flag decide.
                boolean isUsable = AppContext.ready
                        || UserSettings.getInstance().isAllowed();
                if (!isUsable) {
                    isUsable = mElement.isUsable();
                }
                // The cell holds the translated yes or no label, not a Boolean.
                rowData[i][j++] = getCanUseText(isUsable);
            } else {
                rowData[i][j++] = mElement.getName();
                rowData[i][j++] = mElement.getDescription();
            }
            i++;
        }
        return rowData;
    }

    /**
     * モデル要素情報を読み込みます。
     * 
     * @return モデル要素情報
     */
    private List loadElements() {
        List results = new ArrayList();
        return ElementUtil.findElements(300000, true);
    }

    private String getCanUseText(boolean isUsable) {
        if (isUsable) {
            return CAN_USE_YES;
        } else {
            return CAN_USE_NO;
        }
    }

    /**
     * 選択されているモデルのリストを返します。
     * 
     * @return 選択されているモデルのリスト
     */
    @Override
    public List getSelectedElements() {
        List list = new ArrayList();
        int check = findColumnIndex(table, "C");
        int name = findColumnIndex(table, VERSION_LABEL);
        for (int j = 0; j < table.getRowCount(); j++) {
            Object selectedObj = table.getValueAt(j, check);
            if (((Boolean) selectedObj).booleanValue()) {
                list.add(table.getValueAt(j, name));
            }
        }
        return list;
    }

    /**
     * Selection changes need no reaction here, because checked rows are read only when
     * getSelectedElements is called.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // 何もしません。
    }

    public void adjustColumnWidths() {
        TableColumnModel tColModel = table.getColumnModel();
        Dimension tSize = table.getPreferredSize();
        int n = table.getColumnCount();
        // When checkMode is false, the last table column is left out of the ratio sizing and keeps
        // its current width.
        if (!checkMode) {
            n--;
        }
        int width = tSize.width;
        // Every sized column except the last gets its share of the preferred width from
        // COLUMN_RATIOS. With three columns and a width of 500, columns 0 and 1 get 300 and 150.
        for (int loop = 0; loop < n - 1; loop++) {
            // The cast truncates, and the lost fraction ends up in the last column.
            int w = (int) (tSize.width * COLUMN_RATIOS[loop]);
            tColModel.getColumn(loop).setPreferredWidth(w);
            width -= w;
        }
        // The last sized column takes whatever width is left, 50 in the example above, so the
        // shares always add up to the full preferred width.
        tColModel.getColumn(n - 1).setPreferredWidth(width);

        // The new preferred widths only take effect once the table is laid out again.
        table.revalidate();
    }

    // テーブルデータ格納用リスト
    private List elements = null;

    // テーブルの表示種類フラグ
    private boolean checkMode = true;

    // 列名用文字列
    protected static final String VERSION_LABEL = translate("ui.check_version_dialog_version.label"); // バージョン情報

    protected static final String DATE_LABEL = translate("ui.check_version_dialog_date.label"); // バージョンの日付

    protected static final String CAN_USE_LABEL = translate("ui.check_version_dialog_can_use.label"); // 自分のライセンスで使用有無

    protected static final String CAN_USE_YES = translate("ui.check_version_dialog_can_use_y.label"); // 使用可

    protected static final String CAN_USE_NO = translate("ui.check_version_dialog_can_use_n.label"); // 使用不可

    // 列幅の比率
    protected static final double[] COLUMN_RATIOS = { 0.6d, 0.3d, 0.1d };
}

/*
 * Shows one market table at a time in an Android activity, chosen by a tree menu and a row of
 * radio tabs. The pair listMode / menuIndex (plus subMenuIndex for nested commodity entries) picks
 * the list, and currentRadioId picks which tab's module builds it. Every module is created on
 * first use and draws into the one shared tableListView. initData builds the menu codes and
 * titles, then calls selectTreeMenu, which recolours the tabs, picks a module, rebinds the title
 * bar and sets the screen title. Later header taps, page scrolls, row taps and network packets go
 * through the same listMode and tab checks to the active module. A tapped row either drills into a
 * sector list or opens a stock panel in the side drawer.
 */
package com.melnero.gpad.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.StockTypeTable;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.adapter.TreeMenuAdapter;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TraderConfigStore;
import com.melnero.gpad.network.PacketListener;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ranklist.RankTable;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.ui.component.BackScreenNavigator;
import com.melnero.gpad.ui.component.FooterView;
import com.melnero.gpad.ui.component.HangqingItem;
import com.melnero.gpad.ui.component.LaterStockTitleBar;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.PopupDialog;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.ui.component.ZhangdieTitleBar;
import com.melnero.gpad.ui.component.listener.ColumnEventListener;
import com.melnero.gpad.ui.component.listener.DismissListener;
import com.melnero.gpad.ui.component.listener.RefreshListener;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The activity is its own packet, refresh, dismiss and column listener, so every table and network
 * callback arrives here first. Each callback then forwards to whichever module matches listMode
 * and currentRadioId.
 */
public class HangqingListScreen extends WindowActivity implements PacketListener, RefreshListener, DismissListener, ColumnEventListener {
    /**
     * Per-process flags for the three help pages. Once showHelpPopup sets one, later calls treat
     * that page's stored count as 1000 and never reread the database while the class stays loaded.
     */
    protected static boolean hangqingHelpShown;
    protected static boolean bankuaiHelpShown;
    protected static boolean halfScreenHelpShown;
    /**
     * Static lists that this class only reads. treeNames holds String[] entries and treeData holds
     * int[] entries with five ints per node, paired by position. The last entry of each is the
     * commodity root that initMenuData, selectTreeMenu and reloadCurrentTable walk.
     */
    static ArrayList treeNames = new ArrayList();
    static ArrayList treeData = new ArrayList();
    private ListView treeMenuList;
    private ImageButton treeSwitchButton;
    /**
     * Filled from R.array.browserscreen_labels. onPacket reads indices 0 to 20, so the array must
     * hold at least 21 entries.
     */
    private String[] helpLabels;
    private StockListController stageModule;
    private StockListPresenter monitorModule;
    private CaiwuTablePresenter caiwuModule;
    private FundChartPanel sideMenuPanel;
    /**
     * Chooses the help page in showHelpPopup: 3 for the bankuai page, 11 for the half-screen page,
     * and any other value for the default page. It is set just before the matching UI step posts
     * its runnable.
     */
    int helpType;
    TableListView tableListView;
    FooterView tableFooter;
    SlidingDrawer sideDrawer;
    private StockChartView sideStockPanel;
    RadioGroup modeRadioGroup;
    private RadioButton hangqingRadio;
    private RadioButton svRadio;
    private RadioButton monitorRadio;
    private RadioButton ddeRadio;
    private RadioButton stageRadio;
    private RadioButton caiwuRadio;
    private QuoteListPresenter ddeModule;
    RegisterPopup pageHelper;
    PopupDialog infoDialog;
    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;
    LinearLayout treeLayout;
    /**
     * Table modules, one per list kind. Each stays null until the first selection that needs it
     * and is then reused; every handler checks or creates it before use.
     */
    StockListController2 hangqingModule = null;
    StockListController3 hangqingListModule = null;
    QuoteTablePresenter bankuaiModule = null;
    SeqTableController sectorModule = null;
    QuoteTableController2 stockListModule = null;
    FuturesListController fundModule = null;
    QuoteTableController marketModule = null;
    HkMarketTableController hkModule = null;
    FundRankController whscModule = null;
    BondTablePresenter bondModule = null;
    /**
     * sectorState equals sectorActive (1) only after showStockDetail drills from the listMode 3
     * table into one sector. selectTreeMenu puts it back to -1, and handlers use it to route
     * listMode 3 events to sectorModule instead of bankuaiModule.
     */
    int sectorActive = 1;
    int sectorState = -1;
    /**
     * Same number as the first level of computeTreeCode. 1 and 2 are the two stock lists tied to
     * screens 1110 and 1100, 3 is the sector table, 4 and 5 are the index roots, and 6 to 10 are
     * the commodity, gg, whsc, fund and bond roots.
     */
    int listMode = 4;
    /**
     * Both are 1-based positions under the current root. -1 means none is chosen, which initData
     * sets for listModes 1, 2 and 3.
     */
    int menuIndex = 0;
    int subMenuIndex = 0;
    /**
     * Type ids looked up with menuIndex - 1. initMenuData replaces bondTypeIds with the "zq"
     * config ids. It replaces ggTypeIds with the "gghq" ids only when those are non-null, so the
     * six defaults here stay otherwise.
     */
    int[] whscTypeIds = new int[]{2601, 2602};
    int[] bondTypeIds = new int[]{4007, 4008};
    int[] ggTypeIds = new int[]{5100, 5101, 5102, 5103, 5104, 5105};
    /**
     * topMenuItems holds the depth-0 roots handed to TreeMenuAdapter. subMenuItems collects
     * depth-1 and depth-2 items, each carrying its parent's id.
     */
    ArrayList topMenuItems = new ArrayList();
    ArrayList subMenuItems = new ArrayList();
    /**
     * Maps the integer tree code to the item title. initData uses it to turn listMode and
     * menuIndex back into the title passed to selectTreeMenu as keyword. For example, code 403
     * gives the third name under root 4.
     */
    private Hashtable menuCodeMap = new Hashtable();
    TreeMenuAdapter menuAdapter = null;
    /**
     * Parent id given to every root item in initMenuData.
     */
    private final String rootCode = "00";
    private final int zeroValue = 0;
    private final int oneValue = 1;
    private final int maxPageSize = 100;
    private final int levelOne = 1;
    private final int levelTwo = 2;
    private final int levelThree = 3;
    private final int defaultLevel = 1;
    private final int defaultSubLevel = 1;
    private String latestViewedName = null;
    private String myStocksName = null;
    private String sectorMonitorName = null;
    private String[] indexNames = null;
    private String commodityName = null;
    private String hkName = null;
    private String whscName = null;
    private String[] whscNames = null;
    int[] whscIndexes = null;
    private String fundName = null;
    private String[] fundTypeNames = null;
    private String bondName = null;
    private String[] bondTypeNames = null;
    private String[] ggNames = null;
    /**
     * Startup defaults taken from StockTypeTable. initMenuData overwrites both rows with the
     * "zdph" and "dpzs" config lists before building the index roots' children.
     */
    private String[][] subNames = new String[][]{{StockTypeTable.stockTypeNames[0], StockTypeTable.stockTypeNames[4], StockTypeTable.stockTypeNames[5], StockTypeTable.stockTypeNames[6], StockTypeTable.stockTypeNames[7], StockTypeTable.stockTypeNames[11], StockTypeTable.stockTypeNames[12], StockTypeTable.stockTypeNames[13], StockTypeTable.stockTypeNames[14], StockTypeTable.stockTypeNames[1], StockTypeTable.stockTypeNames[15], StockTypeTable.stockTypeNames[16]}, new String[]{StockTypeTable.stockTypeNames[27], StockTypeTable.stockTypeNames[10], StockTypeTable.stockTypeNames[28]}};
    /**
     * The tab whose module owns the table. selectTreeMenu resets it to the Hangqing tab whenever
     * the chosen tab cannot show the selected list.
     */
    int currentRadioId = R.id.hangqingRadioHangqing;
    private final int defaultMenuUnused = 3;
    /**
     * Title of the last tree selection. onDismiss reuses it to reselect the DDE or stage tab, and
     * selectDDEMenu and selectStageMenu use it as their lookup key.
     */
    String currentKeyword = "";

    /**
     * Switches the quote panel to the current screenId's page, then attaches title-bar handlers
     * for that id. It must run after every screenId change. Ids other than the four handled here
     * get only the page switch.
     */
    private void setupButtonListeners() {
        this.quotePanel.switchPage(this.screenId);
        // The casts below assume that screen 1110 uses a LaterStockTitleBar, screen 1100 a
        // BackScreenNavigator and screen 4001 a ZhangdieTitleBar. Pairing an id with another bar
        // type throws ClassCastException.
        if (this.screenId == 1110) {
            this.quotePanel.bindTitleButton(0, new HangqingRefreshListener(this));
            this.quotePanel.bindTitleButton(1, new RegisterClickListener(this));
            ((LaterStockTitleBar) this.quotePanel.getTitleBar()).getLoginNameButton().setOnClickListener(new AccountInfoClickListener(this));
            ((LaterStockTitleBar) this.quotePanel.getTitleBar()).getLogoutButton().setOnClickListener(new LogoutClickListener(this));
            this.quotePanel.bindTitleAction(0, new SymbolSearchClickListener(this));
            this.quotePanel.bindTitleAction(1, new RefreshClickListener(this));
            this.quotePanel.bindTitleAction(2, new ClearSelectionListener(this));
        } else if (this.screenId == 1100) {
            this.quotePanel.bindTitleButton(0, new HangqingRefreshListener(this));
            this.quotePanel.bindTitleButton(1, new RegisterClickListener(this));
            ((BackScreenNavigator) this.quotePanel.getTitleBar()).getLoginNameButton().setOnClickListener(new AccountInfoButtonListener(this));
            ((BackScreenNavigator) this.quotePanel.getTitleBar()).getLogoutButton().setOnClickListener(new LogoutButtonListener(this));
            this.quotePanel.bindTitleAction(0, new SymbolSearchButtonListener(this));
            this.quotePanel.bindTitleAction(1, new RefreshClickListener(this));
            this.quotePanel.bindTitleAction(2, new DismissClickListener(this));
        } else if (this.screenId == 4501) {
            this.quotePanel.bindTitleButton(0, new SectorMonitorClickListener(this));
            this.quotePanel.bindTitleAction(0, new SymbolSearchLinkListener(this));
            this.quotePanel.bindTitleAction(1, new RefreshClickListener(this));
        } else if (this.screenId == 4001) {
            this.quotePanel.bindTitleButton(0, new HangqingRefreshListener(this));
            this.quotePanel.bindTitleButton(1, new RegisterClickListener(this));
            ((ZhangdieTitleBar) this.quotePanel.getTitleBar()).getLoginNameButton().setOnClickListener(new AccountInfoMenuListener(this));
            ((ZhangdieTitleBar) this.quotePanel.getTitleBar()).getLogoutButton().setOnClickListener(new LogoutMenuListener(this));
            this.quotePanel.bindTitleAction(0, new SymbolSearchMenuListener(this));
            this.quotePanel.bindTitleAction(1, new RefreshClickListener(this));
        }
    }

    /**
     * Shows tree_out_btn while the tree is GONE (8) and tree_in_btn while it is VISIBLE (0). An
     * INVISIBLE tree leaves the background unchanged. Call it after each change to treeLayout's
     * visibility.
     */
    final void updateTreeButton() {
        if (this.treeSwitchButton != null) {
            if (this.treeLayout.getVisibility() == 8) {
                this.treeSwitchButton.setBackgroundResource(R.drawable.tree_out_btn);
            } else if (this.treeLayout.getVisibility() == 0) {
                this.treeSwitchButton.setBackgroundResource(R.drawable.tree_in_btn);
            }
        }
    }

    /**
     * Opens the monitor tab, but only for listMode 4. The positions 0, 1, 2, 5, 6, 9 and 10 under
     * that root map to tabs 2 to 8. For example, menuIndex 10 gives position 9 and tab 7. Any
     * other position shows the tip toast and returns false, so selectTreeMenu falls back to the
     * plain table.
     */
    final boolean selectMonitorMenu() {
        boolean ok = false;
        int tabIndex = 0;
        if (this.listMode != 4) {
            ViewUtils.showToast(getString(R.string.noMonitorListTip), this);
        } else {
            if (this.monitorModule == null) {
                this.monitorModule = new StockListPresenter(this, this.tableListView);
            }
            if (this.listMode != 1) {
                if (this.listMode == 2) {
                    tabIndex = 1;
                } else if (this.listMode == 4) {
                    // Keep this set of positions in step with selectCaiwuMenu and with the tab
                    // colouring in selectTreeMenu. Those places decide which tabs turn gold.
                    switch (this.menuIndex - 1) {
                        case 0:
                            tabIndex = 2;
                            break;
                        case 1:
                            tabIndex = 3;
                            break;
                        case 2:
                            tabIndex = 4;
                            break;
                        case 5:
                            tabIndex = 5;
                            break;
                        case 6:
                            tabIndex = 6;
                            break;
                        case 9:
                            tabIndex = 7;
                            break;
                        case 10:
                            tabIndex = 8;
                            break;
                        default:
                            ViewUtils.showToast(getString(R.string.noMonitorListTip), this);
                            return ok;
                    }
                } else {
                    tabIndex = -1;
                }
            }
            // Like every table switch here, it calls removeRequest for this screen's listener
            // before the module sends its own request.
            removeRequest(getListener());
            this.monitorModule.doClickTab(tabIndex);
            ok = true;
        }
        return ok;
    }

    /**
     * Opens the caiwu tab for listMode 4 only. Positions 0, 1, 2, 5 and 6 map to categories 0 to
     * 4, and positions 9 and 10 jump to 7 and 8. Any other position shows a toast and returns
     * false.
     */
    final boolean selectCaiwuMenu() {
        boolean ok = false;
        int sortId = 0;
        if (this.listMode != 4) {
            ViewUtils.showToast(getString(R.string.noCaiwuListTip), this);
        } else {
            if (this.caiwuModule == null) {
                this.caiwuModule = new CaiwuTablePresenter(this, this.tableListView);
            }
            if (this.listMode == 4) {
                switch (this.menuIndex - 1) {
                    case 0:
                        break;
                    case 1:
                        sortId = 1;
                        break;
                    case 2:
                        sortId = 2;
                        break;
                    case 5:
                        sortId = 3;
                        break;
                    case 6:
                        sortId = 4;
                        break;
                    case 9:
                        sortId = 7;
                        break;
                    case 10:
                        sortId = 8;
                        break;
                    default:
                        ViewUtils.showToast(getString(R.string.noCaiwuListTip), this);
                        return ok;
                }
            } else {
                sortId = -1;
            }
            removeRequest(getListener());
            this.caiwuModule.setCategory(sortId);
            ok = true;
        }
        return ok;
    }

    /**
     * Builds the integer code that keys menuCodeMap and the menu item ids. One level gives the
     * root number, for example (4, -1, -1) gives 4. Two levels give root * 100 plus the child, for
     * example (4, 3, -1) gives 403. Three levels give that times 100 plus the grandchild, for
     * example (6, 2, 1) gives 60201. level1 must be 0 to 10. Other mixes of -1 return -1. Child
     * and grandchild positions must stay below 100 or codes overlap.
     */
    private static int computeTreeCode(int level1, int level2, int level3) {
        int result = -1;
        String[][] sumIndex = new String[][]{new String[]{"000", "000"}, new String[]{"001", "100"}, new String[]{"002", "200"}, new String[]{"003", "300"}, new String[]{"004", "400"}, new String[]{"005", "500"}, new String[]{"006", "600"}, new String[]{"007", "700"}, new String[]{"008", "800"}, new String[]{"009", "900"}, new String[]{"010", "1000"}};
        if (level1 != -1 && level2 == -1 && level3 == -1) {
            result = UiUtils.parseIntSafe(sumIndex[level1][0]);
        } else if (level1 != -1 && level2 != -1 && level3 == -1) {
            result = UiUtils.parseIntSafe(sumIndex[level1][1]) + level2;
        } else if (level1 != -1 && level2 != -1 && level3 != -1) {
            result = ((UiUtils.parseIntSafe(sumIndex[level1][1]) + level2) * 100) + level3;
        }
        return result;
    }

    /**
     * Central selection entry. It records the new mode and menu positions, drops pending requests,
     * and recolours the five optional tabs. It then asks the current tab to show the list. If the
     * tab refuses, it checks the Hangqing tab and runs the per-mode module. It always finishes by
     * refreshing the table layout, rebinding the title bar, closing the drawer and setting the
     * title.
     */
    final void selectTreeMenu(int type, int level2, int level3, String keyword) {
        this.currentKeyword = keyword;
        // Any new selection leaves the sector drill-in state.
        this.sectorState = -1;
        this.listMode = type;
        this.menuIndex = level2;
        this.subMenuIndex = level3;
        removeRequest(getListener());
        // Gray marks a tab as unusable for this list. The branches below turn the usable ones
        // gold.
        this.svRadio.setTextColor(getResources().getColor(R.color.gray));
        this.ddeRadio.setTextColor(getResources().getColor(R.color.gray));
        this.stageRadio.setTextColor(getResources().getColor(R.color.gray));
        this.monitorRadio.setTextColor(getResources().getColor(R.color.gray));
        this.caiwuRadio.setTextColor(getResources().getColor(R.color.gray));
        // The screenId chosen here picks the title-bar bindings in setupButtonListeners.
        if (this.listMode == 1) {
            this.screenId = 1110;
            this.ddeRadio.setTextColor(getResources().getColor(R.color.gold));
            this.stageRadio.setTextColor(getResources().getColor(R.color.gold));
        } else if (this.listMode == 2) {
            this.screenId = 1100;
            this.ddeRadio.setTextColor(getResources().getColor(R.color.gold));
            this.stageRadio.setTextColor(getResources().getColor(R.color.gold));
        } else if (this.listMode == 3) {
            this.screenId = 4001;
            this.svRadio.setTextColor(getResources().getColor(R.color.gold));
            this.stageRadio.setTextColor(getResources().getColor(R.color.gold));
        } else if (this.listMode == 4 || this.listMode == 5) {
            this.screenId = 4001;
            // Under root 4, only positions 0, 1, 2, 5, 6, 9 and 10 enable the DDE, caiwu and
            // monitor tabs. Position 10 (menuIndex 11) enables them but leaves the stage tab gray.
            if (this.listMode == 4 && (this.menuIndex - 1 == 0 || this.menuIndex - 1 == 1 || this.menuIndex - 1 == 2 || this.menuIndex - 1 == 5 || this.menuIndex - 1 == 6 || this.menuIndex - 1 == 9 || this.menuIndex - 1 == 10)) {
                this.ddeRadio.setTextColor(getResources().getColor(R.color.gold));
                if (this.menuIndex - 1 != 10) {
                    this.stageRadio.setTextColor(getResources().getColor(R.color.gold));
                }
                this.caiwuRadio.setTextColor(getResources().getColor(R.color.gold));
                this.monitorRadio.setTextColor(getResources().getColor(R.color.gold));
            }
        }
        boolean ok = false;
        // Each tab selector returns false, usually after its own toast, when it cannot serve the
        // current mode. That false drives the fallback below.
        if (this.currentRadioId == R.id.hangqingRadioDDE) {
            ok = selectDDEMenu(this.currentKeyword);
        } else if (this.currentRadioId == R.id.hangqingRadioStage) {
            ok = selectStageMenu(this.currentKeyword);
        } else if (this.currentRadioId == R.id.hangqingRadioCaiWu) {
            ok = selectCaiwuMenu();
        } else if (this.currentRadioId == R.id.hangqingRadioMonitor) {
            ok = selectMonitorMenu();
        } else if (this.currentRadioId == R.id.hangqingRadioSV && this.listMode == 3) {
            if (this.sectorState == this.sectorActive) {
                if (this.sectorModule != null) {
                    this.sectorModule.showSectorTable();
                }
            } else if (this.bankuaiModule != null) {
                this.bankuaiModule.setupSectorTable();
            }
            ok = true;
        }
        // fall back to the plain quote table when the selected tab cannot show this menu
        if (!ok) {
            this.hangqingRadio.setChecked(true);
            this.currentRadioId = R.id.hangqingRadioHangqing;
            if (this.listMode == 1) {
                this.screenId = 1110;
                this.ddeRadio.setTextColor(getResources().getColor(R.color.gold));
                this.stageRadio.setTextColor(getResources().getColor(R.color.gold));
                if (this.hangqingModule == null) {
                    this.hangqingModule = new StockListController2(this, this.tableListView);
                }
                this.hangqingModule.setupTable();
            } else if (this.listMode == 2) {
                this.screenId = 1100;
                this.ddeRadio.setTextColor(getResources().getColor(R.color.gold));
                this.stageRadio.setTextColor(getResources().getColor(R.color.gold));
                if (this.hangqingListModule == null) {
                    this.hangqingListModule = new StockListController3(this, this.tableListView);
                }
                this.hangqingListModule.setupTable();
            } else if (this.listMode == 3) {
                // helpType 3 makes a later showHelpPopup use the bankuai page and its counter.
                this.helpType = 3;
                this.screenId = 4001;
                this.svRadio.setTextColor(getResources().getColor(R.color.gold));
                this.stageRadio.setTextColor(getResources().getColor(R.color.gold));
                if (this.bankuaiModule == null) {
                    this.bankuaiModule = new QuoteTablePresenter(this, this.tableListView);
                }
                this.bankuaiModule.setupQuoteTable();
                // The runnable runs after the current UI pass, once the sector table has been set
                // up.
                this.contentLayout.post(new RefreshRetryRunnable(this));
            } else if (this.listMode == 4 || this.listMode == 5) {
                this.screenId = 4001;
                if (this.listMode == 4 && (this.menuIndex - 1 == 0 || this.menuIndex - 1 == 1 || this.menuIndex - 1 == 2 || this.menuIndex - 1 == 5 || this.menuIndex - 1 == 6 || this.menuIndex - 1 == 9 || this.menuIndex - 1 == 10)) {
                    this.ddeRadio.setTextColor(getResources().getColor(R.color.gold));
                    if (this.menuIndex - 1 != 10) {
                        this.stageRadio.setTextColor(getResources().getColor(R.color.gold));
                    }
                }
                if (this.stockListModule == null) {
                    this.stockListModule = new QuoteTableController2(this, this.tableListView);
                }
                // The first argument is 0 for listMode 4 and 1 for listMode 5. For example,
                // initData's valueTree 15 gives listMode 5 and menuIndex 3, which calls
                // selectTab(1, 2).
                this.stockListModule.selectTab(this.listMode - 4, this.menuIndex - 1);
            } else if (this.listMode == 6) {
                int kindOne;
                int kindIndex;
                this.screenId = 4001;
                // The commodity root is the last tree entry. In each five-int node, +4 is the market
                // type, +2 the kind and +3 the sub tree index. For menuIndex 2 the sub tree index
                // sits at (2 - 1) * 5 + 3 = 8. A node with a sub tree takes kind and market from
                // its child, so subMenuIndex must then be a valid 1-based child.
                int p_total = treeNames.size() - 1;
                int p_two = ((int[]) treeData.get(p_total))[((this.menuIndex - 1) * 5) + 3];
                if (p_two >= 0) {
                    kindOne = ((int[]) treeData.get(p_two))[((this.subMenuIndex - 1) * 5) + 2];
                    kindIndex = ((int[]) treeData.get(p_two))[((this.subMenuIndex - 1) * 5) + 4];
                } else {
                    kindOne = ((int[]) treeData.get(p_total))[((this.menuIndex - 1) * 5) + 2];
                    kindIndex = ((int[]) treeData.get(p_total))[((this.menuIndex - 1) * 5) + 4];
                }
                if (this.fundModule == null) {
                    this.fundModule = new FuturesListController(this, this.tableListView);
                }
                this.fundModule.setup(kindOne, kindIndex);
            } else if (this.listMode == 7) {
                this.screenId = 4001;
                if (this.marketModule == null) {
                    this.marketModule = new QuoteTableController(this, this.tableListView);
                }
                // menuIndex is 1-based, so the first gg child uses ggTypeIds[0].
                this.marketModule.openTable(this.ggTypeIds[this.menuIndex - 1]);
            } else if (this.listMode == 8) {
                this.screenId = 4001;
                if (this.hkModule == null) {
                    this.hkModule = new HkMarketTableController(this, this.tableListView);
                }
                // Clamps the position into whscIndexes. For three ids, menuIndex 5 uses index 2
                // and menuIndex 0 uses index 0 and prints the warning. When the "whsc" config gave
                // no names, whscIndexes is null and hkModule is created without a market.
                if (this.whscIndexes != null && this.whscIndexes.length > 0) {
                    int index = Math.max(0, Math.min(this.whscIndexes.length - 1, this.menuIndex - 1));
                    if (this.menuIndex - 1 < 0) {
                        System.out.println("Warning: HangqingListScreen.selectTreeMenu() index out of boundary");
                    }
                    this.hkModule.setMarket(this.whscIndexes[index]);
                }
            } else if (this.listMode == 9) {
                this.screenId = 4001;
                if (this.whscModule == null) {
                    this.whscModule = new FundRankController(this, this.tableListView);
                }
                // Only two fixed ids exist, so menuIndex must be 1 or 2 here.
                this.whscModule.setRequestType(this.whscTypeIds[this.menuIndex - 1]);
            } else if (this.listMode == 10) {
                this.screenId = 4001;
                if (this.bondModule == null) {
                    this.bondModule = new BondTablePresenter(this, this.tableListView);
                }
                // bondTypeIds comes from the "zq" config, position by position with the bond child
                // names.
                this.bondModule.reload(this.bondTypeIds[this.menuIndex - 1]);
            }
        }
        // These last steps run for every branch, so a stock panel left open from the old list is
        // closed and the title shows the new keyword.
        this.tableListView.updateRects();
        setupButtonListeners();
        this.sideDrawer.close();
        super.setScreenTitle(keyword);
    }

    /**
     * Handles a tap on row index. Only type 0 or 1 does anything. Column 0 holds codes and column
     * 1 names, and the names column must reach index. Both whole columns are copied into
     * GlobalState.stockList (2 x len) together with the tapped index. Names missing at the
     * end stay null.
     */
    private void showStockDetail(TableListView table, int index, int type) {
        int i;
        if (type == 1 || type == 0) {
            Vector vec = table.getColumnData(0);
            Vector vec_name = table.getColumnData(1);
            if (vec != null) {
                int len = vec.size();
                if (index >= 0 && index < len) {
                    // GlobalState's current code, name, index and full stock list are written
                    // before the sector check. A drill-in therefore also replaces them.
                    GlobalState.currentStockCode = (String) vec.elementAt(index);
                    GlobalState.currentStockName = (String) vec_name.elementAt(index);
                    GlobalState.stockIndex = index;
                    // Creates a String[2][len] array. Row 0 gets every code and row 1 every name
                    // that the names column reaches.
                    GlobalState.stockList = (String[][]) Array.newInstance(String.class, new int[]{2, len});
                    for (i = 0; i < vec.size(); i++) {
                        GlobalState.stockList[0][i] = (String) vec.elementAt(i);
                        if (vec_name.size() > i) {
                            GlobalState.stockList[1][i] = (String) vec_name.elementAt(i);
                        }
                    }
                    // In the sector table (listMode 3, not yet drilled in), tapping a row with
                    // type 1 drills in instead of opening a panel. Column 2 holds the sector
                    // number, and the title becomes the sectorMonitor text, a dash and the row
                    // name. The code returns whether or not column 2 reaches the row, so no stock
                    // panel opens in this case.
                    if (this.listMode == 3 && this.sectorState != this.sectorActive && type == 1) {
                        vec = this.tableListView.getColumnData(2);
                        if (vec != null) {
                            len = vec.size();
                            if (index >= 0 && index < len) {
                                int sector = UiUtils.parseIntSafe((String) vec.elementAt(index));
                                String title = getString(R.string.sectorMonitor) + "-" + ((String) vec_name.elementAt(index));
                                this.sectorState = this.sectorActive;
                                removeRequest(getListener());
                                this.stageRadio.setTextColor(getResources().getColor(R.color.gray));
                                // Screen 4501 gets its own title-bar bindings from
                                // setupButtonListeners below.
                                this.screenId = 4501;
                                if (this.sectorModule == null) {
                                    this.sectorModule = new SeqTableController(this, this.tableListView);
                                }
                                // The SV tab asks the sector module for its SV form. Every other
                                // tab uses the plain request.
                                if (this.currentRadioId == R.id.hangqingRadioSV) {
                                    this.sectorModule.showSectorForRequest(sector);
                                } else {
                                    this.sectorModule.showForRequest(sector);
                                }
                                this.tableListView.updateRects();
                                setupButtonListeners();
                                super.setScreenTitle(title);
                                return;
                            }
                        }
                        return;
                    } else if (GlobalState.currentStockName.equals("-") || GlobalState.currentStockName.length() <= 0) {
                        ViewUtils.showToast(getString(R.string.uselessSymbolTip), this);
                        return;
                    } else {
                        // The panel is built once with its touch listener and reused. Its view
                        // replaces whatever the drawer held, including the fund panel added by
                        // showSideMenu.
                        if (this.sideStockPanel == null) {
                            this.sideStockPanel = new StockChartView(this);
                            this.sideStockPanel.getView().setOnTouchListener(new ConsumeTouchAltListener(this));
                        }
                        this.sideStockPanel.enableMiniMode(new DrawerCloseClickListener(this));
                        ((LinearLayout) this.sideDrawer.getContent()).removeAllViews();
                        ((LinearLayout) this.sideDrawer.getContent()).addView(this.sideStockPanel.getView());
                        this.sideStockPanel.refresh();
                        // The drawer opens only if it is closed. If it is already open, it just
                        // receives the refreshed panel.
                        if (!this.sideDrawer.isOpened()) {
                            this.sideDrawer.setVisibility(0);
                            this.sideDrawer.animateOpen();
                        }
                        // helpType 11 selects the half-screen help page for the posted runnable.
                        this.helpType = 11;
                        this.contentLayout.post(new DeferredRefreshRunnable(this));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Static entry that lets other classes in the package call the private selectStageMenu.
     */
    static boolean selectStage(HangqingListScreen screen, String keyword) {
        return screen.selectStageMenu(keyword);
    }

    /**
     * The stage tab works in listModes 1 to 4, but not while drilled into a sector. Because &&
     * binds tighter than ||, the test reads (mode outside 1 to 4) or (mode 3 and drilled in). The
     * keyword must also be a category the stage module finds. Both failures show the same toast
     * and return false.
     */
    private boolean selectStageMenu(String keyword) {
        boolean result = false;
        if (this.listMode != 1 && this.listMode != 2 && this.listMode != 4 && this.listMode != 3 || this.listMode == 3 && this.sectorState == this.sectorActive) {
            ViewUtils.showToast(getString(R.string.noStageListTip), this);
        } else {
            if (this.stageModule == null) {
                this.stageModule = new StockListController(this, this.tableListView);
            }
            if (this.stageModule.findIndexByCode(keyword) < 0) {
                ViewUtils.showToast(getString(R.string.noStageListTip), this);
            } else {
                removeRequest(getListener());
                this.stageModule.selectCategory(keyword);
                result = true;
            }
        }
        return result;
    }

    /**
     * The DDE tab works only in listModes 1, 2 and 4, and only when the keyword names one of the
     * module's tabs. It returns false after a toast otherwise.
     */
    final boolean selectDDEMenu(String keyword) {
        boolean ret = false;
        if (this.listMode == 1 || this.listMode == 2 || this.listMode == 4) {
            if (this.ddeModule == null) {
                this.ddeModule = new QuoteListPresenter(this, this.tableListView);
            }
            if (this.ddeModule.indexOfTab(keyword) >= 0) {
                if (this.listMode != 1) {
                    int mode = this.listMode;
                }
                removeRequest(getListener());
                this.ddeModule.selectTab(keyword);
                ret = true;
            } else {
                ViewUtils.showToast(getString(R.string.noDDEListTip), this);
            }
        } else {
            ViewUtils.showToast(getString(R.string.noDDEListTip), this);
        }
        return ret;
    }

    /**
     * Returns the shared static list itself, so callers see and change the same data this class
     * reads.
     */
    public static ArrayList getTreeNames() {
        return treeNames;
    }

    public static ArrayList getTreeData() {
        return treeData;
    }

    /**
     * Creates the register popup once. On every call it reinitialises the popup and shows it
     * anchored to the quote panel's container.
     */
    static void showRegisterPopup(HangqingListScreen screen) {
        if (screen.pageHelper == null) {
            screen.pageHelper = new RegisterPopup(screen);
        }
        screen.pageHelper.initPopup();
        screen.pageHelper.showAtAnchor(screen.getQuotePanel().getContainer());
    }

    /**
     * Builds the tree in a fixed root order, 1 to 10, and records each item's code and title in
     * menuCodeMap. Titles come from string resources, then from non-null RankTable labels, and
     * child lists mostly come from TraderConfigStore. Each HangqingItem gets its code as id, its
     * title, a child flag, an expandable flag, its parent's id and its depth (0 to 2).
     */
    private void initMenuData() {
        this.latestViewedName = getString(R.string.latest_viewed_stks);
        this.myStocksName = getString(R.string.myStocks);
        this.sectorMonitorName = getString(R.string.sectorMonitor);
        this.indexNames = new String[]{getString(R.string.hushen_market), getString(R.string.big_index)};
        this.commodityName = getString(R.string.commodity_market);
        this.hkName = getString(R.string.hk_market);
        this.whscName = getString(R.string.whsc);
        this.fundName = getString(R.string.fund);
        this.fundTypeNames = new String[]{getString(R.string.openend_fund), getString(R.string.money_fund)};
        this.bondName = getString(R.string.bond);
        this.bondTypeNames = new String[]{getString(R.string.sh_bond), getString(R.string.sz_bond)};
        // The "zq" config names and ids replace the resource names and fixed ids. They must line
        // up by position, because a bond child at menuIndex n uses bondTypeIds[n - 1].
        this.bondTypeNames = TraderConfigStore.getNameList(this, "zq");
        this.bondTypeIds = TraderConfigStore.getIdList(this, "zq");
        this.ggNames = new String[]{getString(R.string.hk_index), getString(R.string.h_stock), getString(R.string.red_chip), getString(R.string.blue_chip), getString(R.string.ah_chip), getString(R.string.hk_main_board)};
        // A non-null label in the rank list store overrides the resource title for that root.
        RankTable config = ((PadApplication) getApplication()).getSettings().getRankListStore();
        String name = config.getLabel("whsc");
        if (name != null) {
            this.whscName = name;
        }
        name = config.getLabel("zq");
        if (name != null) {
            this.bondName = name;
        }
        name = config.getLabel("gghq");
        if (name != null) {
            this.hkName = name;
        }
        name = config.getLabel("zdph");
        if (name != null) {
            this.indexNames[0] = name;
        }
        name = config.getLabel("dpzs");
        if (name != null) {
            this.indexNames[1] = name;
        }
        // Roots 1 to 3 are added without children and with the expandable flag false.
        HangqingItem m1 = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(1, -1, -1))).toString(), this.latestViewedName, false, false, this.rootCode, 0);
        this.topMenuItems.add(m1);
        this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(m1.getId())), m1.getTitle());
        m1 = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(2, -1, -1))).toString(), this.myStocksName, false, false, this.rootCode, 0);
        this.topMenuItems.add(m1);
        this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(m1.getId())), m1.getTitle());
        m1 = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(3, -1, -1))).toString(), this.sectorMonitorName, false, false, this.rootCode, 0);
        this.topMenuItems.add(m1);
        this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(m1.getId())), m1.getTitle());
        // The config list replaces the StockTypeTable defaults before root 4's children are
        // created. Their codes run 401, 402 and onward.
        this.subNames[0] = TraderConfigStore.getNameList(this, "zdph");
        m1 = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(4, -1, -1))).toString(), this.indexNames[0], false, true, this.rootCode, 0);
        this.topMenuItems.add(m1);
        this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(m1.getId())), m1.getTitle());
        for (int i = 0; i < this.subNames[0].length; i++) {
            HangqingItem m = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(4, i + 1, -1))).toString(), this.subNames[0][i], true, false, m1.getId(), 1);
            this.subMenuItems.add(m);
            this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(m.getId())), m.getTitle());
        }
        m1 = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(5, -1, -1))).toString(), this.indexNames[1], false, true, this.rootCode, 0);
        this.topMenuItems.add(m1);
        this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(m1.getId())), m1.getTitle());
        this.subNames[1] = TraderConfigStore.getNameList(this, "dpzs");
        for (int i = 0; i < this.subNames[1].length; i++) {
            HangqingItem m = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(5, i + 1, -1))).toString(), this.subNames[1][i], true, false, m1.getId(), 1);
            this.subMenuItems.add(m);
            this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(m.getId())), m.getTitle());
        }
        m1 = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(6, -1, -1))).toString(), this.commodityName, false, true, this.rootCode, 0);
        this.topMenuItems.add(m1);
        this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(m1.getId())), m1.getTitle());
        int totalIndex = treeNames.size() - 1;
        String[] names = (String[]) treeNames.get(totalIndex);
        for (int i2 = 0; i2 < names.length; i2++) {
            // each tree entry has five ints; the fourth is the index of its sub tree, or negative
            int subItemCount = ((int[]) treeData.get(totalIndex))[(i2 * 5) + 3];
            // For example, the first commodity entry gets code 601 and is marked expandable only
            // when its sub tree index is not negative.
            HangqingItem segItem = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(6, i2 + 1, -1))).toString(), names[i2], true, subItemCount >= 0, m1.getId(), 1);
            this.subMenuItems.add(segItem);
            this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(segItem.getId())), segItem.getTitle());
            // Children of a nested commodity entry take their names from the treeNames entry at
            // that sub tree index. For example, under the second entry they get codes 60201, 60202
            // and onward at depth 2.
            if (subItemCount >= 0) {
                for (int j = 0; j < ((String[]) treeNames.get(subItemCount)).length; j++) {
                    HangqingItem subsegItem = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(6, i2 + 1, j + 1))).toString(), ((String[]) treeNames.get(subItemCount))[j], true, false, segItem.getId(), 2);
                    this.subMenuItems.add(subsegItem);
                    this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(subsegItem.getId())), subsegItem.getTitle());
                }
            }
        }
        // The gg child names always come from the "gghq" config. The ids replace the defaults only
        // when the config supplies them.
        this.ggNames = TraderConfigStore.getNameList(this, "gghq");
        int[] gghqIds = TraderConfigStore.getIdList(this, "gghq");
        if (gghqIds != null) {
            this.ggTypeIds = gghqIds;
        }
        m1 = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(7, -1, -1))).toString(), this.hkName, false, true, this.rootCode, 0);
        this.topMenuItems.add(m1);
        this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(m1.getId())), m1.getTitle());
        for (int i = 0; i < this.ggNames.length; i++) {
            HangqingItem ggItem = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(7, i + 1, -1))).toString(), this.ggNames[i], true, false, m1.getId(), 1);
            this.subMenuItems.add(ggItem);
            this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(ggItem.getId())), ggItem.getTitle());
        }
        // The whsc root is always added, but its children and whscIndexes exist only when the
        // "whsc" config returns names. Otherwise whscIndexes stays null, which selectTreeMenu
        // checks.
        HangqingItem gszItem = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(8, -1, -1))).toString(), this.whscName, false, true, this.rootCode, 0);
        this.topMenuItems.add(gszItem);
        this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(gszItem.getId())), gszItem.getTitle());
        this.whscNames = TraderConfigStore.getNameList(this, "whsc");
        if (this.whscNames != null) {
            for (int i = 0; i < this.whscNames.length; i++) {
                HangqingItem qqItem = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(8, i + 1, -1))).toString(), this.whscNames[i], true, false, gszItem.getId(), 1);
                this.subMenuItems.add(qqItem);
                this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(qqItem.getId())), qqItem.getTitle());
            }
            this.whscIndexes = TraderConfigStore.getIdList(this, "whsc");
        }
        // The fund root's children come from the two resource names only; no config list is read
        // for them.
        HangqingItem qqItem2 = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(9, -1, -1))).toString(), this.fundName, false, true, this.rootCode, 0);
        this.topMenuItems.add(qqItem2);
        this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(qqItem2.getId())), qqItem2.getTitle());
        HangqingItem qhszItem;
        for (int i = 0; i < this.fundTypeNames.length; i++) {
            qhszItem = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(9, i + 1, -1))).toString(), this.fundTypeNames[i], true, false, qqItem2.getId(), 1);
            this.subMenuItems.add(qhszItem);
            this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(qhszItem.getId())), qhszItem.getTitle());
        }
        m1 = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(10, -1, -1))).toString(), this.bondName, false, true, this.rootCode, 0);
        this.topMenuItems.add(m1);
        this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(m1.getId())), m1.getTitle());
        for (int i = 0; i < this.bondTypeNames.length; i++) {
            qhszItem = new HangqingItem(new StringBuilder(String.valueOf(computeTreeCode(10, i + 1, -1))).toString(), this.bondTypeNames[i], true, false, m1.getId(), 1);
            this.subMenuItems.add(qhszItem);
            this.menuCodeMap.put(Integer.valueOf(UiUtils.parseIntSafe(qhszItem.getId())), qhszItem.getTitle());
        }
    }

    /**
     * Re-requests data for the current listMode through the module each mode uses in
     * selectTreeMenu's fallback. It does not recolour tabs, change screenId or rebind the title
     * bar. In listMode 3 it goes to sectorModule while drilled in, otherwise to bankuaiModule. It
     * finishes with the table layout refresh.
     */
    static void reloadCurrentTable(HangqingListScreen screen) {
        removeRequest(screen.getListener());
        if (screen.listMode == 1) {
            if (screen.hangqingModule == null) {
                screen.hangqingModule = new StockListController2(screen, screen.tableListView);
            }
            screen.hangqingModule.setupTable();
        } else if (screen.listMode == 2) {
            if (screen.hangqingListModule == null) {
                screen.hangqingListModule = new StockListController3(screen, screen.tableListView);
            }
            screen.hangqingListModule.setupTable();
        } else if (screen.listMode == 3) {
            // A drilled-in sector reloads through showHkTable. A null sectorModule leaves the
            // table untouched.
            if (screen.sectorState == screen.sectorActive) {
                if (screen.sectorModule != null) {
                    screen.sectorModule.showHkTable();
                }
            } else {
                if (screen.bankuaiModule == null) {
                    screen.bankuaiModule = new QuoteTablePresenter(screen, screen.tableListView);
                }
                screen.bankuaiModule.setupQuoteTable();
            }
        } else if (screen.listMode != 4 && screen.listMode != 5) {
            if (screen.listMode == 6) {
                int p_total = treeNames.size() - 1;
                // Reads the commodity node the same way selectTreeMenu does. subMenuIndex must be
                // a valid 1-based child whenever the node has a sub tree.
                int p_two = ((int[]) treeData.get(p_total))[(screen.menuIndex - 1) * 5 + 3];
                int kindIndex;
                int kindOne;
                if (p_two >= 0) {
                    kindOne = ((int[]) treeData.get(p_two))[(screen.subMenuIndex - 1) * 5 + 2];
                    kindIndex = ((int[]) treeData.get(p_two))[(screen.subMenuIndex - 1) * 5 + 4];
                } else {
                    kindOne = ((int[]) treeData.get(p_total))[(screen.menuIndex - 1) * 5 + 2];
                    kindIndex = ((int[]) treeData.get(p_total))[(screen.menuIndex - 1) * 5 + 4];
                }
                if (screen.fundModule == null) {
                    screen.fundModule = new FuturesListController(screen, screen.tableListView);
                }
                screen.fundModule.setup(kindOne, kindIndex);
            } else if (screen.listMode == 7) {
                if (screen.marketModule == null) {
                    screen.marketModule = new QuoteTableController(screen, screen.tableListView);
                }
                screen.marketModule.openTable(screen.ggTypeIds[screen.menuIndex - 1]);
            } else if (screen.listMode == 8) {
                if (screen.hkModule == null) {
                    screen.hkModule = new HkMarketTableController(screen, screen.tableListView);
                }
                screen.hkModule.setMarket(screen.whscIndexes[screen.menuIndex - 1]);
            } else if (screen.listMode == 9) {
                if (screen.whscModule == null) {
                    screen.whscModule = new FundRankController(screen, screen.tableListView);
                }
                screen.whscModule.setRequestType(screen.whscTypeIds[screen.menuIndex - 1]);
            } else if (screen.listMode == 10) {
                if (screen.bondModule == null) {
                    screen.bondModule = new BondTablePresenter(screen, screen.tableListView);
                }
                screen.bondModule.reload(screen.bondTypeIds[screen.menuIndex - 1]);
            }
        } else {
            if (screen.stockListModule == null) {
                screen.stockListModule = new QuoteTableController2(screen, screen.tableListView);
            }
            screen.stockListModule.selectTab(screen.listMode - 4, screen.menuIndex - 1);
        }
        screen.tableListView.updateRects();
    }

    /**
     * Shows a help page at most three times across runs by keeping a per-page count in
     * SettingsDatabase. helpType chooses the page, key and static flag. A flag already set counts
     * as 1000, so the database value is skipped. For example, a stored count of 2 shows the page
     * once more and stores 3, after which it never shows again.
     */
    static void showHelpPopup(HangqingListScreen screen) {
        SettingsDatabase db = SettingsDatabase.getInstance(screen);
        int shownCount;
        if (screen.helpType == 3) {
            shownCount = bankuaiHelpShown ? 1000 : db.getInt("BANKUAI_HELP_NUM");
        } else if (screen.helpType == 11) {
            shownCount = halfScreenHelpShown ? 1000 : db.getInt("HALF_SCREEN_HELP_NUM");
        } else if (!hangqingHelpShown) {
            shownCount = db.getInt("HANGQING_HELP_NUM");
        } else {
            shownCount = 1000;
        }
        db.close();
        // each help page is shown at most three times
        if (shownCount < 3) {
            LayoutInflater layoutInflater = screen.getLayoutInflater();
            View view;
            if (screen.helpType == 3) {
                view = layoutInflater.inflate(R.layout.bankuai_help_layout, null);
                bankuaiHelpShown = true;
            } else if (screen.helpType == 11) {
                view = layoutInflater.inflate(R.layout.half_screen_help_layout, null);
                halfScreenHelpShown = true;
            } else {
                view = layoutInflater.inflate(R.layout.hangqing_help_layout, null);
                hangqingHelpShown = true;
            }
            PopupWindow window = new PopupWindow(view,
                    screen.getResources().getDimensionPixelSize(R.dimen.device_height),
                    screen.getResources().getDimensionPixelSize(R.dimen.device_width));
            window.setFocusable(true);
            window.setTouchable(true);
            window.setBackgroundDrawable(new ColorDrawable(screen.getResources().getColor(R.color.touming_color)));
            // Gravity 17 is Gravity.CENTER, so the popup is centred over the table with no offset.
            window.showAtLocation(screen.tableListView, 17, 0, 0);
            view.setOnTouchListener(new PopupDismissTouchListener(screen, window));
            // The count is stored only after the popup is shown, so a skipped display does not use
            // up one of the three showings.
            if (screen.helpType == 3) {
                shownCount++;
                db.putInt("BANKUAI_HELP_NUM", shownCount);
            } else if (screen.helpType == 11) {
                shownCount++;
                db.putInt("HALF_SCREEN_HELP_NUM", shownCount);
            } else {
                shownCount++;
                db.putInt("HANGQING_HELP_NUM", shownCount);
            }
            db.close();
        }
    }

    /**
     * Sends request 2910 tagged with this screen's id. onPacket later reads its reply as two ints,
     * score then level, to build the account text. packet.release() runs after sendRequest
     * returns.
     */
    static void requestUserScore(HangqingListScreen screen) {
        RequestPacket packet = new RequestPacket(2910);
        PendingRequest request = new PendingRequest(packet, screen.screenId);
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, true);
        packet.release();
    }

    @Override
    public final void onReturn() {
        // Only listMode 2 reloads its table on return, using the module of the current tab. The
        // caiwu and monitor tabs are not reloaded.
        if (this.listMode == 2) {
            if (this.currentRadioId == R.id.hangqingRadioHangqing) {
                if (this.hangqingListModule != null) {
                    this.hangqingListModule.refresh();
                }
            } else if (this.currentRadioId == R.id.hangqingRadioDDE) {
                if (this.ddeModule != null) {
                    this.ddeModule.refreshMyStocks();
                }
            } else if (this.currentRadioId == R.id.hangqingRadioStage && this.stageModule != null) {
                this.stageModule.reloadWatchList();
            }
        }
        // A visible stock panel refreshes its add button and reloads whether or not the table did.
        if (this.sideDrawer != null && this.sideDrawer.getVisibility() == 0 && this.sideStockPanel != null) {
            this.sideStockPanel.updateMiniAddButton();
            this.sideStockPanel.reload();
        }
    }

    /**
     * Reads screenId and the optional "type" extra, where -1 means absent. It builds the layout
     * sized to the space between the title bar and bottom bar, creates the menu and wires the
     * drawer and tab listeners. It then turns screenId and type into listMode and menuIndex. The
     * last call selects that list using the title found in menuCodeMap.
     */
    @Override
    public final void initData() {
        this.helpLabels = getResources().getStringArray(R.array.browserscreen_labels);
        int valueTree = -1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.screenId = extras.getInt("screenId");
            valueTree = extras.getInt("type", -1);
        }
        this.quotePanel = new MainContainer(this, this.screenId);
        this.contentLayout = this.quotePanel.getContent();
        this.rootLayout = (RelativeLayout) ViewUtils.inflateView(R.layout.table_pad_layout, this);
        // -1 is MATCH_PARENT for the width. The height is the screen height minus the bottom bar
        // and the title bar state.
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, (GlobalState.screenHeight - GlobalState.bottomBar.getHeight()) - this.quotePanel.getTitleBarState()));
        this.tableListView = (TableListView) this.rootLayout.findViewById(R.id.hangQingTableListView);
        this.treeLayout = (LinearLayout) this.rootLayout.findViewById(R.id.table_pad_tree_layout_out);
        this.treeMenuList = (ListView) this.rootLayout.findViewById(R.id.table_pad_tree_menu);
        // -2 is WRAP_CONTENT for the width. The height is the same space as the root layout less
        // twice the tree padding.
        this.treeMenuList.setLayoutParams(new LinearLayout.LayoutParams(-2, ((GlobalState.screenHeight - GlobalState.bottomBar.getHeight()) - this.quotePanel.getTitleBarState()) - (UiUtils.getDimensionPx(this, R.dimen.tree_menu_padding) * 2)));
        initMenuData();
        this.menuAdapter = new TreeMenuAdapter(this, this.topMenuItems);
        this.treeMenuList.setAdapter(this.menuAdapter);
        this.treeMenuList.setOnItemClickListener(new HangqingItemClickListener(this));
        // The tree starts GONE (8). updateTreeButton below therefore shows the out button.
        this.treeLayout.setVisibility(8);
        this.contentLayout.addView(this.rootLayout);
        this.treeSwitchButton = (ImageButton) this.rootLayout.findViewById(R.id.table_pad_treemenu_switch);
        this.treeSwitchButton.setOnClickListener(new ToggleVisibilityListener(this));
        updateTreeButton();
        this.sideDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
        this.sideDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
        this.sideDrawer.setOnDrawerCloseListener(new DrawerClosedListener(this));
        this.sideDrawer.setOnDrawerScrollListener(new DrawerScrollListener(this));
        this.modeRadioGroup = (RadioGroup) findViewById(R.id.hangqingRadiogroup);
        this.modeRadioGroup.setVisibility(0);
        this.hangqingRadio = (RadioButton) findViewById(R.id.hangqingRadioHangqing);
        this.hangqingRadio.setOnClickListener(new HangqingRadioListener(this));
        this.svRadio = (RadioButton) findViewById(R.id.hangqingRadioSV);
        this.svRadio.setOnClickListener(new SvRadioListener(this));
        this.monitorRadio = (RadioButton) findViewById(R.id.hangqingRadioMonitor);
        this.monitorRadio.setOnClickListener(new MonitorRadioListener(this));
        this.ddeRadio = (RadioButton) findViewById(R.id.hangqingRadioDDE);
        this.ddeRadio.setOnClickListener(new DdeRadioListener(this));
        this.stageRadio = (RadioButton) findViewById(R.id.hangqingRadioStage);
        this.stageRadio.setOnClickListener(new StageRadioListener(this));
        this.caiwuRadio = (RadioButton) findViewById(R.id.hangqingRadioCaiWu);
        this.caiwuRadio.setOnClickListener(new HangqingRadioListener2(this));
        // Screens 1110 and 1100 map to listModes 1 and 2 with no menu position. computeTreeCode
        // then gives codes 1 and 2, the first two root titles.
        if (this.screenId == 1110) {
            this.listMode = 1;
            this.menuIndex = -1;
        } else if (this.screenId == 1100) {
            this.listMode = 2;
            this.menuIndex = -1;
        } else if (this.screenId == 4001) {
            // Screen 4001 starts at root 4. It uses the active "zdph" entry when the rank store
            // has one; for example, active index 2 gives menuIndex 3 and keyword code 403.
            this.listMode = 4;
            this.menuIndex = 1;
            int zdphIndex = ((PadApplication) getApplication()).getSettings().getRankListStore().findActiveIndex("zdph");
            if (zdphIndex >= 0) {
                this.menuIndex = zdphIndex + 1;
            }
            // The type extra moves the start to another root. 13, 14 and 15 select positions 1 to
            // 3 under root 5. 40000 and 50000 select the first child of roots 7 and 8. 60000
            // selects the sector table.
            if (valueTree == 15) {
                this.listMode = 5;
                this.menuIndex = 3;
            } else if (valueTree == 13) {
                this.listMode = 5;
                this.menuIndex = 1;
            } else if (valueTree == 14) {
                this.listMode = 5;
                this.menuIndex = 2;
            } else if (valueTree == 40000) {
                this.listMode = 7;
                this.menuIndex = 1;
            } else if (valueTree == 50000) {
                this.listMode = 8;
                this.menuIndex = 1;
            } else if (valueTree == 60000) {
                this.listMode = 3;
                this.menuIndex = -1;
            } else if (valueTree == 70000) {
                // Pre-checks the stage tab, so selectTreeMenu first tries selectStageMenu with the
                // root 4 title.
                this.listMode = 4;
                this.menuIndex = 1;
                this.stageRadio.setChecked(true);
                this.currentRadioId = R.id.hangqingRadioStage;
            } else if (valueTree != -1) {
                this.listMode = 4;
                this.menuIndex = valueTree;
                if (zdphIndex >= 0) {
                    this.menuIndex = zdphIndex + 1;
                }
            }
        }
        selectTreeMenu(this.listMode, this.menuIndex, -1, (String) this.menuCodeMap.get(Integer.valueOf(computeTreeCode(this.listMode, this.menuIndex, -1))));
    }

    /**
     * Forwards a column header tap to the module that owns the table, chosen by listMode and the
     * current tab. listModes 6 to 10 pass sortId - 1, while listModes 1 to 5 pass sortId
     * unchanged.
     */
    @Override
    public final void onHeaderTap(int sortId) {
        String msg = "seqtable id = " + sortId;
        TextBuffer.reset();
        if (this.listMode == 1) {
            if (this.currentRadioId == R.id.hangqingRadioHangqing) {
                if (this.hangqingModule != null) {
                    this.hangqingModule.sortByColumn(sortId);
                }
            } else if (this.currentRadioId == R.id.hangqingRadioDDE) {
                if (this.ddeModule != null) {
                    this.ddeModule.sortByColumn(sortId);
                }
            } else if (this.currentRadioId == R.id.hangqingRadioStage && this.stageModule != null) {
                this.stageModule.onSortChanged(sortId);
            }
        } else if (this.listMode == 2) {
            if (this.currentRadioId == R.id.hangqingRadioHangqing) {
                if (this.hangqingListModule != null) {
                    this.hangqingListModule.sortByColumn(sortId);
                }
            } else if (this.currentRadioId == R.id.hangqingRadioDDE) {
                if (this.ddeModule != null) {
                    this.ddeModule.sortByColumn(sortId);
                }
            } else if (this.currentRadioId == R.id.hangqingRadioStage && this.stageModule != null) {
                this.stageModule.onSortChanged(sortId);
            }
        } else if (this.listMode == 3) {
            // In the sector table a drilled-in sector sorts through sectorModule. The Hangqing and
            // SV tabs sort through bankuaiModule, and the stage tab through stageModule.
            if (this.sectorState == this.sectorActive) {
                if (this.sectorModule != null) {
                    this.sectorModule.switchSequence(sortId);
                }
            } else if (this.currentRadioId != R.id.hangqingRadioHangqing && this.currentRadioId != R.id.hangqingRadioSV) {
                if (this.currentRadioId == R.id.hangqingRadioStage && this.stageModule != null) {
                    this.stageModule.onSortChanged(sortId);
                }
            } else if (this.bankuaiModule != null) {
                this.bankuaiModule.onSequenceSelected(sortId);
            }
        } else if (this.listMode != 4 && this.listMode != 5) {
            if (this.listMode == 6) {
                if (this.fundModule != null) {
                    this.fundModule.onSortChanged(sortId - 1);
                }
            } else if (this.listMode == 7) {
                if (this.marketModule != null) {
                    this.marketModule.switchSeqTable(sortId - 1);
                }
            } else if (this.listMode == 8) {
                if (this.hkModule != null) {
                    this.hkModule.onSortSelected(sortId - 1);
                }
            } else if (this.listMode != 9 && this.listMode == 10 && this.bondModule != null) {
                this.bondModule.setSequenceTable(sortId - 1);
            }
        } else if (this.currentRadioId == R.id.hangqingRadioHangqing) {
            if (this.stockListModule != null) {
                this.stockListModule.onRowSort(sortId);
            }
        } else if (this.currentRadioId == R.id.hangqingRadioDDE) {
            if (this.ddeModule != null) {
                this.ddeModule.sortByColumn(sortId);
            }
        } else if (this.currentRadioId == R.id.hangqingRadioStage) {
            if (this.stageModule != null) {
                this.stageModule.onSortChanged(sortId);
            }
        } else if (this.currentRadioId == R.id.hangqingRadioMonitor) {
            if (this.monitorModule != null) {
                this.monitorModule.sortByColumn(sortId);
            }
        } else if (this.currentRadioId == R.id.hangqingRadioCaiWu && this.caiwuModule != null) {
            this.caiwuModule.changeFilter(sortId);
        }
    }

    /**
     * Clears the table's loading state. In listMode 9 it hands start and end to whscModule.
     * Otherwise it calls showStockDetail with start as the row and end as the type, so only an end
     * of 0 or 1 opens anything.
     */
    @Override
    public final void onRangeChanged(int start, int end) {
        if (this.tableListView != null) {
            this.tableListView.clearLoading();
        }
        if (this.listMode == 9) {
            if (this.whscModule != null) {
                this.whscModule.onItemClicked(start, end);
            }
        } else {
            Bundle bundle = new Bundle();
            if (this.listMode == 5) {
                bundle.putInt("type", 0);
            } else if (this.listMode == 4) {
                bundle.putInt("type", 1);
            } else if (this.listMode == 6) {
                bundle.putInt("type", 7);
            } else if (this.listMode == 10) {
                bundle.putInt("type", 3);
            }
            showStockDetail(this.tableListView, start, end);
        }
    }

    /**
     * Handles only packets whose screen id matches this screen. Inside the try block, the popup,
     * side panels and account section read the packet, and their exceptions are printed without
     * stopping the rest. The packet then goes to the table module for the current listMode and
     * tab.
     */
    @Override
    public final void onPacket(ResponsePacket packet) {
        if (packet.getScreenId() == getScreenId()) {
            try {
                // A result state of -1 keeps the register popup from seeing packets.
                if (this.pageHelper != null && this.pageHelper.getResultState() != -1) {
                    this.pageHelper.handleResponse(packet);
                }
                // In listMode 9 a visible drawer sends the packet to the fund panel. In other
                // modes it goes to the stock panel, and never to both.
                if (this.sideDrawer != null && this.sideDrawer.getVisibility() == 0 && this.sideMenuPanel != null && this.listMode == 9) {
                    this.sideMenuPanel.onPacket(packet);
                } else if (this.sideDrawer != null && this.sideDrawer.getVisibility() == 0 && this.sideStockPanel != null) {
                    this.sideStockPanel.onPacket(packet);
                }
                // A null result means the packet has no 2910 section, so the account text is left
                // as it was.
                byte[] data = packet.getBytes(2910);
                if (data != null) {
                    PacketReader reader = new PacketReader(data);
                    // Score is read before level, but the text lists level first. So helpLabels[0]
                    // pairs with the level and helpLabels[1] with the score.
                    int score = reader.readInt();
                    int level = reader.readInt();
                    String scoreMsg = "\u79ef\u5206 = " + score;
                    TextBuffer.reset();
                    String levelMsg = "\u7b49\u7ea7 = " + level;
                    TextBuffer.reset();
                    // Labels and values are built in parallel, one line each per row, so the
                    // dialog's two text areas line up row by row. Every branch below appends to
                    // both.
                    StringBuffer labels = new StringBuffer();
                    StringBuffer values = new StringBuffer();
                    labels.append(this.helpLabels[0] + "\n");
                    values.append(level + "\n");
                    labels.append(this.helpLabels[1] + "\n");
                    values.append(score + "\n");
                    // A missing user name shows helpLabels[3] as its value. A missing user id
                    // shows a blank line, so the rows stay aligned.
                    if (GlobalState.userName.length() > 0) {
                        labels.append(this.helpLabels[2] + "\n");
                        values.append(GlobalState.userName + "\n");
                    } else {
                        labels.append(this.helpLabels[2] + "\n");
                        values.append(this.helpLabels[3] + "\n");
                    }
                    if (GlobalState.userId.length() > 0) {
                        labels.append(this.helpLabels[4] + "\n");
                        values.append(GlobalState.userId + "\n");
                    } else {
                        labels.append(this.helpLabels[4] + "\n");
                        values.append("\n");
                    }
                    // Rights lines appear only when rightsData is non-empty. Bits 7, 8, 9, 12, 10,
                    // 11 and 13 of rightsFlags show an expiry date from decodeDate for the same
                    // bit. Bits 0 to 6 show helpLabels[14]. A clear bit shows helpLabels[6]. The
                    // line order does not follow the bit order: label 9 is bit 12, and labels 19
                    // and 20 are bits 6 and 5.
                    if (GlobalState.rightsExpiry != null && GlobalState.rightsExpiry.length != 0) {
                        // expiry dates are packed as year - 2000 (bits 16-22), month (bits 23-26) and day (bits 27-31)
                        if ((int) (GlobalState.rightsMask >>> 7 & 1L) == 1) {
                            int expireDate = HomePageScreen.decodeDate(7);
                            labels.append(this.helpLabels[5] + "\n");
                            // Month and day print without zero padding.
                            values.append(((expireDate >>> 16 & 0x7f) + 2000) + "/" + (expireDate >>> 23 & 0xf) + "/" + (expireDate >>> 27 & 0x1f) + "\n");
                        } else {
                            labels.append(this.helpLabels[5] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 8 & 1L) == 1) {
                            int expireDate = HomePageScreen.decodeDate(8);
                            labels.append(this.helpLabels[7] + "\n");
                            values.append(((expireDate >>> 16 & 0x7f) + 2000) + "/" + (expireDate >>> 23 & 0xf) + "/" + (expireDate >>> 27 & 0x1f) + "\n");
                        } else {
                            labels.append(this.helpLabels[7] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 9 & 1L) == 1) {
                            int expireDate = HomePageScreen.decodeDate(9);
                            labels.append(this.helpLabels[8] + "\n");
                            values.append(((expireDate >>> 16 & 0x7f) + 2000) + "/" + (expireDate >>> 23 & 0xf) + "/" + (expireDate >>> 27 & 0x1f) + "\n");
                        } else {
                            labels.append(this.helpLabels[8] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 12 & 1L) == 1) {
                            int expireDate = HomePageScreen.decodeDate(12);
                            labels.append(this.helpLabels[9] + "\n");
                            values.append(((expireDate >>> 16 & 0x7f) + 2000) + "/" + (expireDate >>> 23 & 0xf) + "/" + (expireDate >>> 27 & 0x1f) + "\n");
                        } else {
                            labels.append(this.helpLabels[9] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 10 & 1L) == 1) {
                            int expireDate = HomePageScreen.decodeDate(10);
                            labels.append(this.helpLabels[10] + "\n");
                            values.append(((expireDate >>> 16 & 0x7f) + 2000) + "/" + (expireDate >>> 23 & 0xf) + "/" + (expireDate >>> 27 & 0x1f) + "\n");
                        } else {
                            labels.append(this.helpLabels[10] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 11 & 1L) == 1) {
                            int expireDate = HomePageScreen.decodeDate(11);
                            labels.append(this.helpLabels[11] + "\n");
                            values.append(((expireDate >>> 16 & 0x7f) + 2000) + "/" + (expireDate >>> 23 & 0xf) + "/" + (expireDate >>> 27 & 0x1f) + "\n");
                        } else {
                            labels.append(this.helpLabels[11] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 13 & 1L) == 1) {
                            int expireDate = HomePageScreen.decodeDate(13);
                            labels.append(this.helpLabels[12] + "\n");
                            values.append(((expireDate >>> 16 & 0x7f) + 2000) + "/" + (expireDate >>> 23 & 0xf) + "/" + (expireDate >>> 27 & 0x1f) + "\n");
                        } else {
                            labels.append(this.helpLabels[12] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 0 & 1L) == 1) {
                            labels.append(this.helpLabels[13] + "\n");
                            values.append(this.helpLabels[14] + "\n");
                        } else {
                            labels.append(this.helpLabels[13] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 1 & 1L) == 1) {
                            labels.append(this.helpLabels[15] + "\n");
                            values.append(this.helpLabels[14] + "\n");
                        } else {
                            labels.append(this.helpLabels[15] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 2 & 1L) == 1) {
                            labels.append(this.helpLabels[16] + "\n");
                            values.append(this.helpLabels[14] + "\n");
                        } else {
                            labels.append(this.helpLabels[16] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 3 & 1L) == 1) {
                            labels.append(this.helpLabels[17] + "\n");
                            values.append(this.helpLabels[14] + "\n");
                        } else {
                            labels.append(this.helpLabels[17] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 4 & 1L) == 1) {
                            labels.append(this.helpLabels[18] + "\n");
                            values.append(this.helpLabels[14] + "\n");
                        } else {
                            labels.append(this.helpLabels[18] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 6 & 1L) == 1) {
                            labels.append(this.helpLabels[19] + "\n");
                            values.append(this.helpLabels[14] + "\n");
                        } else {
                            labels.append(this.helpLabels[19] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                        if ((int) (GlobalState.rightsMask >>> 5 & 1L) == 1) {
                            labels.append(this.helpLabels[20] + "\n");
                            values.append(this.helpLabels[14] + "\n");
                        } else {
                            labels.append(this.helpLabels[20] + "\n");
                            values.append(this.helpLabels[6] + "\n");
                        }
                    }
                    // The text is kept in GlobalState for a dialog opened later. An infoDialog
                    // already showing is updated in place.
                    GlobalState.accountInfoLabels = labels.toString();
                    GlobalState.accountInfoValues = values.toString();
                    if (this.infoDialog != null && this.infoDialog.isShowing()) {
                        this.infoDialog.setContentText(GlobalState.accountInfoLabels);
                        this.infoDialog.setSecondaryText(GlobalState.accountInfoValues);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This forwarding runs after the try block, so a failure in the account section still
            // lets the table module get the packet.
            if (this.listMode == 1) {
                if (this.currentRadioId == R.id.hangqingRadioHangqing) {
                    if (this.hangqingModule != null) {
                        this.hangqingModule.onPacket(packet);
                    }
                } else if (this.currentRadioId == R.id.hangqingRadioDDE) {
                    if (this.ddeModule != null) {
                        this.ddeModule.handleResponse(packet);
                    }
                } else if (this.currentRadioId == R.id.hangqingRadioStage) {
                    if (this.stageModule != null) {
                        this.stageModule.onDataReceived(packet);
                    }
                } else if (this.currentRadioId == R.id.hangqingRadioCaiWu && this.caiwuModule != null) {
                    this.caiwuModule.onResponse(packet);
                }
            } else if (this.listMode == 2) {
                if (this.currentRadioId == R.id.hangqingRadioHangqing) {
                    if (this.hangqingListModule != null) {
                        this.hangqingListModule.onPacket(packet);
                    }
                } else if (this.currentRadioId == R.id.hangqingRadioDDE) {
                    if (this.ddeModule != null) {
                        this.ddeModule.handleResponse(packet);
                    }
                } else if (this.currentRadioId == R.id.hangqingRadioStage) {
                    if (this.stageModule != null) {
                        this.stageModule.onDataReceived(packet);
                    }
                } else if (this.currentRadioId == R.id.hangqingRadioCaiWu && this.caiwuModule != null) {
                    this.caiwuModule.onResponse(packet);
                }
            } else if (this.listMode == 3) {
                if (this.sectorState == this.sectorActive) {
                    if (this.sectorModule != null) {
                        this.sectorModule.handlePacket(packet);
                    }
                } else if (this.currentRadioId != R.id.hangqingRadioHangqing && this.currentRadioId != R.id.hangqingRadioSV) {
                    if (this.currentRadioId == R.id.hangqingRadioStage && this.stageModule != null) {
                        this.stageModule.onDataReceived(packet);
                    }
                } else if (this.bankuaiModule != null) {
                    this.bankuaiModule.onPacketReceived(packet);
                }
            } else if (this.listMode == 5) {
                if (this.stockListModule != null) {
                    this.stockListModule.onPacket(packet);
                }
            } else if (this.listMode == 4) {
                if (this.currentRadioId == R.id.hangqingRadioHangqing) {
                    if (this.stockListModule != null) {
                        this.stockListModule.onPacket(packet);
                    }
                } else if (this.currentRadioId == R.id.hangqingRadioDDE) {
                    if (this.ddeModule != null) {
                        this.ddeModule.handleResponse(packet);
                    }
                } else if (this.currentRadioId == R.id.hangqingRadioStage) {
                    if (this.stageModule != null) {
                        this.stageModule.onDataReceived(packet);
                    }
                } else if (this.currentRadioId == R.id.hangqingRadioMonitor) {
                    if (this.monitorModule != null) {
                        this.monitorModule.onResponse(packet);
                    }
                } else if (this.currentRadioId == R.id.hangqingRadioCaiWu && this.caiwuModule != null) {
                    this.caiwuModule.onResponse(packet);
                }
            } else if (this.listMode == 6) {
                if (this.fundModule != null) {
                    this.fundModule.onDataReceived(packet);
                }
            } else if (this.listMode == 7) {
                if (this.marketModule != null) {
                    this.marketModule.handleResponse(packet);
                }
            } else if (this.listMode == 8) {
                if (this.hkModule != null) {
                    this.hkModule.handleResponse(packet);
                }
            } else if (this.listMode == 9) {
                if (this.whscModule != null) {
                    this.whscModule.onDataReceived(packet);
                }
            } else if (this.listMode == 10 && this.bondModule != null) {
                this.bondModule.onResponse(packet);
            }
        }
    }

    /**
     * Puts the fund panel into the side drawer, built once and reused. It replaces any stock panel
     * there and passes the given names and info to it. The drawer opens only if it is closed.
     */
    public final void showSideMenu(String[] names, int[] info) {
        if (this.sideMenuPanel == null) {
            this.sideMenuPanel = new FundChartPanel(this);
            this.sideMenuPanel.getView().setOnTouchListener(new ConsumeTouchListener(this));
        }
        this.sideMenuPanel.showFullScreenButton();
        ((LinearLayout) this.sideDrawer.getContent()).removeAllViews();
        ((LinearLayout) this.sideDrawer.getContent()).addView(this.sideMenuPanel.getView());
        this.sideMenuPanel.refreshViews();
        this.sideMenuPanel.setFundSummary(names, info);
        if (!this.sideDrawer.isOpened()) {
            this.sideDrawer.setVisibility(0);
            this.sideDrawer.animateOpen();
        }
    }

    /**
     * Repaints the stock panel, if one exists, whether or not the drawer shows it.
     */
    @Override
    public final void onDataRefresh() {
        if (this.sideStockPanel != null) {
            this.sideStockPanel.invalidateViews();
        }
    }

    /**
     * Forwards a page or scroll value to the module that owns the table. listMode 4 chooses by
     * tab, listMode 3 by drill-in state and tab, and listModes 6 to 10 go to their own module.
     * listModes 1, 2 and 5 ignore the event.
     */
    @Override
    public final void onSelectionChanged(int value) {
        if (this.listMode == 4) {
            if (this.currentRadioId == R.id.hangqingRadioHangqing) {
                if (this.stockListModule != null) {
                    this.stockListModule.onColumnSort(value);
                }
            } else if (this.currentRadioId == R.id.hangqingRadioDDE) {
                if (this.ddeModule != null) {
                    this.ddeModule.turnPage(value);
                }
            } else if (this.currentRadioId == R.id.hangqingRadioStage) {
                if (this.stageModule != null) {
                    this.stageModule.onPageChanged(value);
                }
            } else if (this.currentRadioId == R.id.hangqingRadioMonitor) {
                if (this.monitorModule != null) {
                    this.monitorModule.scrollPage(value);
                }
            } else if (this.currentRadioId == R.id.hangqingRadioCaiWu && this.caiwuModule != null) {
                this.caiwuModule.onPageScroll(value);
            }
        } else if (this.listMode == 6) {
            this.fundModule.onPageScroll(value);
        } else if (this.listMode == 7) {
            this.marketModule.turnPage(value);
        } else if (this.listMode == 8) {
            this.hkModule.onPageScroll(value);
        } else if (this.listMode == 9) {
            this.whscModule.onPageScroll(value);
        } else if (this.listMode == 10) {
            this.bondModule.onScrollAction(value);
        } else if (this.listMode == 3) {
            if (this.sectorState == this.sectorActive) {
                if (this.sectorModule != null) {
                    this.sectorModule.onPageEvent(value);
                }
            } else if (this.currentRadioId != R.id.hangqingRadioHangqing && this.currentRadioId != R.id.hangqingRadioSV) {
                if (this.currentRadioId == R.id.hangqingRadioStage && this.stageModule != null) {
                    this.stageModule.onPageChanged(value);
                }
            } else if (this.bankuaiModule != null) {
                this.bankuaiModule.onPageScroll(value);
            }
        }
    }

    /**
     * Asks the stock panel, if it has been created, for ticks in the given range.
     */
    public final void updateSidePanel(int start, int end) {
        if (this.sideStockPanel != null) {
            this.sideStockPanel.requestTicks(start, end);
        }
    }

    @Override
    public final void onCleanup() {
    }

    /**
     * Auto-refreshes the stock panel only while the drawer is visible.
     */
    @Override
    public final void onRefresh() {
        if (this.sideDrawer != null && this.sideDrawer.getVisibility() == 0 && this.sideStockPanel != null) {
            this.sideStockPanel.autoRefresh();
        }
    }

    /**
     * Acts only in listMode 2. It reloads the Hangqing module, or reselects the DDE or stage tab
     * with the last keyword.
     */
    @Override
    public final void onDismiss() {
        if (this.listMode == 2) {
            switch (this.currentRadioId) {
                case R.id.hangqingRadioHangqing:
                    this.hangqingListModule.onDismiss();
                    break;
                case R.id.hangqingRadioDDE:
                    this.ddeModule.selectTab(this.currentKeyword);
                    break;
                case R.id.hangqingRadioStage:
                    this.stageModule.selectCategory(this.currentKeyword);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refreshes only listMode 1's Hangqing module. Every other mode does nothing.
     */
    public final void refreshStage() {
        if (this.listMode == 1 && this.hangqingModule != null) {
            this.hangqingModule.refresh();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK. Other keys return false without calling super.onKeyDown. Back opens
        // dialog 0 and does not close the activity.
        if (keyCode != 4) {
            return false;
        }
        showDialog(0);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // post offers the help page on the UI thread after onResume has returned.
        this.contentLayout.post(new DelayedRefreshRunnable(this));
    }
}

/*
 * Builds and drives a JavaFX table of Vuln records for a DisplayTab parent. createTable builds the
 * columns named in the constructor's DispColumn list and wires the selection listeners. When a
 * status column is present it also adds a right-click menu and letter shortcuts for bulk edits.
 * changeVulnList wraps each Vuln in a VulnTableItem row model and binds the columns to its getters
 * by name; UpdateDisplay re-reads each row's state, and selectionMonitor restores the selection
 * after a reload. Selection changes flow back to the parent through changeCurrentRule and
 * updateCurrentSelectedVuls; createTable must run first, and createTableStatusBar before
 * changeVulnList, since both write what the other methods use.
 */
package BeldeDor;

import File_Operations.File_Objects.Vuln;

import QuavaVex.interfaces.Controller;
import QuavaVex.interfaces.DisplayTab;

import TalleZo.GlobalSettings.DisplayObject;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;
import TalleZo.GlobalSettings.Util;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SelectionModel;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.Clipboard;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

/**
 * Holds one table, seven column objects and two status labels. The column objects are created once
 * in the constructor and reused, so createTable and graphicsUpdate configure the same instances
 * rather than new ones.
 */
public class VulnTable extends DisplayObject
{
    // definitions
    public enum DispColumn
    {
        STIGID,
        VulID,
        RuleID,
        CCI,
        STIGName,
        CheckState,
        AssetPosture
    };
    public enum ContextMenuType
    {
      NONE,
      STANDARD,
      ASSETPOSTURE
    };

    private final DisplayTab myParent;     // this is the object that handles what to do with the display selection.
    /**
     * Held as the caller's list, not copied, so changes the caller makes before createTable runs
     * still affect which columns are built.
     */
    private final ArrayList<DispColumn> myDispSet;
    /**
     * Backing list for the rows, replaced as a whole by each changeVulnList call with a non-null
     * list. It stays null until then, which is why UpdateDisplay checks it before iterating.
     */
    private ObservableList<VulnTableItem> data;
    /**
     * Contains only the columns named in myDispSet, in that order, and is added to the table in
     * one call.
     */
    private ObservableList<TableColumn<VulnTableItem, String>> columns;
    private TableView<VulnTableItem> myTable;
    private final TableColumn<VulnTableItem, String> STIGIDColumn;
    private final TableColumn<VulnTableItem, String> VulIDColumn;
    private final TableColumn<VulnTableItem, String> RuleIDColumn;
    private final TableColumn<VulnTableItem, String> CCIColumn;
    private final TableColumn<VulnTableItem, String> STIGNameColumn;
    private final TableColumn<VulnTableItem, String> CheckStateColumn;
    private final TableColumn<VulnTableItem, String> PostureColumn;
    /**
     * Set to true only inside createCheckStateColumn, so it becomes true during createTable only
     * when CheckState is in the display set. It gates the right-click menu and the keyboard
     * shortcuts.
     */
    boolean bIsChecklist;

    /**
     * Written by both updateTableStatusBar and setStatusMessage, so a message from
     * setStatusMessage is replaced on the next selection change or list load.
     */
    private Label sb_VulCount;
    private Label sb_CurrVul;

    /**
     * Last selected index recorded by the selection listener; it is -1 while nothing is selected.
     */
    private int currentSelection;
    /**
     * Vuln of the row most recently selected, written by the row factory's listener.
     * selectionMonitor searches for it with equals to find the same rule again after a reload.
     */
    private Vuln CurrentVuln;

    /**
     * Only creates the columns with their header text; width, comparator, renderer and style are
     * set later by the create methods called from createTable.
     */
    public VulnTable(DisplayTab targetTabController, ArrayList<DispColumn> sDispSet)
    {
        currentSelection = 0;
        myParent = targetTabController;
        myDispSet = sDispSet;
        bIsChecklist = false;
        STIGIDColumn = new TableColumn<>("STIG ID");
        VulIDColumn = new TableColumn<>("Vul ID");
        RuleIDColumn = new TableColumn<>("Rule ID");
        CCIColumn = new TableColumn<>("CCI ID");
        STIGNameColumn = new TableColumn<>("Rule Name");
        CheckStateColumn = new TableColumn<>("Status");
        PostureColumn = new TableColumn<>("Posture");
    }

    /**
     * Fixes sizing and makes the column read-only. It takes its sort comparator from the Vuln
     * passed in, so only that object's comparator is used, not its data. The renderer colours the
     * text by check state.
     */
    private void createSTIGIDColumn(Vuln Vl)
    {
        STIGIDColumn.setEditable(false);
        STIGIDColumn.setResizable(true);
        STIGIDColumn.setMinWidth(80);
        STIGIDColumn.setPrefWidth(120);

        STIGIDColumn.setComparator(Vl.getsVulnSTIGID());
        STIGIDColumn.setCellFactory(getCellRenderer());
        STIGIDColumn.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
    }

    /**
     * Same pattern as the STIG ID column, with a wider preferred width and the Vuln's ID
     * comparator.
     */
    private void createVulIDColumn(Vuln Vl)
    {
        VulIDColumn.setEditable(false);
        VulIDColumn.setResizable(true);
        VulIDColumn.setMinWidth(80);
        VulIDColumn.setPrefWidth(150);

        VulIDColumn.setComparator(Vl.getsVulnIDs());
        VulIDColumn.setCellFactory(getCellRenderer());
        VulIDColumn.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
    }

    /**
     * Same pattern, with a larger minimum width than the two ID columns before it.
     */
    private void createRuleIDColumn(Vuln Vl)
    {
        RuleIDColumn.setEditable(false);
        RuleIDColumn.setResizable(true);
        RuleIDColumn.setMinWidth(94);
        RuleIDColumn.setPrefWidth(150);

        RuleIDColumn.setComparator(Vl.getsVulnRuleID());
        RuleIDColumn.setCellFactory(getCellRenderer());
        RuleIDColumn.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
    }

    /**
     * Only a minimum width is set here, so under the constrained resize policy this column takes
     * its share of the remaining width.
     */
    private void createCCIColumn(Vuln Vl)
    {
        CCIColumn.setEditable(false);
        CCIColumn.setResizable(true);
        CCIColumn.setMinWidth(94);

        CCIColumn.setComparator(Vl.getsVulnCCI_ID());
        CCIColumn.setCellFactory(getCellRenderer());
        CCIColumn.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
    }

    /**
     * No comparator is set, so sorting by rule name falls back to the column's default comparator
     * on the cell strings.
     */
    private void createSTIGNameColumn(Vuln Vl)
    {
        STIGNameColumn.setEditable(false);
        STIGNameColumn.setResizable(true);
        STIGNameColumn.setMinWidth(100);
        STIGNameColumn.setPrefWidth(250);

        STIGNameColumn.setCellFactory(getCellRenderer());
        STIGNameColumn.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
    }

    /**
     * Besides configuring the column, it marks the table as a checklist. This must happen inside
     * the createTable loop, before the bIsChecklist test that builds the menu.
     */
    private void createCheckStateColumn(Vuln Vl)
    {
        CheckStateColumn.setEditable(false);
        CheckStateColumn.setResizable(true);
        CheckStateColumn.setMinWidth(30);

        CheckStateColumn.setCellFactory(getCellRenderer());
        CheckStateColumn.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());

        bIsChecklist = true;
    }



    /**
     * Applies the state to every selected row's Vuln. It then shows the model's current selected
     * item in the parent's rule view before asking the parent for a full redraw.
     */
    public void setSelectedCheckState(Vuln.CheckState sNewState)
    {
        for (VulnTableItem o : myTable.getSelectionModel().getSelectedItems()) {
            o.getVuln().setCheckState(sNewState);
        }
        myParent.updateRuleDisplay(myTable.getSelectionModel().getSelectedItem().getVuln());
        myParent.updateDisplay();
    }
    /**
     * iMode 0 appends after the existing comment, 1 prepends and 2 replaces; for example, with
     * existing "A" and new "B", mode 0 gives "A\n\nB" and mode 1 gives "B\n\nA". Any other mode
     * leaves comments untouched but still refreshes the parent.
     */
    public void setSelectedComments(String sNewComments, int iMode)
    {
        for (VulnTableItem o : myTable.getSelectionModel().getSelectedItems()) {
            if (iMode == 0)
            {
                o.getVuln().setCheckComment(o.getVuln().getCheckComment() + "\n\n" + sNewComments);
            }
            else if (iMode == 1)
            {
                o.getVuln().setCheckComment(sNewComments + "\n\n" + o.getVuln().getCheckComment());
            }
            else if (iMode == 2)
            {
                o.getVuln().setCheckComment(sNewComments);
            }
        }

        // The rule view is refreshed before the whole display so it shows the edited text of the
        // focused item.
        myParent.updateRuleDisplay(myTable.getSelectionModel().getSelectedItem().getVuln());
        myParent.updateDisplay();
    }
    /**
     * Same three modes as setSelectedComments, applied to the CHK_Notes text that the context menu
     * calls finding details.
     */
    public void setSelectedFindingDetails(String sNewFindings, int iMode)
    {
        for (VulnTableItem o : myTable.getSelectionModel().getSelectedItems()) {
            if (iMode == 0)
            {
                o.getVuln().setCHK_Notes(o.getVuln().getCHK_Notes() + "\n\n" + sNewFindings);
            }
            else if (iMode == 1)
            {
                o.getVuln().setCHK_Notes(sNewFindings + "\n\n" + o.getVuln().getCHK_Notes());
            }
            else if (iMode == 2)
            {
                o.getVuln().setCHK_Notes(sNewFindings);
            }
        }

        myParent.updateRuleDisplay(myTable.getSelectionModel().getSelectedItem().getVuln());
        myParent.updateDisplay();
    }


    /**
     * Must be called once before any other table method, since they all use the myTable it stores.
     * Columns are set up from myDispSet; menus and shortcuts are added only for checklist tables;
     * selection listeners are wired; and multi-select is enabled only for one parent type.
     */
    public TableView<VulnTableItem> createTable()
    {
        CurrentVuln = new Vuln();   // the goal here is to keep track of the current vulnerability whether it is selected or not.
        Vuln dummyVuln = new Vuln();     // The idea here is to create an empty reference for the dealing with callback creations


        // create a table
        myTable = new TableView<>();
        myTable.setStyle(PrefSet.getPS().getJfxTableDefault());
        // The row factory is installed before any rows exist, so every row created later gets the
        // highlight-and-track listener.
        myTable.setRowFactory(vulnRowFactory());

        columns = FXCollections.observableArrayList(new ArrayList<>());
        // create specific columns

        for(DispColumn element : myDispSet)
        {
            // Each case configures its column and sets its starting visibility. STIG ID and CCI
            // start hidden, but the table menu button enabled below lets the user show them.
            switch(element)
            {
                case STIGID:
                    createSTIGIDColumn(dummyVuln);
                    STIGIDColumn.setVisible(false);
                    columns.add(STIGIDColumn);
                    break;
                case VulID:
                    createVulIDColumn(dummyVuln);
                    VulIDColumn.setVisible(true);
                    columns.add(VulIDColumn);
                    break;
                case RuleID:
                    createRuleIDColumn(dummyVuln);
                    RuleIDColumn.setVisible(true);
                    columns.add(RuleIDColumn);
                    break;
                case CCI:
                    createCCIColumn(dummyVuln);
                    CCIColumn.setVisible(false);
                    columns.add(CCIColumn);
                    break;
                case STIGName:
                    createSTIGNameColumn(dummyVuln);
                    STIGNameColumn.setVisible(true);
                    columns.add(STIGNameColumn);
                    break;
                case CheckState:
                    createCheckStateColumn(dummyVuln);
                    CheckStateColumn.setVisible(true);
                    columns.add(CheckStateColumn);
                    break;
                case AssetPosture:
                    break;      // TODO; add this column here
            }
        }

        // Columns are added in the same order the display set listed them.
        myTable.getColumns().addAll(columns);
        myTable.setEditable(false);
        myTable.setTableMenuButtonVisible(true);

        // The constrained policy resizes the columns to fill the table's width instead of adding a
        // horizontal scrollbar.
        myTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);


        // only checklist tables (those with a status column) get the right click menu.
        if (bIsChecklist) {
            ContextMenu myTabContextMenu = new ContextMenu();
            myTable.setContextMenu(myTabContextMenu);

            // The underscore in each label marks the mnemonic letter for keyboard access in the
            // menu.
            final Menu menuSS = new Menu("_Set Status");
            MenuItem openNote = new MenuItem("_Open");
            MenuItem NAF = new MenuItem("_Not a Finding");
            MenuItem NA = new MenuItem("Not _Applicable");
            MenuItem NR = new MenuItem("Not _Reviewed");

            myTabContextMenu.getItems().add(menuSS);

            openNote.setOnAction(event -> {
                setSelectedCheckState(Vuln.CheckState.Open);
            });

            NAF.setOnAction(event -> {
                setSelectedCheckState(Vuln.CheckState.NotAFinding);
            });

            NA.setOnAction(event -> {
                setSelectedCheckState(Vuln.CheckState.Not_Applicable);
            });

            NR.setOnAction(event -> {
                setSelectedCheckState(Vuln.CheckState.Not_Reviewed);
            });

            menuSS.getItems().add(openNote);
            menuSS.getItems().add(NAF);
            menuSS.getItems().add(NA);
            menuSS.getItems().add(NR);

            //copy paste options
            final Menu PasteMenu = new Menu("_Paste Text");
            myTabContextMenu.getItems().add(PasteMenu);

            // The system clipboard is captured once, but getString is called when an item is
            // clicked, so each paste uses whatever text is on the clipboard at that moment.
            final Clipboard jfxClipboard = Clipboard.getSystemClipboard();
            // Re-checked every time the menu opens. The paste submenu is disabled when the
            // clipboard has no string, so its items can only be reached from the menu while text
            // is present.
            myTabContextMenu.setOnShowing(event -> PasteMenu.setDisable(!jfxClipboard.hasString()));

            // The next part is for finding details
            Menu PasteMenuFindings = new Menu("Paste as _finding details");
            PasteMenu.getItems().add(PasteMenuFindings);

            MenuItem AppendNote = new MenuItem("Append");
            AppendNote.setOnAction(event -> {
                // Mode 0 appends the clipboard text after the existing finding details of every
                // selected row.
                setSelectedFindingDetails(jfxClipboard.getString(), 0);
            });
            PasteMenuFindings.getItems().add(AppendNote);

            MenuItem PrependNote = new MenuItem("Prepend");
            PrependNote.setOnAction(event -> {
                // Mode 1 puts the clipboard text before the existing details.
                setSelectedFindingDetails(jfxClipboard.getString(), 1);
            });
            PasteMenuFindings.getItems().add(PrependNote);
            MenuItem replaceNote = new MenuItem("Replace");
            replaceNote.setOnAction(event -> {
                // Mode 2 overwrites the details with the clipboard text.
                setSelectedFindingDetails(jfxClipboard.getString(), 2);
            });
            PasteMenuFindings.getItems().add(replaceNote);

            // The next part is for comments/notes on a finding
            Menu PasteMenuComments = new Menu("Paste as _comments");
            PasteMenu.getItems().add(PasteMenuComments);

            MenuItem AppendComment = new MenuItem("Append");
            AppendComment.setOnAction(event -> {
                // The comment submenu uses the same mode numbers: 0 appends, 1 prepends, 2
                // replaces.
                setSelectedComments(jfxClipboard.getString(), 0);
            });
            PasteMenuComments.getItems().add(AppendComment);

            MenuItem PrependComment = new MenuItem("Prepend");
            PrependComment.setOnAction(event -> {
                setSelectedComments(jfxClipboard.getString(), 1);
            });
            PasteMenuComments.getItems().add(PrependComment);
            MenuItem replaceComment = new MenuItem("Replace");
            replaceComment.setOnAction(event -> {
                setSelectedComments(jfxClipboard.getString(), 2);
            });
            PasteMenuComments.getItems().add(replaceComment);

            MenuItem selectAll = new MenuItem("Select _All");
            selectAll.setOnAction(event -> {
                // Useful only when the table is in multiple selection mode; a single-select model
                // keeps just one row.
                myTable.getSelectionModel().selectAll();
            });
            myTabContextMenu.getItems().add(selectAll);

            // The typed character is upper-cased, so "o" and "O" behave the same. Any other key
            // falls through the switch and changes nothing. These shortcuts exist only on
            // checklist tables.
            myTable.setOnKeyTyped(event -> {
                switch (event.getCharacter().toUpperCase()) {
                    case "O":
                        setSelectedCheckState(Vuln.CheckState.Open);
                        break;
                    case "N":
                        setSelectedCheckState(Vuln.CheckState.NotAFinding);
                        break;
                    case "X":
                        setSelectedCheckState(Vuln.CheckState.Not_Applicable);
                        break;
                    case "R":
                        setSelectedCheckState(Vuln.CheckState.Not_Reviewed);
                        break;
                }
            });
        }

        // Reports each selection change to the parent. When the index becomes -1 because the
        // selection was cleared, the first row is reported instead, or null if the table is empty;
        // clearing the selection on a five-row table therefore shows row 0. Any exception is
        // swallowed and printed only when Util.bAllowPrintln is set.
        myTable.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            currentSelection = myTable.getSelectionModel().getSelectedIndex();
            try {
                if (newValue.intValue() == -1) {
                    // TODO:  Not sure if that work with change list function properly
                    myParent.changeCurrentRule(((myTable.getItems() == null) || (myTable.getItems().isEmpty())) ? null : myTable
                            .getItems().get(0));
                } else {
                    // newValue indexes the table's current item list, which is the displayed order
                    // after sorting, so the reported item matches the highlighted row.
                    myParent.changeCurrentRule((myTable.getItems() == null) ? null : myTable.getItems().get(newValue.intValue()));
                }
                // Called after the parent is told, so the status text reflects the index just
                // selected.
                updateTableStatusBar();
            } catch (Exception e)
            {
                if (Util.bAllowPrintln)
                {
                    e.printStackTrace();
                }
            }
        });
        // This additional listener will handle when multi items are selected.  that way if we want to bulk assign comments
        // we would at least be able to do it.
        myTable.getSelectionModel().getSelectedItems().addListener((javafx.beans.Observable observable) -> {
            // This allows mixing between styles.  In classic mode, the vulnerability and the selected vulnerabilities are on different screens.
            // In modern and mixed mode, they are on the same screen and therefore doing this will just make the changes more consistent rather than having them be bulk updated.
            if (!PrefSet.getPS().getStyle().contains("Classic"))
            {
                // clear the selected vulnerabilities in the display to prevent from there ever being two outputs.
                myParent.updateCurrentSelectedVuls(new ArrayList<>(), false);
                // Each controller in the inherited DOControllers list is signalled after the
                // parent's selected list is cleared.
                for (Controller addon: DOControllers)
                {
                    addon.Signal_Update("c");
                }
            }
            // Runs in every style. In non-Classic styles the parent therefore first receives an
            // empty list and then the full current selection.
            myParent.updateCurrentSelectedVuls(getAllSelectedItemsArray(), false);
        });

        // Multiple selection is enabled only when the parent's runtime class has exactly this
        // simple name; a subclass with a different name keeps the default single selection.
        if ( myParent.getClass().getSimpleName().equals("ChecklistViewTab") )
            myTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        return myTable;
    }
    public SelectionModel<VulnTableItem> getSelectionModel()
    {
        // Returns the live model, so changes made by the caller act directly on the table.
        return myTable.getSelectionModel();
    }
    public void deselectAll()
    {
        myTable.getSelectionModel().clearSelection();
    }
    /**
     * Builds a new list on each call, so callers can keep or modify it without touching the
     * selection. Null entries, which the selected-items list can hold while a change is in
     * progress, are skipped.
     */
    public ArrayList<Vuln> getAllSelectedItemsArray()
    {
        ArrayList<Vuln> vulnArray = new ArrayList<>();

        for (VulnTableItem o : myTable.getSelectionModel().getSelectedItems()) {
            if (o != null)
            {
                vulnArray.add(o.getVuln());
            }
        }
        return vulnArray;
    }

    /**
     * Creates the labels that updateTableStatusBar and setStatusMessage write. It must run before
     * changeVulnList, because that method updates the status bar outside any exception handler.
     */
    public HBox createTableStatusBar()
    {
        HBox hTabStatus = new HBox(20);
        sb_VulCount = new Label();
        sb_VulCount.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());

        sb_CurrVul = new Label();

        hTabStatus.getChildren().addAll(sb_VulCount,sb_CurrVul);

        hTabStatus.setMaxHeight(20);
        return hTabStatus;
    }

    public void setStatusMessage(String sIn)
    {
        sb_VulCount.setText(sIn);
    }

    /**
     * Shows the selected index plus one against the row count, so index 2 of 10 rows reads
     * "Showing rule 3 out of 10". With no selection the index is -1, which gives "Showing rule 0
     * out of 10".
     */
    private void updateTableStatusBar()
    {
        try {
            if (myTable.getItems() != null && myTable.getItems().size() > 0) {
                sb_VulCount.setText("Showing rule " + (myTable.getSelectionModel().getSelectedIndex() + 1) + " out of " + myTable.getItems().size());
            } else {
                sb_VulCount.setText("No Rules Selected");
            }
        }
        catch (Exception e)
        {
            sb_VulCount.setText("");
            if (Util.bAllowPrintln)
            {
                e.printStackTrace();
            }
        }
    }
    public int getSelectedIndex()
    {
        return this.myTable.getSelectionModel().getSelectedIndex();
    }
    public int getCurrentListSize()
    {
        return this.myTable.getItems().size();
    }
    /**
     * Replaces all rows with new wrappers around the given Vulns, rebinds every column to its
     * getter, and reapplies the previous sort. It returns whether this counts as a first load,
     * which callers pass on to selectionMonitor.
     */
    public boolean changeVulnList(ArrayList<Vuln> VulList)
    {
        boolean bIsFirstLoad;

        // remember the current sort order so it can be reapplied to the new items
        ObservableList<TableColumn<VulnTableItem, ?>> previousSort = myTable.getSortOrder();
        // getSortOrder returns the table's live list, which runStoredSort clears. Copying it first
        // keeps the columns to restore from being erased along with it.
        ArrayList<TableColumn<VulnTableItem, ?>> storedSorts = new ArrayList<TableColumn<VulnTableItem, ?>>( );
        for (TableColumn<VulnTableItem, ?> col : previousSort)
        {
            storedSorts.add(col);
        }

        if (VulList != null) {

            // Treated as a first load only when myTable or its item list is null.
            bIsFirstLoad = myTable == null || myTable.getItems() == null;
            data = FXCollections.observableArrayList();
            for (int i = 0; i < VulList.size(); i++) {
                Vuln myVl = VulList.get(i);
                data.add(new VulnTableItem(myVl));
            }

            if (STIGIDColumn != null) {
                // PropertyValueFactory finds the value by name, so "STIG_ID" resolves to
                // getSTIG_ID on VulnTableItem. Each string must match a getter name exactly, or
                // that column shows blank cells.
                STIGIDColumn.setCellValueFactory(new PropertyValueFactory<>("STIG_ID"));
            }
            if (VulIDColumn != null) {
                VulIDColumn.setCellValueFactory(new PropertyValueFactory<>("Vuln_ID"));
            }
            if (RuleIDColumn != null) {
                RuleIDColumn.setCellValueFactory(new PropertyValueFactory<>("Rule_ID"));
            }
            if (CCIColumn != null) {
                CCIColumn.setCellValueFactory(new PropertyValueFactory<>("CCI_ID"));
            }
            if (STIGNameColumn != null) {
                STIGNameColumn.setCellValueFactory(new PropertyValueFactory<>("Rule_Name"));
            }
            if (CheckStateColumn != null) {
                CheckStateColumn.setCellValueFactory(new PropertyValueFactory<>("Check_State"));
            }
            if (PostureColumn != null) {
                PostureColumn.setCellValueFactory(new PropertyValueFactory<>("Asset_Posture"));
            }
            // A new list is installed instead of editing the old one, so data and the table's
            // items are the same object until the next load.
            myTable.setItems(data);
        }
        else
        {
            // a null list empties the table
            bIsFirstLoad = true;
            // A null list empties the table and tells the parent there is no current rule;
            // bIsFirstLoad is true so the next selectionMonitor call takes the first-load path.
            myTable.setItems(FXCollections.observableArrayList());
            myParent.changeCurrentRule(null);
        }

        // Restores the saved sort on the new rows; if the user had not sorted, the list is empty
        // and the rows keep their given order.
        runStoredSort(storedSorts);

        updateTableStatusBar();

        return bIsFirstLoad;
    }
    /**
     * On a first load it selects and reports row 0. On a refresh it looks for the row whose Vuln
     * equals CurrentVuln and falls back to row 0 if it is not found; a rule that moved from index
     * 4 to index 1 after a reload is therefore reselected at index 1. An empty table is left
     * untouched in both cases.
     */
    public void selectionMonitor(boolean bIsFirstLoad)
    {
        // If the tab is being started, we need to initialize the row selected and inform the gui it is present.
        // this is essentially pointing at the 0th item until they open a new row
        if (bIsFirstLoad) {
            if (myTable.getItems().size() > 0)
            {
                myParent.changeCurrentRule(myTable.getItems().get(0));
                myTable.getSelectionModel().clearAndSelect(0);
            }
        }
        // if the tab is refreshing we need to see if we need to retrack our rule index due to the change in size
        else
        {
            if (myTable.getItems().size() > 0) {
                VulnTableItem selectedVl = myTable.getItems().get(0);
                for (int i = 0; i < myTable.getItems().size(); i++) {
                    VulnTableItem myVl = myTable.getItems().get(i);
                    if (myVl.getVuln().equals(CurrentVuln)) {
                        selectedVl = myVl;
                        break;
                    }
                }
                myParent.changeCurrentRule(selectedVl);
                // Clearing before select leaves exactly one row selected, even in multiple
                // selection mode.
                myTable.getSelectionModel().clearSelection();
                myTable.getSelectionModel().select(selectedVl);
            }
        }
    }
    /**
     * Rebuilds each row's state strings from its Vuln and then calls refresh, which re-runs the
     * cell value factories and the renderer's colours. It then reapplies the saved sort so that
     * sorting by status follows the new values.
     */
    public void UpdateDisplay() {
        // remember the current sort order
        ObservableList<TableColumn<VulnTableItem, ?>> previousSort = myTable.getSortOrder();
        ArrayList<TableColumn<VulnTableItem, ?>> storedSorts = new ArrayList<TableColumn<VulnTableItem, ?>>( );
        for (TableColumn<VulnTableItem, ?> col : previousSort)
        {
            storedSorts.add(col);
        }

        if (data != null) {
            for (VulnTableItem listItem : data) {
                listItem.UpdateEntry();
            }
        }

        myTable.refresh();

        // tweak the rows if needed based on sorts
        runStoredSort(storedSorts);
    }
    public void SetFocusOnRow(int sRow)
    {
        // In multiple selection mode this adds the row to the current selection without clearing
        // the rows already selected.
        myTable.getSelectionModel().select(sRow);
    }

    /**
     * An empty list does nothing, so the user's unsorted order is never replaced by a forced sort.
     */
    public void runStoredSort(ArrayList<TableColumn<VulnTableItem, ?>> storedSorts)
    {
        if ((!storedSorts.isEmpty()) && (myTable.getSortOrder() != null))
        {
            // clear all sorts and reapply the ones from before

            myTable.getSortOrder().clear();
            // setAll keeps the stored columns in their original priority order, so the first
            // stored column remains the primary sort key.
            myTable.getSortOrder().setAll(storedSorts);
            for (int i = 0; i < storedSorts.size() ; i++)
            {
                TableColumn<VulnTableItem, ?> TC= storedSorts.get(i);
                TC.setSortable(false);   //hide the arrow icon on the column header
                TC.setSortable(true);    //forces the sorting by this column
            }
        }
    }

    /**
     * Each call returns a new factory. Each cell it makes colours its text by the check state of
     * its row's Vuln. The colour is recomputed on every update because the table reuses cells for
     * different rows as it scrolls.
     */
    private Callback<TableColumn<VulnTableItem, String>, TableCell<VulnTableItem, String>> getCellRenderer()
    {
        return arg0 ->  {
            TableCell<VulnTableItem, String> cell = new TableCell<VulnTableItem, String>() {

                @Override
                public void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    // Handle the case where the cell is empty.
                    if (isEmpty() || getTableRow() == null) {
                        setText(null);
                        return;
                    }
                    try {
                        Vuln vuln;
                        // The index comes from the row, not the cell, so the Vuln lookup uses the
                        // table's current item order.
                        int index = getTableRow().getIndex();
                        vuln = getTableColumn().getTableView().getItems().get(index).getVuln();

                        // set the colors
                        switch (vuln.getCheckState().toString()) {
                            case "O":
                                // A non-empty severity override takes precedence over the rule's
                                // own severity: severity "low" with override "high" uses the high
                                // colour. A severity other than high, medium or low leaves the
                                // fill as it was.
                                String CurrentSeverity = vuln.getAttr(Vuln.VulnAttr.Severity);
                                String UpdatedSeverity = vuln.getCheckSevOverride();
                                if (UpdatedSeverity != null && !UpdatedSeverity.isEmpty()) {
                                    CurrentSeverity = UpdatedSeverity;
                                }
                                switch (CurrentSeverity) {
                                    case "high":
                                        setTextFill(PrefSet.getPS().getSV_FONT_OPEN1_COLOR_RGB_FX());
                                        break;
                                    case "medium":
                                        setTextFill(PrefSet.getPS().getSV_FONT_OPEN2_COLOR_RGB_FX());
                                        break;
                                    case "low":
                                        setTextFill(PrefSet.getPS().getSV_FONT_OPEN3_COLOR_RGB_FX());
                                        break;
                                }
                                break;
                            case "NF":
                                setTextFill(PrefSet.getPS().getSV_FONT_NAF_COLOR_RGB_FX());
                                break;
                            case "NA":
                                setTextFill(PrefSet.getPS().getSV_FONT_NA_COLOR_RGB_FX());
                                break;
                            case "NR":
                                setTextFill(PrefSet.getPS().getSV_FONT_NR_COLOR_RGB_FX());
                                setTextFill(PrefSet.getPS().getSV_FONT_DEFAULT_COLOR());
                                break;
                            default:
                                setTextFill(PrefSet.getPS().getSV_FONT_DEFAULT_COLOR());
                                break;
                        }

                    } catch (Exception e) {
                        if (Util.bAllowPrintln) {
                            e.printStackTrace();
                        }
                    }
                    setText(item);
                }
            };

            // The font spec is applied once, when the cell is created. graphicsUpdate installs
            // fresh factories so that new cells pick up changed preferences.
            cell.setStyle(PrefSet.getPS().getJfxFontSpec());
            return cell;
        };
    }

    /**
     * Each row swaps between the highlight and default styles as it is selected or deselected. On
     * selection it also records the row's Vuln as CurrentVuln, which selectionMonitor relies on
     * after a reload.
     */
    private Callback<TableView<VulnTableItem>, TableRow<VulnTableItem>> vulnRowFactory() {
        return param -> {
            final TableRow<VulnTableItem> tr = new TableRow<>();
            tr.setStyle(PrefSet.getPS().getJfxTableDefault());

            tr.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    if (newValue) {
                        tr.setStyle(PrefSet.getPS().getJfxTableHighlight());
                        // The row's index is looked up in the table's current item list, the same
                        // sorted order the row displays.
                        VulnTableItem curVl = myTable.getItems().get(tr.getIndex());
                        if (curVl != null) {
                            CurrentVuln = curVl.getVuln();
                        }
                    } else {
                        tr.setStyle(PrefSet.getPS().getJfxTableDefault());
                    }
                }
            });
            return tr;
        };
    }

    /**
     * Inner, non-static row model; it needs an enclosing VulnTable to be created. Identity fields
     * are copied from the Vuln once, at construction. Only Check_State and Asset_Posture are
     * re-read, by UpdateEntry. The setters change the displayed property only, never the Vuln.
     */
    public class VulnTableItem {
        private final SimpleStringProperty Rule_ID;
        private final SimpleStringProperty Vuln_ID;
        private final SimpleStringProperty STIG_ID;
        private final SimpleStringProperty CCI_ID;

        private final SimpleStringProperty Rule_Name;
        /**
         * STIG_Name and STIG_UUID are not bound to any column here; they are reachable only
         * through their getters and setters.
         */
        private final SimpleStringProperty STIG_Name;
        private final SimpleStringProperty STIG_UUID;

        /**
         * Not final because UpdateEntry replaces this object with a new property on every call.
         */
        private SimpleStringProperty Check_State;

        private SimpleStringProperty Asset_Posture;

        private final Vuln myVuln;

        public VulnTableItem(Vuln Vln) {
            this.myVuln = Vln;

            this.Rule_ID = new SimpleStringProperty(this.myVuln.getAttr(Vuln.VulnAttr.Rule_ID));
            // The STIG ID column is filled from the Rule_Ver attribute, and Rule_Name below from
            // Group_Title, so column headers and attribute names differ.
            this.STIG_ID = new SimpleStringProperty(this.myVuln.getAttr(Vuln.VulnAttr.Rule_Ver));
            this.Vuln_ID = new SimpleStringProperty(this.myVuln.getAttr(Vuln.VulnAttr.Vuln_Num));
            this.Rule_Name = new SimpleStringProperty(this.myVuln.getAttr(Vuln.VulnAttr.Group_Title));
            this.STIG_Name = new SimpleStringProperty(this.myVuln.getAttr(Vuln.VulnAttr.STIGRef));
            this.Asset_Posture = new SimpleStringProperty(this.myVuln.getAttr(Vuln.VulnAttr.TargetKey));
            // Holds whatever single string getAllCCIs returns for the rule, not one CCI per row.
            this.CCI_ID = new SimpleStringProperty(this.myVuln.getAllCCIs());
            this.STIG_UUID = new SimpleStringProperty(this.myVuln.getAttr(Vuln.VulnAttr.STIG_UUID));

            // Check_State is set only by UpdateEntry, so this call is needed before any getter
            // runs. Declaring UpdateEntry final keeps a subclass from changing what the
            // constructor calls.
            UpdateEntry();
        }

        public final void UpdateEntry()
        {
            // Creates a new property instead of setting the old one. Listeners attached to an
            // earlier property object do not see later values, but getter-based columns do after a
            // refresh.
            this.Check_State = new SimpleStringProperty(myVuln.getCheckState().toString());
            this.Asset_Posture = new SimpleStringProperty(this.myVuln.getAttr(Vuln.VulnAttr.TargetKey));
        }
        public String getSTIG_Name() {
            return STIG_Name.get();
        }
        public String getSTIG_UUID() {
            return STIG_UUID.get();
        }
        public String getRule_ID() {
            return Rule_ID.get();
        }
        public String getAsset_Posture() {
            return Asset_Posture.get();
        }
        public String getSTIG_ID() {
            return STIG_ID.get();
        }
        public String getVuln_ID() {
            return Vuln_ID.get();
        }
        public String getCCI_ID() {
            return CCI_ID.get();
        }
        public String getRule_Name() {
            return Rule_Name.get();
        }
        public String getCheck_State() {
            return Check_State.get();
        }
        public Vuln getVuln() {
            return myVuln;
        }

        public void setSTIG_Name(String STIG_Name) {
            this.STIG_Name.set(STIG_Name);
        }
        public void setRule_ID(String Rule_ID) {
            this.Rule_ID.set(Rule_ID);
        }
        public void setAsset_Posture(String Asset_Posture) {
            this.Asset_Posture.set(Asset_Posture);
        }
        public void setSTIG_ID(String STIG_ID) {
            this.STIG_ID.set(STIG_ID);
        }
        public void setVuln_ID(String Vuln_ID) {
            this.Vuln_ID.set(Vuln_ID);
        }
        public void setCCI_ID(String CCI_ID) {
            this.CCI_ID.set(CCI_ID);
        }
        public void setRule_Name(String Rule_Name) {
            this.Rule_Name.set(Rule_Name);
        }
        /**
         * Changes only the displayed text, not the Vuln's check state; the next UpdateEntry
         * overwrites it from the Vuln.
         */
        public void setCheck_State(String Check_State) {
            this.Check_State.set(Check_State);
        }
    }

    /**
     * get DO children.  The table has none.
     * @return List<DisplayObject>
     */
    @Override
    public List<DisplayObject> getChildDisplayObjects()
    {
        // Returns a new empty list on each call, so adding to it has no effect on the table.
        return new ArrayList<>();
    }

    /**
     * Reapplies the current preferences by installing a new table style, row factory and cell
     * factories, then asks the parent to redraw. If rows are selected, it also shows one of them
     * in the parent's rule view.
     */
    @Override
    public void graphicsUpdate()
    {

        myTable.setStyle(PrefSet.getPS().getJfxTableDefault());
        myTable.setRowFactory(vulnRowFactory());

        STIGIDColumn.setCellFactory(getCellRenderer());
        VulIDColumn.setCellFactory(getCellRenderer());
        RuleIDColumn.setCellFactory(getCellRenderer());
        CCIColumn.setCellFactory(getCellRenderer());
        STIGNameColumn.setCellFactory(getCellRenderer());
        CheckStateColumn.setCellFactory(getCellRenderer());

        myParent.updateDisplay();

        // The item is picked by using the selected-cell count minus one as an index into the
        // selected items. With row selection and three rows selected there are three selected
        // cells, so the item at index 2 is shown.
        if (myTable != null && !myTable.getSelectionModel().getSelectedCells().isEmpty() && myTable.getSelectionModel().getSelectedItems() != null && myTable.getSelectionModel().getSelectedItems().get(myTable.getSelectionModel().getSelectedCells().size()-1) != null )
            myParent.updateRuleDisplay(myTable.getSelectionModel().getSelectedItems().get(myTable.getSelectionModel().getSelectedCells().size()-1).getVuln());

    }
}

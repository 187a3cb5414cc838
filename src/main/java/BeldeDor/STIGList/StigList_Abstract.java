/*
 * Shared base for STIG selection tables: it owns the TableView and one column object per
 * displayable field. It gives subclasses helpers that configure those columns, build styled rows
 * and cells, and report the checked STIGs to the parent tab. Subclasses build the table in
 * createTable and fill it in changeSTIGList. A plain left click on a row toggles its check and
 * then sends the full list of checked STIGs to the parent through changeCurrentSTIG. Colours and
 * fonts are read from PrefSet when rows and cells are created, so graphicsUpdate installs fresh
 * factories to apply changed settings.
 */
package BeldeDor.STIGList;

import File_Operations.File_Objects.STIG;

import QuavaVex.interfaces.STIGDisplayTab;

import TalleZo.GlobalSettings.DisplayObject;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

public abstract class StigList_Abstract extends DisplayObject {

    /**
     * Columns a caller may request in myDispSet; each subclass decides which of them it actually
     * builds.
     */
    public enum STIGDispColumn {
        STIGName,
        Score,
        STIGFileName,
        CustomName,
        STIGVersion,
        Check,
        ReleaseID
    }

    protected STIGDisplayTab myParent; //Receives The Currently Checked STIGs
    protected ArrayList<STIGDispColumn> myDispSet; //Set of Columns to Display

    protected ObservableList<STIGTableItem> data; //List of Items For Checklist
    protected ObservableList<TableColumn<STIGTableItem, ?>> columns; //List of Columns To Display

    protected ObservableList<TablePosition<STIGTableItem, String>> selectedCells;

    protected STIGTableItem StigTableItem;

    protected TableView<STIGTableItem> myTable; //The table itself

    protected TableColumn<STIGTableItem, String> STIGNameColumn;
    protected TableColumn<STIGTableItem, String> ScoreColumn;
    protected TableColumn<STIGTableItem, String> STIGFileNameColumn;
    protected TableColumn<STIGTableItem, String> CustomNameColumn;
    protected TableColumn<STIGTableItem, String> STIGVersionColumn;
    protected TableColumn<STIGTableItem, Boolean> STIGCheckColumn;
    protected TableColumn<STIGTableItem, String> STIGReleaseIDColumn;


/** Constructor

    * @param myParent tab that receives the checked STIGs
    * @param myDispSet set of columns to display */
    public StigList_Abstract(STIGDisplayTab myParent, ArrayList<STIGDispColumn> myDispSet) {
        super();
        this.myParent = myParent;
        this.myDispSet = myDispSet;

        // The column objects are created here, once, so createTable implementations configure and
        // reuse these same instances; myTable itself may be reassigned there.
        this.myTable = new TableView();
        // Constrained resizing shares the table width among the visible columns instead of leaving
        // a filler column, so the 32-pixel check column and the 100-pixel score minimum come out
        // of that width.
        myTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        this.STIGNameColumn = new TableColumn("Name");
        this.ScoreColumn = new TableColumn("Score");
        this.STIGFileNameColumn = new TableColumn("FileName");
        // Shares the header text Name with the STIG name column.
        this.CustomNameColumn = new TableColumn("Name");
        this.STIGVersionColumn = new TableColumn("Version");
        this.STIGCheckColumn = new TableColumn("CK");
        this.STIGReleaseIDColumn = new TableColumn("Release Number");
        
        myTable.setStyle(PrefSet.getPS().getJfxBackground());
    }

/** 
     * Create the specified table
     * @return the table node */
    public abstract Node createTable();

/** Change the list of stigs in the table
     *
     * @param STIGS the STIGs to show */
    public abstract void changeSTIGList(ArrayList<STIG> STIGS);

    /** Create and initialize the Release ID column
     * 
     */
    protected void createSTIGReleaseIDColumn() {
            this.STIGReleaseIDColumn.setEditable(false);
        this.STIGReleaseIDColumn.setResizable(true);
        this.STIGReleaseIDColumn.setEditable(false);
        STIGReleaseIDColumn.setCellFactory(getSLCellFactory());
    }
    
    /** Create and initialize the STIG Name column
     * 
     */
    protected void createSTIGNameColumn() {
        this.STIGNameColumn.setEditable(false);
        this.STIGNameColumn.setResizable(true);
        this.STIGNameColumn.setEditable(false);
        STIGNameColumn.setCellFactory(getSLCellFactory());
    }
    
    /** Create and initialize the STIG Score column
     * 
     */
    protected void createScoreColumn(){
        this.ScoreColumn.setEditable(false);
        this.ScoreColumn.setResizable(true);
        this.ScoreColumn.setMinWidth(100);
        this.ScoreColumn.setEditable(false);
        ScoreColumn.setCellFactory(getSLCellFactory());
    }
        
    /** Create and initialize the STIG FileName column
     * 
     */
    protected void createSTIGFileNameColumn() {
        this.STIGFileNameColumn.setEditable(false);
        this.STIGFileNameColumn.setResizable(true);
        this.STIGFileNameColumn.setEditable(false);
        STIGFileNameColumn.setCellFactory(getSLCellFactory());
    }

    /** Create and initialize the STIG Custom Name column
     * 
     */
    protected void createCustomNameColumn() {
        // Unlike the other text columns, this one gets no cell factory, so it uses the default
        // cell without the PrefSet font and colour.
        this.CustomNameColumn.setEditable(false);
        this.CustomNameColumn.setResizable(true);
        this.CustomNameColumn.setEditable(false);
    }
    
    /** Create and initialize the STIG Version column
     * 
     */
    protected void createSTIGVersionColumn() {
        this.STIGVersionColumn.setEditable(false);
        this.STIGVersionColumn.setResizable(true);
        this.STIGVersionColumn.setEditable(false);
        STIGVersionColumn.setCellFactory(getSLCellFactory());
    }

    /** Create and initialize the STIG Check column
     * 
     */
    protected void createSTIGCheckColumn() {
        this.STIGCheckColumn.setEditable(false);
        this.STIGCheckColumn.setResizable(false);
        this.STIGCheckColumn.setPrefWidth(32);
        // The check cells need an observable Boolean. PropertyValueFactory with STIGCheck resolves
        // to STIGTableItem.STIGCheckProperty, so each checkbox tracks the item's live property.
        this.STIGCheckColumn.setCellValueFactory(new PropertyValueFactory("STIGCheck"));
        this.STIGCheckColumn.setCellFactory(CheckBoxTableCell.forTableColumn(STIGCheckColumn));
        this.STIGCheckColumn.setEditable(false);
    }

    

/** Handle when a Check box is changed
     *
     */
    protected void handleCheckChange() {
    }
    
    /** Row Factory For Each Row On The Table
     * 
     * @return the row factory
     */
    protected Callback<TableView<STIGTableItem>, TableRow<STIGTableItem>> getSLRowFactory(){
        
        // Each row made by this factory toggles its item on click and restyles itself on
        // selection. The style strings are fetched at creation, so existing rows keep their old
        // styles until the factory is replaced.
        return new Callback<TableView<STIGTableItem>, TableRow<STIGTableItem>>(){
                @Override
                public TableRow<STIGTableItem> call(final TableView<STIGTableItem> table) {
                    final TableRow<STIGTableItem> row = new TableRow();
                    
                    
                    row.setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent event) {
                            if (event.getButton().equals(MouseButton.PRIMARY)){
                                // Shift and Ctrl clicks are left to the selection model for
                                // multi-selection, so only a plain primary click toggles the
                                // check.
                                if((event.isShiftDown() || event.isControlDown()) == false){
                                    if (!row.isEmpty()) { //Do not handle the event if it was on an empty row
                                        
                                        /* SET ITEM CHECK HERE*/
                                        boolean b = row.getItem().bGetIsChecked();
                                        
                                        // setIsChecked fires the item's listener, which calls
                                        // handleCheckChange before the parent is told of the new
                                        // checked set below.
                                        row.getItem().setIsChecked(!b);
                                        
                                        // Rebuilds and sends the whole checked list rather than
                                        // just this item, so the parent always receives the
                                        // complete current set.
                                        StigList_Abstract.this.signalStigListUpdate();

                                        Logger.getLogger(StigList_Abstract.class.getName()).log(Level.INFO, "INFO: SL: Stig Checked " + row.getItem().getSTIGName());
                                        
                                    }
                                    else{
                                        // A click below the last item clears the row highlight,
                                        // which gives a way to drop a multi-selection.
                                        myTable.getSelectionModel().clearSelection();
                                    }
                                }
                            }
                            
                                

                        }
                    });
                        
                    row.setStyle(PrefSet.getPS().getJfxTableDefault());
                    
                    
                    row.selectedProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
                            // t1 is the new selected state: true switches to the highlight style
                            // and false restores the default.
                            if (t1) {
                                row.setStyle(PrefSet.getPS().getJfxTableHighlight());
                            }
                            else{
                                row.setStyle(PrefSet.getPS().getJfxTableDefault());
                            }
                        }
                    });

                    return row ;
                }
            };
        
    }
    
     /** Cell Factory For Cells On The Table
     * 
     * @return the cell factory
     */
     protected Callback<TableColumn<STIGTableItem, String>, TableCell<STIGTableItem, String>> getSLCellFactory() {
         
         // Each cell from this factory shows its string item as plain text, or nothing for empty
         // or null cells. It serves every text column except the custom name one.
         return new Callback<TableColumn<STIGTableItem, String>, TableCell<STIGTableItem, String>>(){
                @Override
                public TableCell<STIGTableItem, String> call( TableColumn<STIGTableItem, String> param) {
                    TableCell<STIGTableItem, String> cell = new TableCell<STIGTableItem, String>() {
                        @Override public void updateItem(String item, boolean empty) {
                            // super.updateItem must run first so the cell's empty and item state
                            // is current before text is set. Clearing the text on empty cells
                            // stops reused cells from showing stale values.
                            super.updateItem(item, empty);
                            setText(item != null && !empty ? item : null);
                            setGraphic(null);
                        }
                    };
                    
                    cell.setStyle(PrefSet.getPS().getJfxFontSpec());
                    cell.setTextFill(PrefSet.getPS().getSV_FONT_DEFAULT_COLOR());
                    
                    return cell;
                }
         };
     }
     
     

    protected void signalStigListUpdate() {
        
        // Collects the checked STIGs in table order and hands them to the parent. With no items,
        // or nothing checked, the parent receives an empty list, not null.
        ArrayList<STIG> currentlySelectedStigs = new ArrayList<>();
        
        if (myTable.getItems() != null) {
            for (STIGTableItem sti : myTable.getItems()) {
                if (sti.bGetIsChecked()) {
                    currentlySelectedStigs.add(sti.getSTIG());
                }
            }
        }

        myParent.changeCurrentSTIG(currentlySelectedStigs);
    }
    
    /** Signals To Program That There Is A Graphics Change
     * 
     */
    protected void signalStigListGChange(){
        
        // Builds the same list as signalStigListUpdate. graphicsUpdate calls it so the parent is
        // handed the current checked set.
        ArrayList<STIG> currentlySelectedStigs = new ArrayList<>();
        
        if (myTable.getItems() != null) {
            for (STIGTableItem sti : myTable.getItems()) {
                if (sti.bGetIsChecked()) {
                    currentlySelectedStigs.add(sti.getSTIG());
                }
            }
        }

        myParent.changeCurrentSTIG(currentlySelectedStigs);
    }

    /** Return All Display Objects That Implement The Display Object Class
     * That Are Held By This Display Object
     * @return an empty list
     */
    @Override
    public List<DisplayObject> getChildDisplayObjects() {
        // This object holds no nested display objects, so a fresh empty list is returned on every
        // call.
        return new ArrayList<DisplayObject>();
    }

    /** Updates The Graphical Display Based On Their Respective Global Setting
     * Values
     */
    @Override
    public void graphicsUpdate() {

        // The parent is re-sent the checked STIGs first. Then every column gets a new cell factory
        // and the table a new row factory, so newly created cells and rows read the current
        // PrefSet values.
        signalStigListGChange();
        
        STIGReleaseIDColumn.setCellFactory(getSLCellFactory());
        STIGNameColumn.setCellFactory(getSLCellFactory());
        ScoreColumn.setCellFactory(getSLCellFactory());
        STIGFileNameColumn.setCellFactory(getSLCellFactory());
        STIGVersionColumn.setCellFactory(getSLCellFactory());
        STIGCheckColumn.setCellFactory(CheckBoxTableCell.forTableColumn(STIGCheckColumn));
        
        this.myTable.setRowFactory(getSLRowFactory());

        myTable.setStyle(PrefSet.getPS().getJfxBackground());
    }
}

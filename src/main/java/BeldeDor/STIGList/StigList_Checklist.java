/*
 * Builds the checklist view of STIGs. createTable makes the table with the columns named in the
 * display set. changeSTIGList fills it with one STIGTableItem per STIG and restores checks for
 * STIGs the parent tab already holds as current. A right-click menu can check or uncheck every
 * row, each followed by one update to the parent, or remove the highlighted rows and pass the
 * STIGs left in the table to the parent's RemoveSTIGs. changeSTIGList fills whatever table myTable
 * holds, so it is called after createTable for the items to appear in the returned node.
 */
package BeldeDor.STIGList;

import File_Operations.File_Objects.STIG;

import QuavaVex.interfaces.STIGDisplayTab;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class StigList_Checklist extends StigList_Abstract {
    
    /** Constructor For New STIG List Checklist Object
     * 
     * @param myParent tab that receives the checked STIGs
     * @param myDispSet set of columns to display
     */
    public StigList_Checklist(STIGDisplayTab myParent, ArrayList<StigList_Abstract.STIGDispColumn> myDispSet) {
        super(myParent, myDispSet);
    }
    
    /** Create A New STIG List With The Specified Column Set
     * 
     * @return the table node
     */
    @Override
    public Node createTable(){
        // Replaces the table made in the base constructor; the row factory supplies the
        // click-to-check behaviour.
        myTable = new TableView();
        myTable.setRowFactory(getSLRowFactory());
        columns = FXCollections.observableArrayList();
        
        // Columns are added in the order of myDispSet, and FileName and CustomName fall to default
        // and are skipped. Each enum value is expected at most once, since a repeat would add the
        // same column object again.
        for(STIGDispColumn col: myDispSet){
            switch(col) {
                case STIGName : {
                    super.createSTIGNameColumn();
                    STIGNameColumn.setVisible(true);
                    columns.add(STIGNameColumn);
                    break;
                }
                case STIGVersion : {
                    createSTIGVersionColumn();
                    // Version and release number start hidden; the table menu button enabled below
                    // lets the user show them.
                    this.STIGVersionColumn.setVisible(false);
                    columns.add(STIGVersionColumn);
                    break;
                }
                
                case Score: {
                    createScoreColumn();
                    this.ScoreColumn.setVisible(true);
                    columns.add(ScoreColumn);
                    break;
                }
                
                case Check : {
                    createSTIGCheckColumn();
                    this.STIGCheckColumn.setVisible(true);
                    columns.add(STIGCheckColumn);
                    break;
                }
                
                case ReleaseID : {
                    createSTIGReleaseIDColumn();
                    this.STIGReleaseIDColumn.setVisible(false);
                    columns.add(STIGReleaseIDColumn);
                    
                    break;
                }
                
                //File name and custom name columns are not shown in this list
                default:
                    break;
            }
        }
        
        myTable.getColumns().addAll(columns);

        // Editing is on at table level, but every column configured here sets itself non-editable.
        myTable.setEditable(true);
        myTable.setTableMenuButtonVisible(true);
        // Multiple selection lets Shift and Ctrl clicks highlight several rows for the remove
        // action without toggling their checks.
        myTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        
        ContextMenu cm = createContextMenu();
        myTable.setContextMenu(cm);

        
        return myTable;
    }
    
    /** Create A Context Menu For The Table
     * 
     * @return the context menu
     */
    private ContextMenu createContextMenu() {
         final ContextMenu cm = new ContextMenu();
         
         // The underscore marks the mnemonic letter in each menu label.
         MenuItem checkAll = new MenuItem("_Check All");
            checkAll.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    setChecks(true);
                }
            });
            
        MenuItem uncheckAll = new MenuItem("_Uncheck All");
            uncheckAll.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    setChecks(false);
                }
            });
            
        MenuItem remove = new MenuItem("_Remove Highlighted STIG(s)");
            remove.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    removeHighlighted();
                }
            });
            
            cm.getItems().addAll(checkAll, uncheckAll, remove);
            
            return cm;
    }
    
    @Override
    public void changeSTIGList(ArrayList<STIG> STIGS) {
        
        // New items are built on every call, so checks held by the old items are lost and are
        // restored below from the parent's current STIGs.
        ObservableList<STIGTableItem> stigItems = FXCollections.observableArrayList();
        for(STIG stig: STIGS){
            stigItems.add(new STIGTableItem(stig, this));
        }
        
        // Cell value factories bind by name. STIGCheck resolves to the item's property method and
        // the other names to its plain getters, so the text cells show values read when the cell
        // updates.
        if(STIGNameColumn != null){
            STIGNameColumn.setCellValueFactory(new PropertyValueFactory<>("STIGName"));
        }
        
        if(ScoreColumn != null){
            ScoreColumn.setCellValueFactory(new PropertyValueFactory<>("STIGScore"));
        }

        if(STIGVersionColumn != null){
            STIGVersionColumn.setCellValueFactory(new PropertyValueFactory<>("STIGVersion"));
        }
        if(this.STIGCheckColumn != null){
            STIGCheckColumn.setCellValueFactory(new PropertyValueFactory<>("STIGCheck"));
        }
        if(STIGReleaseIDColumn != null){
            STIGReleaseIDColumn.setCellValueFactory(new PropertyValueFactory<>("ReleaseID"));
        }

        myTable.setItems(stigItems);
                
        //Make Sure Checks Not Checked At Creation
        for(STIGTableItem sti : myTable.getItems()) {
            sti.setIsChecked(false);
        }

        // Restores checks by equals against the parent's current STIGs, giving n times m
        // comparisons for n items and m current STIGs. Each set fires handleCheckChange, but the
        // parent is not sent a new checked list here.
        for(STIGTableItem sti : myTable.getItems()) {
            for(STIG stg: myParent.getCurrentSTIGs()){
                if(sti.getSTIG().equals(stg)){
                    sti.setIsChecked(true);
                }
            }
                
        }
    }
        
    /**
     * All items are set first and the parent is signalled once, rather than once per row as a
     * click would do.
     */
    private void setChecks(boolean bVal){
        for(STIGTableItem sti : myTable.getItems()) {
            sti.setIsChecked(bVal);
        }
            
        signalStigListUpdate();
    }
    
    private void removeHighlighted(){
        ArrayList<STIG> updated = new ArrayList<>();
        
        //Copy the selection, since removing items changes it
        for(STIGTableItem sti: new ArrayList<>(myTable.getSelectionModel().getSelectedItems())){
            myTable.getItems().remove(sti);
        }
        
        // The list sent to RemoveSTIGs holds the STIGs still in the table after removal, in table
        // order, not the removed ones.
        for(STIGTableItem sti: myTable.getItems()){
            updated.add(sti.getSTIG());
        }
        
        myParent.RemoveSTIGs(updated);
    }
}

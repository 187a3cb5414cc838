/*
 * Builds a JavaFX titled panel where the user adds and removes filter rules: keyword, ID, severity
 * and, for checklists, status. It keeps a table of the active rules in step with the FilterEvent
 * objects that the GuiDriver supplies. A combo box choice is mapped by selectFilter to one entry
 * of the driver's filter list and held in CurrentFilter, and the text field feeds FilterText. The
 * Add button passes both to that filter, appends a table row and sends the new vulnerability list
 * to the parent DisplayTab, while the remove buttons look up each row's filter again by its type,
 * undo the rule and rerun all filters through the driver. createFilterPane must run before
 * selectFilter, getFilterText or graphicsUpdate, since it creates the filter list, table and text
 * field those methods use.
 */
package BeldeDor.Filter.GUI;

import QuavaVex.interfaces.DisplayTab;
import QuavaVex.interfaces.GuiDriver;

import BeldeDor.Filter.Parents.FilterEvent;

import TalleZo.GlobalSettings.DisplayObject;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Separator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * A DisplayObject with no child display objects; its graphicsUpdate reapplies the preference
 * styles to the text field and the filter table.
 */
public class FilterPane extends DisplayObject {

    /**
     * Receives each recomputed vulnerability list through changeVulnList after a rule or the match
     * mode changes.
     */
    private final DisplayTab myParent;
    /**
     * Owns the FilterEvent list, the ALL/ANY filter mode, filterRun and the currently visible
     * vulnerability list.
     */
    private final GuiDriver myDriver;
    private TableView<FilterTableRecord> CurrentListOfFilters;
    /**
     * Maps field keys such as "RuleTitle" or "Severity" to the inclusive filter texts aimed at
     * that field; computeFilterTextMap replaces it with new lists on every rebuild.
     */
    private HashMap<String, ArrayList<String>> FilterTextMap;
    private TextField FilterInputField;
    /**
     * The combo box text of the current filter kind; it is stored as the row's filter type, and
     * the remove handlers later pass it back to selectFilter.
     */
    private String filterSelection;
    /**
     * Translated text that the next Add will use, kept in sync by the field's text listener; for
     * CAT and Status kinds it holds the combo text itself.
     */
    private String FilterText;
    /**
     * Filled from the driver in createFilterPane; selectFilter indexes into it with positions 0 to
     * 14, so it needs at least 15 entries when checklist status kinds are used.
     */
    private List<FilterEvent> Filters;
    /**
     * The FilterEvent for the kind currently chosen in the combo box; the remove handlers reassign
     * it while they loop, then restore it.
     */
    private FilterEvent CurrentFilter;
    private TableColumn<FilterTableRecord, String> inExclusive;
    private TableColumn<FilterTableRecord, String> filterName;
    private TableColumn<FilterTableRecord, String> filterType;

    /**
     * Only stores the collaborators; no controls exist until createFilterPane is called.
     */
    public FilterPane(DisplayTab myParent, GuiDriver myDriver) {
        this.myParent = myParent;
        this.myDriver = myDriver;
        CurrentFilter = null;
    }

    /**
     * Builds every control, wires their handlers and stacks them top to bottom: match mode,
     * kind/field/Add, inclusive/exclusive choice, rule table, remove buttons. The type argument
     * only decides whether the four status kinds are offered.
     */
    public TitledPane createFilterPane(FilterPaneType type) {
        ComboBox<String> FilterKind = new ComboBox<>();
        FilterKind.setId("FilterKind");
        Filters = myDriver.getFilters();
        // Gives FilterTextMap its twelve empty lists so it is usable before any rule exists.
        initFilterTextMap();

        Label label = new Label("Must match:");

        ToggleGroup group = new ToggleGroup();
        RadioButton allButton = new RadioButton("All");
        allButton.setMinWidth(40.0);
        allButton.setAlignment(Pos.CENTER);
        allButton.setToggleGroup(group);
        // Fired before the listener below is attached, so the default ALL selection does not
        // trigger a filterRun while the panel is still being built.
        allButton.fire();

        RadioButton anyButton = new RadioButton("Any");
        anyButton.setMinWidth(40.0);
        anyButton.setAlignment(Pos.CENTER);
        anyButton.setToggleGroup(group);

        // A mode switch reruns every filter through the driver, because rules already in the table
        // must be recombined under the new ALL or ANY logic.
        group.selectedToggleProperty().addListener(
                (ObservableValue<? extends Toggle> ov, Toggle old_toggle,
                        Toggle new_toggle) -> {
                    if (new_toggle == allButton) {
                        myDriver.setFilterMode(GuiDriver.FilterMode.ALL);

                    } else if (new_toggle == anyButton) {
                        myDriver.setFilterMode(GuiDriver.FilterMode.ANY);
                    }

                    myDriver.filterRun();
                    myParent.changeVulnList(myDriver.getVisibleVulnList());

                });

        ToggleGroup tgFilters = new ToggleGroup();
        RadioButton AddInclusiveFilterButton = new RadioButton("Inclusive (+) Filter");
        AddInclusiveFilterButton.setMinWidth(97.0);
        AddInclusiveFilterButton.setAlignment(Pos.CENTER);
        AddInclusiveFilterButton.setToggleGroup(tgFilters);
        // Inclusive is the default, so tgFilters always has a selected toggle when Add compares
        // against it.
        AddInclusiveFilterButton.fire();

        RadioButton exclusiveButton = new RadioButton("Exclusive (-) Filter");
        exclusiveButton.setMinWidth(97.0);
        exclusiveButton.setAlignment(Pos.CENTER);
        exclusiveButton.setToggleGroup(tgFilters);

        CurrentListOfFilters = new TableView();
        CurrentListOfFilters.setId("CurrentListOfFilters");
        CurrentListOfFilters.setPrefHeight(3000.0);
        inExclusive = new TableColumn<>("+ / -");
        // PropertyValueFactory finds values by property name through reflection (getInExclusive
        // and similar on FilterTableRecord), so renaming those getters leaves the columns empty
        // without a compile error.
        inExclusive.setCellValueFactory(new PropertyValueFactory<>("InExclusive"));
        filterName = new TableColumn<>("Keyword");
        filterName.setCellValueFactory(new PropertyValueFactory<>("FilterName"));
        filterType = new TableColumn<>("Filter");
        filterType.setCellValueFactory(new PropertyValueFactory<>("FilterType"));

        final ObservableList<FilterTableRecord> data = FXCollections.observableArrayList();

        CurrentListOfFilters.setItems(data);
        CurrentListOfFilters.getColumns().add(inExclusive);
        CurrentListOfFilters.getColumns().add(filterName);
        CurrentListOfFilters.getColumns().add(filterType);
        // Multiple selection lets Remove Filter(s) drop several rules in one action.
        CurrentListOfFilters.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        setFilterTableGraphics();
        CurrentListOfFilters.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        Button AddFilter = new Button("Add");
        AddFilter.setMinWidth(40.0);
        AddFilter.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // A rule is exclusive ("-", false) unless the inclusive button is selected.
                String sign = "-";
                Boolean inclusive = false;
                if (tgFilters.getSelectedToggle().equals(AddInclusiveFilterButton)) {
                    sign = "+";
                    inclusive = true;
                }
                // Nothing is added when no kind is chosen or the text is empty; an empty field
                // never reaches addFilter.
                if (CurrentFilter != null) {
                    if (!FilterText.equals("")) {
                        // The filter is first given the currently visible list; a false return
                        // from addFilter leaves the table and the view unchanged.
                        CurrentFilter.updateFilter(myDriver.getVisibleVulnList());
                        if (CurrentFilter.addFilter(FilterText, inclusive)) {
                            data.add(new FilterTableRecord(sign, FilterText, filterSelection));

                            // In ALL mode the parent receives this one filter's result directly,
                            // without a full filterRun; in ANY mode the driver recombines all
                            // filters, since a new rule can widen the view.
                            if (myDriver.getFilterMode() == GuiDriver.FilterMode.ALL) {
                                myParent.changeVulnList(CurrentFilter.filter());
                            }
                            else if (myDriver.getFilterMode() == GuiDriver.FilterMode.ANY) {
                                myDriver.filterRun();
                                myParent.changeVulnList(myDriver.getVisibleVulnList());
                            }

                            String combo = FilterKind.getSelectionModel().getSelectedItem();
                            Logger.getLogger(FilterPane.class.getName()).log(Level.INFO, "INFO: Filter: Filter Added With Parameters: "
                                    + sign + " " + filterSelection + " " + FilterText);
                            // For CAT and Status kinds the fixed text is kept, so the same
                            // read-only choice can still be added with another sign; other kinds
                            // reset FilterText for the next entry.
                            if (!(combo.contains("CAT") || combo.startsWith("Status:"))) {
                                FilterText = "";
                            }
                        }
                    }
                }
                // Clearing also fires the text listener, which sets FilterText to the empty
                // string; the read-only CAT/Status field is left as it is.
                if (FilterInputField.isEditable()) {
                    FilterInputField.clear();
                }
            }
        });

        TitledPane pane = new TitledPane();
        pane.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
        pane.setText("Filter Panel");

        VBox box1 = new VBox(2);
        HBox box2 = new HBox(5);
        HBox box3 = new HBox(5);

        FilterInputField = new TextField();
        FilterInputField.setId("FilterInputField");
        FilterInputField.setMinHeight(20.0);
        FilterInputField.setPromptText("Enter filter keyword");
        FilterInputField.setStyle(PrefSet.getPS().getJfxTextBoxStyle());
        FilterInputField.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // Enter in the field acts exactly like clicking Add.
                if (event.getCode().equals(KeyCode.ENTER)) {
                    AddFilter.fire();
                }
            }
        });
        // Every edit is translated at once, so FilterText holds the escaped form. For example,
        // typing "x>1" stores "x&gt1".
        FilterInputField.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                FilterText = FilterInputField.getText();
                FilterText = inputTranslate(FilterText);
            }

        });

        HBox box4 = new HBox();
        FilterKind.setPromptText("Select Filter");
        FilterKind.getItems().addAll("Keyword", "Rule Title", "STIG ID", "Vulnerability ID", "Rule ID", "IA Control",
                 "CAT I", "CAT II", "CAT III", "CCI", "Legacy");

        // The four status kinds are offered only on checklist panes, matching indexes 11 to 14 in
        // selectFilter.
        if (type == FilterPaneType.CHECKLIST) {
            FilterKind.getItems().addAll("Status: Not Reviewed", "Status: Open", "Status: Not A Finding", "Status: Not Applicable");
        }

        box4.getChildren().addAll(FilterKind);
        box4.setAlignment(Pos.CENTER);
        FilterKind.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                String combo = FilterKind.getSelectionModel().getSelectedItem();
                filterSelection = combo; // for inclusion into the filter's table
                // CAT and Status kinds have fixed values, so the field is made read-only, shown
                // transparent and filled with the combo text; setText also runs the text listener,
                // which leaves FilterText equal to the combo text because it contains no angle
                // brackets.
                if (filterSelection.startsWith("CAT") || filterSelection.startsWith("Status:")) {
                    FilterText = combo;
                    FilterInputField.setEditable(false);
                    FilterInputField.setStyle("-fx-background-color:TRANSPARENT;");
                    FilterInputField.setText(combo);
                }
                else {
                    // Free-text kinds restore an empty, editable field with the preference style.
                    FilterInputField.setEditable(true);
                    FilterInputField.setText("");
                    FilterText = "";
                    FilterInputField.setStyle(PrefSet.getPS().getJfxTextBoxStyle());
                }
                // After any kind change, Add goes to the filter that matches the new choice.
                CurrentFilter = selectFilter(combo);
            }
        });
        // Selects "Keyword" and explicitly fires the combo box action, so filterSelection,
        // FilterText and CurrentFilter are set before the user can press Add.
        FilterKind.getSelectionModel().select(0);
        FilterKind.fireEvent(new ActionEvent());
        Button removeFilterButton = new Button("Remove Filter(s)");
        removeFilterButton.setMinWidth(97.0);
        removeFilterButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // CurrentFilter is reused as the loop variable below, so the combo box's filter is
                // saved here and restored at the end.
                FilterEvent tmpFilter = CurrentFilter;
                ObservableList<FilterTableRecord> selectedRecords = CurrentListOfFilters.getSelectionModel().getSelectedItems();

                // Rows are collected first because the selected-items list is a live view of the
                // selection; removing rows while iterating it would change it mid-loop.
                List<FilterTableRecord> toRemoveList = new ArrayList<>();

                if (!selectedRecords.isEmpty()) {
                    for (FilterTableRecord record : selectedRecords) {
                        CurrentFilter = selectFilter(record.getFilterType());
                        Boolean inExclusiveBool = false;
                        // Only "+" maps to inclusive; any other sign is removed as an exclusive
                        // rule, mirroring how Add built the row.
                        if (record.getInExclusive().equals("+")) {
                            inExclusiveBool = true;
                        }
                        Logger.getLogger(FilterPane.class.getName()).log(Level.INFO, "INFO: Filter: Filter Removed With Parameters: "
                                + record.getInExclusive() + " :: " + record.getFilterType() + " :: " + record.getFilterName());
                        CurrentFilter.removeFilter(record.getFilterName(), inExclusiveBool);

                        toRemoveList.add(record);
                    }

                    for (FilterTableRecord record : toRemoveList) {
                        CurrentListOfFilters.getItems().remove(record);
                    }

                    // Removal always goes through a full filterRun, in either mode, since taking
                    // away a rule can widen the result.
                    myDriver.filterRun();
                    myParent.changeVulnList(myDriver.getVisibleVulnList());
                }
                // Clearing the selection also resets the row highlight that the row factory sets.
                CurrentListOfFilters.getSelectionModel().clearSelection();
                CurrentFilter = tmpFilter;
            }
        });

        Button removeAllButton = new Button("Remove All Filters");
        removeAllButton.setMinWidth(97.0);

        removeAllButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                FilterEvent tmpFilter = CurrentFilter;
                // Rows are only read inside this loop, so iterating the live items list is fine;
                // the table is emptied after it.
                for (FilterTableRecord record : CurrentListOfFilters.getItems()) {
                    CurrentFilter = selectFilter(record.getFilterType());
                    Boolean inExclusiveBool = false;
                    if (record.getInExclusive().equals("+")) {
                        inExclusiveBool = true;
                    }
                    Logger.getLogger(FilterPane.class.getName()).log(Level.INFO, "INFO: Filter: Filter Removed With Parameters: "
                            + record.getInExclusive() + " :: " + record.getFilterType() + " :: " + record.getFilterName());
                    CurrentFilter.removeFilter(record.getFilterName(), inExclusiveBool);
                }

                CurrentListOfFilters.getItems().removeAll(CurrentListOfFilters.getItems());
                // Runs even when the table was already empty, so the view is always refreshed from
                // the driver.
                myDriver.filterRun();
                myParent.changeVulnList(myDriver.getVisibleVulnList());
                CurrentFilter = tmpFilter;
            }
        });

        HBox box5 = new HBox(3);
        box5.setAlignment(Pos.CENTER);
        box5.getChildren().addAll(label, allButton, anyButton);

        box2.getChildren().addAll(AddInclusiveFilterButton, exclusiveButton);
        box2.setAlignment(Pos.CENTER);

        box3.getChildren().addAll(removeFilterButton, removeAllButton);
        box3.setAlignment(Pos.CENTER);

        HBox box6 = new HBox(2);
        box6.getChildren().addAll(box4, FilterInputField, AddFilter);
        box6.setAlignment(Pos.CENTER);

        Separator separator = new Separator();
        // Invisible, but it still takes up layout space as a bottom spacer under the remove
        // buttons.
        separator.setVisible(false);

        // Vertical order: mode row, kind/field/Add row, inclusive/exclusive row, table, remove
        // row, spacer.
        box1.getChildren().add(box5);
        box1.getChildren().add(box6);
        box1.getChildren().add(box2);
        box1.getChildren().add(CurrentListOfFilters);
        box1.getChildren().add(box3);
        box1.getChildren().add(separator);

        pane.setContent(box1);
        return pane;
    }
    
    /**
     * Maps a combo text to its position in the driver's filter list, in the same order the combo
     * items were added. Any text not listed keeps index 0, so an unknown type falls back to the
     * Keyword filter.
     */
    public FilterEvent selectFilter(String s) {
        int index = 0;
        switch (s) {
            case "Keyword":
                index = 0;
                break;
            case "Rule Title":
                index = 1;
                break;
            case "STIG ID":
                index = 2;
                break;
            case "Vulnerability ID":
                index = 3;
                break;
            case "Rule ID":
                index = 4;
                break;
            case "IA Control":
                index = 5;
                break;
            case "CAT I":
                index = 6;
                break;
            case "CAT II":
                index = 7;
                break;
            case "CAT III":
                index = 8;
                break;
            case "CCI":
                index = 9;
                break;
            case "Legacy":
                index = 10;
                break;
            case "Status: Not Reviewed":
                index = 11;
                break;
            case "Status: Open":
                index = 12;
                break;
            case "Status: Not A Finding":
                index = 13;
                break;
            case "Status: Not Applicable":
                index = 14;
                break;
        }
        return Filters.get(index);
    }

    /**
     * Rebuilds the map from the current table rows on every call and returns that key's list, or
     * null for a key that is not among the twelve. Example: rows "+ abc Keyword", "- xyz Rule
     * Title" and "+ CAT II CAT II" give "Severity" → [abc, CAT II] and "RuleTitle" → [abc].
     */
    public List<String> getFilterText(String key) {
        computeFilterTextMap();
        return FilterTextMap.get(key);
    }
    
    /**
     * Only inclusive rows count; exclusive rows and Status rows (handled by the default branch)
     * add nothing. Since the map is rebuilt from scratch, removed rows disappear without any
     * explicit cleanup.
     */
    private void computeFilterTextMap() {
        initFilterTextMap();
        for (FilterTableRecord record : CurrentListOfFilters.getItems()) {
            if (record.getInExclusive().equals("+")) {
                switch (record.getFilterType()) {
                    case "Keyword":
                        //if the selection is keyword, this will search every field of the vuln node object
                        FilterTextMap.get("RuleTitle").add(record.getFilterName());
                        FilterTextMap.get("STIGID").add(record.getFilterName());
                        FilterTextMap.get("VulnID").add(record.getFilterName());
                        FilterTextMap.get("RuleID").add(record.getFilterName());
                        FilterTextMap.get("General").add(record.getFilterName());
                        FilterTextMap.get("Severity").add(record.getFilterName());
                        FilterTextMap.get("Discussion").add(record.getFilterName());
                        FilterTextMap.get("CheckContent").add(record.getFilterName());
                        FilterTextMap.get("FixText").add(record.getFilterName());
                        FilterTextMap.get("MiscText").add(record.getFilterName());
                        FilterTextMap.get("CCIText").add(record.getFilterName());
                        FilterTextMap.get("LegacyText").add(record.getFilterName());
                        break;
                    case "Rule Title":
                        //if the selection is "Rule Title", the filter looks in only the vuln node rule title tag.
                        FilterTextMap.get("RuleTitle").add(record.getFilterName());
                        break;
                    case "STIG ID":
                        FilterTextMap.get("STIGID").add(record.getFilterName());
                        break;
                    case "Vulnerability ID":
                        FilterTextMap.get("VulnID").add(record.getFilterName());
                        break;
                    case "Rule ID":
                        FilterTextMap.get("RuleID").add(record.getFilterName());
                        break;
                    case "IA Control":
                        // IA Control texts are matched against the MiscText field.
                        FilterTextMap.get("MiscText").add(record.getFilterName());
                        break;
                    case "CAT I":
                        // CAT rows add the literal severity label instead of the row name; the two
                        // are equal because the field was filled with the combo text.
                        FilterTextMap.get("Severity").add("CAT I");
                        break;
                    case "CAT II":
                        FilterTextMap.get("Severity").add("CAT II");
                        break;
                    case "CAT III":
                        FilterTextMap.get("Severity").add("CAT III");
                        break;
                    case "CCI":
                        FilterTextMap.get("CCIText").add(record.getFilterName());
                        break;
                    case "Legacy":
                        FilterTextMap.get("LegacyText").add(record.getFilterName());
                        break;
                    default: 
                        break;
                    
                }
            }
        }
    }
    
    /**
     * Creates a new map with an empty list for each of the twelve field keys, so lists from
     * earlier calls are dropped and never updated.
     */
    private void initFilterTextMap() {
        FilterTextMap = new HashMap<>();
        ArrayList<String> discussion = new ArrayList<>();
        ArrayList<String> checkContent = new ArrayList<>();
        ArrayList<String> fixText = new ArrayList<>();
        ArrayList<String> miscText = new ArrayList<>();
        ArrayList<String> cciText = new ArrayList<>();
        ArrayList<String> legacyText = new ArrayList<>();
        FilterTextMap.put("Discussion", discussion);
        FilterTextMap.put("CheckContent", checkContent);
        FilterTextMap.put("FixText", fixText);
        FilterTextMap.put("MiscText", miscText);
        FilterTextMap.put("CCIText", cciText);
        FilterTextMap.put("LegacyText", legacyText);
        ArrayList<String> stigID = new ArrayList<>();
        ArrayList<String> ruleTitle = new ArrayList<>();
        ArrayList<String> ruleID = new ArrayList<>();
        ArrayList<String> vulnID = new ArrayList<>();
        ArrayList<String> severity = new ArrayList<>();
        ArrayList<String> general = new ArrayList<>();
        FilterTextMap.put("STIGID", stigID);
        FilterTextMap.put("RuleTitle", ruleTitle);
        FilterTextMap.put("RuleID", ruleID);
        FilterTextMap.put("VulnID", vulnID);
        FilterTextMap.put("Severity", severity);
        FilterTextMap.put("General", general);
    }
    
    /**
     * For example, "a<b>" becomes "a&ltb&gt". The translated form is what goes into the table and
     * into the FilterEvent.
     */
    private String inputTranslate(String input) {
        //gets text inputed into the value field and swaps out the > and < symbols for html code symbols
        return input.replaceAll(">", "&gt").replaceAll("<", "&lt");
    }
    
    /**
     * Called at creation and again from graphicsUpdate, so style changes in the preferences reach
     * the table, its rows and its cells.
     */
    private void setFilterTableGraphics() {
        CurrentListOfFilters.setStyle(PrefSet.getPS().getJfxTableDefault()); 
        CurrentListOfFilters.setRowFactory(getFPRowFactory());
        inExclusive.setCellFactory(getFPCellFactory());
        filterName.setCellFactory(getFPCellFactory());
        filterType.setCellFactory(getFPCellFactory());
    }
    
    /**
     * Each new cell reads the font color and style from the preferences when it is created.
     */
    private Callback<TableColumn<FilterTableRecord, String>, TableCell<FilterTableRecord, String>> getFPCellFactory() {
        return new Callback<TableColumn<FilterTableRecord, String>, TableCell<FilterTableRecord, String>>() {
            @Override
            public TableCell<FilterTableRecord, String> call(TableColumn<FilterTableRecord, String> param) {
                TableCell<FilterTableRecord, String> cell = new TableCell<FilterTableRecord, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        // Empty or reused cells are set to null text, so a recycled cell never
                        // shows an older row's value.
                        setText((item == null || empty) ? null : item);
                        setGraphic(null);
                    }
                };
                cell.setTextFill(PrefSet.getPS().getSV_FONT_DEFAULT_COLOR());
                cell.setStyle(PrefSet.getPS().getJfxFontSpec());
                return cell;
            }
        };
    }
    
    /**
     * Rows swap between the highlight and default table styles as their selection changes, so
     * selection shows in the preference colors.
     */
    private Callback<TableView<FilterTableRecord>, TableRow<FilterTableRecord>> getFPRowFactory() {
        return new Callback<TableView<FilterTableRecord>, TableRow<FilterTableRecord>>() {
            @Override
            public TableRow<FilterTableRecord> call(TableView<FilterTableRecord> tableView) {
                final TableRow<FilterTableRecord> row = new TableRow<>();
                row.setStyle(PrefSet.getPS().getJfxTableDefault());
                row.selectedProperty().addListener(new ChangeListener<Boolean>() {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                        if (newValue) {
                            row.setStyle(PrefSet.getPS().getJfxTableHighlight());
                        } else {
                            row.setStyle(PrefSet.getPS().getJfxTableDefault());
                        }
                    }
                });
                return row;
            }
        };
    }
    
    @Override
    public List<DisplayObject> getChildDisplayObjects() {
        // A new empty list on each call; this panel has no nested display objects.
        return new ArrayList<>();
    }

    @Override
    public void graphicsUpdate() {
        // The read-only field of the CAT and Status kinds keeps its transparent look.
        FilterInputField.setStyle(FilterInputField.isEditable() ? PrefSet.getPS().getJfxTextBoxStyle() : "-fx-background-color:TRANSPARENT;");
        // Reapplies table, row and cell styles from the current preferences.
        setFilterTableGraphics();
    }
    
    /**
     * STIG panes offer only the general kinds; CHECKLIST panes also offer the status kinds.
     */
    public enum FilterPaneType {
        STIG, CHECKLIST
    }
}

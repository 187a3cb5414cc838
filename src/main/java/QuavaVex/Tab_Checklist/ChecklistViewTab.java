/*
 * Builds and runs the JavaFX tab that shows one checklist held by a ChecklistDriver: a
 * three-column SplitPane with totals, target data, STIG list and filters on the left, the vuln
 * table in the middle and a rule display on the right. The driver holds the checklist model, the
 * visible vuln list and the current vuln; this tab reads them to fill its controls and pushes user
 * edits back through the driver. Severity tab changes, STIG changes and display refreshes all end
 * in changeVulnList, which stores the new visible list on the driver, reloads the table and
 * recomputes totals and pie charts. In the Classic style the right column shows SDV_Set, whose
 * notes, comment and check-state controls are written back into the previously shown vuln before
 * another one is loaded. The tab also asks before closing with unsaved changes and wires Ctrl
 * shortcuts for saving and focus.
 */
package QuavaVex.Tab_Checklist;

import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;

import QuavaVex.interfaces.DisplayTab;
import QuavaVex.interfaces.STIGDisplayTab;

import BeldeDor.Filter.GUI.FilterPane;
import BeldeDor.Legacy.STIGDataView.Ckl_SDV_Setup;
import BeldeDor.Rule_Display.Checklist_Rule_Display;
import BeldeDor.STIGList.StigList_Abstract;
import BeldeDor.STIGList.StigList_Abstract.STIGDispColumn;
import BeldeDor.STIGList.StigList_Checklist;
import BeldeDor.VulnTable;
import BeldeDor.VulnTable.VulnTableItem;

import TalleZo.GlobalSettings.DisplayObject;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.PieChart;
import javafx.scene.control.Accordion;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TitledPane;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;

import shared.gui.FileChooserUtils;

import sytavan.SytaVan;

/**
 * Extends DisplayObject and implements both display interfaces because VDisplay, STIGView and
 * FilPane are each constructed with this tab as their owner.
 */
public class ChecklistViewTab extends DisplayObject implements DisplayTab, STIGDisplayTab
{
	/**
	 * The closable tab handed out by getTab; its text is the checklist name, with a leading *
	 * while the checklist reports unsaved changes.
	 */
	private final Tab ChecklistTab;
    SytaVan sytaVan;
    /**
     * Set once in the constructor and used throughout; it is the only route to the checklist
     * model, the visible and current vulns, the totals and the save action.
     */
    private ChecklistDriver ChecklistDriverParent;
    private final StigList_Abstract STIGView; 
	private final VulnTable VDisplay;
	private final FilterPane FilPane;
	private final TargetPane myTargetPane;
	private final TitledPane STIGListTP;
	/**
	 * Index of the selected severity tab: 0 overall, 1 CAT I, 2 CAT II, 3 CAT III. It is passed to
	 * UpdateVisibleListBySeverity whenever the visible list is rebuilt, so the chosen severity
	 * stays applied across STIG changes and display refreshes.
	 */
	private int currentTab = 0;
	private final ScrollPane RightColumnScrollPane;
	/**
	 * Classic-style right column; swapRDisplay shows it instead of RDisplay when the style
	 * preference contains "Classic", and updateRuleDisplay fills only this one.
	 */
	private Ckl_SDV_Setup SDV_Set;
	private Checklist_Rule_Display RDisplay;
	private final TabPane TotalsTabPane;
	private final Tab TotalsTab;
	private final Tab Cat1Tab;
	private final Tab Cat2Tab;
	private final Tab Cat3Tab;
        /**
         * Placeholder texts until refreshTotals writes the counts. overallTotal is placed in the
         * grid but hidden, so the overall tab shows no total while each CAT tab shows its own.
         */
        private Label overallOpen = new Label("[O]");
        private Label overallNR = new Label("[NR]");
        private Label overallNF = new Label("[NF]");
        private Label overallNA = new Label("[NA]");
        private Label overallTotal = new Label("[Total]");
	private Label cat1Open = new Label("[O]");
	private Label cat2Open = new Label("[O]");
	private Label cat3Open = new Label("[O]");
	private Label cat1NF = new Label("[NF]");
	private Label cat2NF = new Label("[NF]");
	private Label cat3NF = new Label("[NF]");
	private Label cat1NR = new Label("[NR]");
	private Label cat2NR = new Label("[NR]");
	private Label cat3NR = new Label("[NR]");
	private Label cat1NA = new Label("[NA]");
	private Label cat2NA = new Label("[NA]");
	private Label cat3NA = new Label("[NA]");
	/**
	 * Per-severity totals, shown in row 6 of each CAT grid next to a "Total: " caption.
	 */
	private Label cat1Total = new Label("[Total]");
	private Label cat2Total = new Label("[Total]");
	private Label cat3Total = new Label("[Total]");
        /**
         * Only read by getSaveFileName, which skips applying an MRU directory while this is null
         * or empty.
         */
        private String currentFileDirectory = "";
        private ComboBox<String> technologyArea;
        private final VBox LeftPane;
	private SplitPane RootPane;
        private final PieChart chart;
	private final PieChart cat1Chart;
	private final PieChart cat2Chart;
	private final PieChart cat3Chart;
        /**
         * Four equal 25.0 slices so each chart has slices and legend labels before the first
         * totals arrive. updatePieChartDataList clears and refills this same list, and because the
         * PieChart is bound to it the chart redraws; each CAT chart has its own list built the
         * same way.
         */
        private ObservableList<PieChart.Data> pieChartData = FXCollections.observableArrayList
        (
            new PieChart.Data("Open", 25.0),
            new PieChart.Data("Not a Finding", 25.0),
            new PieChart.Data("Not Reviewed", 25.0),
            new PieChart.Data("Not Applicable", 25.0)
        );
        private ObservableList<PieChart.Data> pieChart1Data = FXCollections.observableArrayList
        (
            new PieChart.Data("Open", 25.0),
            new PieChart.Data("Not a Finding", 25.0),
            new PieChart.Data("Not Reviewed", 25.0),
            new PieChart.Data("Not Applicable", 25.0)
        );
        private ObservableList<PieChart.Data> pieChart2Data = FXCollections.observableArrayList
        (
            new PieChart.Data("Open", 25.0),
            new PieChart.Data("Not a Finding", 25.0),
            new PieChart.Data("Not Reviewed", 25.0),
            new PieChart.Data("Not Applicable", 25.0)
        );
        private ObservableList<PieChart.Data> pieChart3Data = FXCollections.observableArrayList
        (
            new PieChart.Data("Open", 25.0),
            new PieChart.Data("Not a Finding", 25.0),
            new PieChart.Data("Not Reviewed", 25.0),
            new PieChart.Data("Not Applicable", 25.0)
        );
        /**
         * The vuln whose notes, comment and check state are shown in SDV_Set. updateRuleDisplay
         * writes the panels back into this item before loading another vuln, and
         * updateChecklistWithCurrentFieldValues does the same on demand; null means nothing is
         * loaded.
         */
        private Vuln CurrentChecklistItem;
	
	/**
	 * Builds the whole tab from the driver's checklist, so the driver must already hold a
	 * checklist: its target fields, technology area and name are read here. STIGs and vulns are
	 * not loaded yet; initSTIGList does that afterwards.
	 */
	public ChecklistViewTab(SytaVan sytaVan, ChecklistDriver ChecklistDriver)
	{
            //get screen sizes
            Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
            //set variables
            this.sytaVan = sytaVan;
            this.ChecklistDriverParent = ChecklistDriver;
            this.CurrentChecklistItem = null;

	//Right Column Display
            RightColumnScrollPane = new ScrollPane();
            // A wide preferred width lets the rule display take the largest share of the window;
            // fit-to-width and fit-to-height stretch its content to the viewport.
            RightColumnScrollPane.setPrefWidth(1000);
            RightColumnScrollPane.setFitToWidth(true);
            RightColumnScrollPane.setFitToHeight(true);
            RightColumnScrollPane.setStyle(PrefSet.getPS().getJfxTableDefault());
	//Left Column Display
            LeftPane = new VBox(5.0);
            //create Middle Column Display
            VBox MiddlePane = new VBox(2.0);
            LeftPane.setFillWidth(true);
            MiddlePane.setMinWidth(5);
            ScrollPane MiddleColScrollPane = new ScrollPane();
            // The middle scroll pane is sized to 90% of the usable screen height, taken from the
            // primary screen's visual bounds above.
            MiddleColScrollPane.setPrefHeight(bounds.getHeight() * .9);
            MiddleColScrollPane.setContent(MiddlePane);
            //Root split pane holding the three columns
            RootPane = new SplitPane();
            RootPane.setDividerPositions(0.3f, 0.5f, 0.8f);
            // Item order sets column order: left panel, vuln table, right rule display.
            RootPane.getItems().addAll(LeftPane, MiddlePane, RightColumnScrollPane);
            RootPane.setFocusTraversable(true);
            //Resizing Restricted on RootPane
            SplitPane.setResizableWithParent(LeftPane, false);
            SplitPane.setResizableWithParent(MiddlePane, false);
            SplitPane.setResizableWithParent(RightColumnScrollPane, false);
            //////////////////////////////////////////////////////////////////////////////////////////////////////////
            //Begin Main List Column///////////////////////////////////////////////////////////////////////////////////
            LeftPane.setMinWidth(5);
            LeftPane.setAlignment(Pos.TOP_LEFT);
            //Vuln DISPLAY GUI
            ArrayList<VulnTable.DispColumn> VulnColumns = new ArrayList<VulnTable.DispColumn>();
            // The chosen columns are handed to VulnTable together with this tab.
            VulnColumns.add(VulnTable.DispColumn.CheckState);
            VulnColumns.add(VulnTable.DispColumn.VulID);
            VulnColumns.add(VulnTable.DispColumn.STIGID);
            VulnColumns.add(VulnTable.DispColumn.RuleID);
            VulnColumns.add(VulnTable.DispColumn.CCI);
            VulnColumns.add(VulnTable.DispColumn.STIGName);
            VDisplay = new VulnTable(this, VulnColumns);
            // TV is kept as a local because the Ctrl+1 handler below captures it to move focus
            // into the table.
            TableView TV = VDisplay.createTable();
            VBox MiddleTopBox = new VBox(5.0);
            // Both the box and the table may grow vertically, so the table takes the middle
            // column's spare height above its status bar.
            VBox.setVgrow(MiddleTopBox, Priority.ALWAYS);
            VBox.setVgrow(TV, Priority.ALWAYS);
            MiddleTopBox.getChildren().addAll(TV, VDisplay.createTableStatusBar());
            MiddlePane.getChildren().addAll(MiddleTopBox);
            
            //For Checklists, there is a TargetPane for user entered data
            myTargetPane = new TargetPane(ChecklistDriverParent);
            // The pane is registered with the driver before its fields are filled from the
            // checklist below.
            TitledPane TargetTPane = myTargetPane.createTargetPane();
            TargetTPane.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
            ChecklistDriverParent.setTargetPane(myTargetPane);
            //Sync the Target Pane with fields coming from the ckl file
            //set the target type first
            if(!ChecklistDriverParent.getChecklist().getIsComputing().isEmpty())
            {
                // A stored asset type wins; when the checklist has none, the pane's own default is
                // copied into the checklist instead, so both agree from the start.
                myTargetPane.setAssetType(ChecklistDriverParent.getChecklist().getIsComputing());
            }
            else
                ChecklistDriverParent.getChecklist().setIsComputing(myTargetPane.getAssetType());
            //now Sync the target pane
            myTargetPane.setMarking(ChecklistDriverParent.getChecklist().getMarking());
            // Only marking, host name, IP, MAC and GUID are copied into the pane here, while
            // updateChecklistWithCurrentFieldValues writes more fields back, including FQDN, role,
            // web or DB, site and instance.
            myTargetPane.setHostName(ChecklistDriverParent.getChecklist().getHostName());
            myTargetPane.setIPAddress(ChecklistDriverParent.getChecklist().getIPAddress());
            myTargetPane.setMAC(ChecklistDriverParent.getChecklist().getMACAddress());
            myTargetPane.setGUID(ChecklistDriverParent.getChecklist().getGUID());
                        
            //Totals in TitledPane
            TitledPane TotalsTitled = new TitledPane();
            TotalsTitled.setText("Totals");
            // Tall preferred height so the totals pane keeps room for both the count grid and its
            // pie chart.
            TotalsTitled.setPrefHeight(600);
            TotalsTitled.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
            //create tab pane for severity totals
            TotalsTabPane = new TabPane();
            //overall totals
            Label OverallTitle = new Label("Overall Totals");
            OverallTitle.setFont(Font.font("Segoe UI", FontWeight.BOLD, 12));
            TotalsTab = new Tab();
            TotalsTab.setClosable(false);
            GridPane OverallGrid = new GridPane();
            // Captions sit in columns 0 and 3 and counts in columns 1 and 4; column 2 stays empty,
            // spacing the two pairs apart. The same layout is repeated for each CAT grid.
            OverallGrid.add(new Label("Open: "), 0, 0);
            OverallGrid.add(overallOpen, 1, 0);
            overallOpen.setStyle("-fx-font-weight: bold");
            OverallGrid.add(new Label("Not a Finding: "), 0, 1);
            OverallGrid.add(overallNF, 1, 1);
            overallNF.setStyle("-fx-font-weight: bold");
            OverallGrid.add(new Label("Not Reviewed: "), 3, 0);
            OverallGrid.add(overallNR, 4, 0);
            overallNR.setStyle("-fx-font-weight: bold");
            OverallGrid.add(new Label("Not Applicable: "), 3, 1);
            OverallGrid.add(overallNA, 4, 1);
            overallNA.setStyle("-fx-font-weight: bold");
            // Row 5 is placed below the two count rows; the label is hidden, so only the CAT tabs
            // show a total.
            OverallGrid.add(overallTotal, 1, 5);
            overallTotal.setStyle("-fx-font-weight: bold");
            overallTotal.setVisible(false);
            // The -10 bottom inset pulls the chart closer to the grid than on the CAT tabs, which
            // use 20.
            OverallGrid.setPadding(new Insets(20, 5, -10, 5));
            // Only the first column gets a fixed width of 100, so the first captions line up; the
            // remaining columns size to their content.
            OverallGrid.getColumnConstraints().add(new ColumnConstraints(100));
            OverallGrid.setAlignment(Pos.CENTER);
            OverallGrid.setHgap(10);
                  
            chart = new PieChart(pieChartData);
            // Animation is off so each refill from updatePieChartDataList redraws at once; slice
            // labels are hidden and the legend, recoloured by setPieChartColors, names the states.
            chart.setAnimated(false);
            chart.setLabelsVisible(false);
            chart.setPadding(new Insets(0,0,0,0));
            
            
            //separate into a vbox, put the grid in, then the chart
            VBox TotalsVBox = new VBox(0.0);
            TotalsVBox.getChildren().addAll(OverallGrid, chart);
                    
                    
            TotalsTab.setContent(TotalsVBox);
            // The tab text comes from this label, and the selection listener below matches on the
            // exact text "Overall Totals"; renaming one means renaming the other. The same holds
            // for "CAT I", "CAT II" and "CAT III".
            TotalsTab.setText(OverallTitle.getText());
            //set up cat 1 totals
            Label Cat1Title = new Label("CAT I");
            Cat1Title.setFont(Font.font("Segoe UI", FontWeight.BOLD, 12));
            Cat1Tab = new Tab();
            Cat1Tab.setClosable(false);
            GridPane Cat1Grid = new GridPane();
            Cat1Grid.add(new Label("Open: "), 0, 0);
            Cat1Grid.add(cat1Open, 1, 0);
            cat1Open.setStyle("-fx-font-weight: bold");
            Cat1Grid.add(new Label("Not a Finding: "), 0, 1);
            Cat1Grid.add(cat1NF, 1, 1);
            cat1NF.setStyle("-fx-font-weight: bold");
            Cat1Grid.add(new Label("Not Reviewed: "), 3, 0);
            Cat1Grid.add(cat1NR, 4, 0);
            cat1NR.setStyle("-fx-font-weight: bold");
            Cat1Grid.add(new Label("Not Applicable: "), 3, 1);
            Cat1Grid.add(cat1NA, 4, 1);
            cat1NA.setStyle("-fx-font-weight: bold");
            // Unlike the overall grid, each CAT grid shows its total with a caption in row 6.
            Cat1Grid.add(new Label("Total: "), 0, 6);
            Cat1Grid.add(cat1Total, 1, 6);
            cat1Total.setStyle("-fx-font-weight: bold");
            Cat1Grid.setPadding(new Insets(20, 5, 20, 5));
            Cat1Grid.getColumnConstraints().add(new ColumnConstraints(100));
            Cat1Grid.setAlignment(Pos.CENTER);
            Cat1Grid.setHgap(10);    
                    
            // Built like the overall chart, but on its own data list so each severity keeps its
            // own slices.
            cat1Chart = new PieChart(pieChart1Data);
            cat1Chart.setAnimated(false);
            cat1Chart.setLabelsVisible(false);
            cat1Chart.setPadding(new Insets(0,0,0,0));
            
            //add grid and graph to vbox
            VBox Cat1VBox = new VBox(0.0);
            Cat1VBox.getChildren().addAll(Cat1Grid, cat1Chart);            
                    
            Cat1Tab.setContent(Cat1VBox);
            Cat1Tab.setText(Cat1Title.getText());
            //set up cat 2 totals
            Label Cat2Title = new Label("CAT II");
            Cat2Title.setFont(Font.font("Segoe UI", FontWeight.BOLD, 12));
            Cat2Tab = new Tab();
            Cat2Tab.setClosable(false);
            GridPane Cat2Grid = new GridPane();
            Cat2Grid.add(new Label("Open: "), 0, 0);
            Cat2Grid.add(cat2Open, 1, 0);
            cat2Open.setStyle("-fx-font-weight: bold");
            Cat2Grid.add(new Label("Not a Finding: "), 0, 1);
            Cat2Grid.add(cat2NF, 1, 1);
            cat2NF.setStyle("-fx-font-weight: bold");
            Cat2Grid.add(new Label("Not Reviewed: "), 3, 0);
            Cat2Grid.add(cat2NR, 4, 0);
            cat2NR.setStyle("-fx-font-weight: bold");
            Cat2Grid.add(new Label("Not Applicable: "), 3, 1);
            Cat2Grid.add(cat2NA, 4, 1);
            cat2NA.setStyle("-fx-font-weight: bold");
            Cat2Grid.add(new Label("Total: "), 0, 6);
            Cat2Grid.add(cat2Total, 1, 6);
            cat2Total.setStyle("-fx-font-weight: bold");
            Cat2Grid.setPadding(new Insets(20, 5, 20, 5));
            Cat2Grid.getColumnConstraints().add(new ColumnConstraints(100));
            Cat2Grid.setAlignment(Pos.CENTER);
            Cat2Grid.setHgap(10);
                 
            cat2Chart = new PieChart(pieChart2Data);
            cat2Chart.setAnimated(false);
            cat2Chart.setLabelsVisible(false);
            cat2Chart.setPadding(new Insets(0,0,0,0));
            
            //add to the vbox
            VBox Cat2VBox = new VBox(0.0);
            Cat2VBox.getChildren().addAll(Cat2Grid, cat2Chart);

            Cat2Tab.setContent(Cat2VBox);
            Cat2Tab.setText(Cat2Title.getText());
            //set up cat 3 totals
            Label Cat3Title = new Label("CAT III");
            Cat3Title.setFont(Font.font("Segoe UI", FontWeight.BOLD, 12));
            Cat3Tab = new Tab();
            Cat3Tab.setClosable(false);
            GridPane Cat3Grid = new GridPane();
            Cat3Grid.add(new Label("Open: "), 0, 0);
            Cat3Grid.add(cat3Open, 1, 0);
            cat3Open.setStyle("-fx-font-weight: bold");
            Cat3Grid.add(new Label("Not a Finding: "), 0, 1);
            Cat3Grid.add(cat3NF, 1, 1);
            cat3NF.setStyle("-fx-font-weight: bold");
            Cat3Grid.add(new Label("Not Reviewed: "), 3, 0);
            Cat3Grid.add(cat3NR, 4, 0);
            cat3NR.setStyle("-fx-font-weight: bold");
            Cat3Grid.add(new Label("Not Applicable: "), 3, 1);
            Cat3Grid.add(cat3NA, 4, 1);
            cat3NA.setStyle("-fx-font-weight: bold");
            Cat3Grid.add(new Label("Total: "), 0, 6);
            Cat3Grid.add(cat3Total, 1, 6);
            cat3Total.setStyle("-fx-font-weight: bold");
            Cat3Grid.setPadding(new Insets(20, 5, 20, 5));
            Cat3Grid.getColumnConstraints().add(new ColumnConstraints(100));
            Cat3Grid.setAlignment(Pos.CENTER);
            Cat3Grid.setHgap(10);
                    
            cat3Chart = new PieChart(pieChart3Data);
            cat3Chart.setAnimated(false);
            cat3Chart.setLabelsVisible(false);
            cat3Chart.setPadding(new Insets(0,0,0,0));
            
            //add to the vbox
            VBox Cat3VBox = new VBox(0.0);
            Cat3VBox.getChildren().addAll(Cat3Grid, cat3Chart);

            Cat3Tab.setContent(Cat3VBox);
            Cat3Tab.setText(Cat3Title.getText());
                
        //add tabs
            TotalsTabPane.getTabs().addAll(TotalsTab, Cat1Tab, Cat2Tab, Cat3Tab);
            TotalsTitled.setContent(TotalsTabPane);

            //STIG LIST DISPLAY GUI
            //stig title list box
            ArrayList<STIGDispColumn> stigColumns = new ArrayList<STIGDispColumn>();
            stigColumns.add(STIGDispColumn.Check);
            stigColumns.add(STIGDispColumn.STIGName);
            stigColumns.add(STIGDispColumn.Score);
            stigColumns.add(STIGDispColumn.STIGVersion);
            stigColumns.add(STIGDispColumn.ReleaseID);
            // The STIG list gets this tab and its columns in the order listed.
            STIGView = new StigList_Checklist(this, stigColumns);
            STIGListTP = new TitledPane();
            STIGListTP.setText("STIGs");
            STIGListTP.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
            Node STIGListNode = STIGView.createTable();
            STIGListNode.setOpacity(90);
            STIGListTP.setContent(STIGListNode); 

            //Filtering
            FilPane = new FilterPane(this, this.ChecklistDriverParent);
            TitledPane FilterTitled = new TitledPane();
            FilterTitled.setText("Technology Area");
            FilterTitled.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
    //Change listener to update checklist severity tab selection 
            TotalsTabPane.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() 
            {
                @Override
                public void changed(ObservableValue<? extends Tab> ov, Tab t, Tab t1) 
                {
                    //0:OverAll, 1:cat1, 2:cat2, 3:cat3
                    int TabIndex = 0;
                    ChecklistViewTab.this.currentTab = TabIndex;
                    // A tab text that matches none of the four cases leaves TabIndex at 0, the
                    // overall view.
                    switch (t1.getText()) 
                    {
                        case "CAT I":
                            TabIndex = 1;
                            break;
                        case "CAT II":
                            TabIndex = 2;
                            break;
                        case "CAT III":
                            TabIndex = 3;
                            break;
                        case "Overall Totals":
                            TabIndex = 0;
                            break;
                    }
                    ChecklistViewTab.this.currentTab = TabIndex;
                    // Clearing the selection first means no item picked under the previous
                    // severity stays selected in the new list.
                    ChecklistViewTab.this.VDisplay.deselectAll();
                    ChecklistViewTab.this.changeVulnList(ChecklistViewTab.this.ChecklistDriverParent.UpdateVisibleListBySeverity(TabIndex));
                    // updateDisplay also refreshes the score map, the STIG list and the table,
                    // then rebuilds the visible list for currentTab.
                    ChecklistViewTab.this.updateDisplay();
                    ChecklistViewTab.this.refreshTotals();
                    //Logging
                    Logger.getLogger(ChecklistViewTab.class.getName()).log(Level.INFO, "INFO: CT: Checklist changed vuln tab to: " + t1.getText());
                }
            });
            StackPane technologyAreaSP = new StackPane();
            VBox technologyAreaVB = new VBox(1.0);
            Label technologyAreaLabel = new Label("Select Technology Area: ");
            technologyArea = new ComboBox<String>();
            // The fixed set of choices offered to the user; the stored area set just below is
            // shown even when it is not among these items.
            ObservableList technologyAreas = FXCollections.observableArrayList(
                "Application Review", "Boundary Security", "CDS Admin Review", "CDS Technical Review", "Database Review",
                "Domain Name System (DNS)", "Exchange Server", "Host Based System Security (HBSS)", "Internal Network",
                "Mobility", "Releasable Networks (REL)", "Traditional Security", "UNIX OS", "VVOIP Review", "Web Review",
                "Windows OS", "Other Review");
            technologyArea.setItems(technologyAreas);
            // The value is set before the listener is attached, so loading the stored area neither
            // writes it back nor logs a change.
            technologyArea.setValue(ChecklistDriverParent.getChecklist().getTechnologyArea());
            Separator sep1 = new Separator();
            technologyArea.valueProperty().addListener(new ChangeListener<String>() 
            {
                @Override
                public void changed(ObservableValue<? extends String> ov, String t, String t1) 
                {
                    // Every new value, including one chosen through setTechAreaType, is written
                    // straight into the checklist.
                    ChecklistDriverParent.getChecklist().setTechnologyArea(t1);
                    Logger.getLogger(ChecklistViewTab.class.getName()).log(Level.INFO, "INFO: CT: Checklist technology area changed to: " + t1);
                }
            });
            technologyAreaSP.getChildren().add(technologyArea);
            technologyAreaSP.setPadding(new Insets(10.0));
            StackPane.setAlignment(technologyAreaSP, Pos.CENTER);

            technologyAreaVB.getChildren().addAll(technologyAreaLabel, sep1, technologyAreaSP);
            technologyAreaVB.setPadding(new Insets(5.0));
            FilterTitled.setContent(technologyAreaVB);
            VBox.setVgrow(FilterTitled, Priority.ALWAYS);

            // The checklist variant of the filter pane, placed last in the accordion.
            TitledPane FilPaneTitled = FilPane.createFilterPane(FilterPane.FilterPaneType.CHECKLIST);
            FilPaneTitled.setPrefHeight(550);
          
            //Accordion
            Accordion leftAccordion = new Accordion();
            // An Accordion keeps at most one pane expanded; the target pane is expanded by default
            // further down.
            leftAccordion.getPanes().addAll(TargetTPane, STIGListTP, FilterTitled, FilPaneTitled);
            LeftPane.getChildren().addAll(TotalsTitled, leftAccordion);
            // The totals pane is the one child of LeftPane allowed to grow vertically, so it takes
            // the left column's spare height.
            VBox.setVgrow(TotalsTitled, Priority.ALWAYS);
            for (Node node : leftAccordion.getPanes())
                VBox.setVgrow(node, Priority.NEVER);
            //Styles
            LeftPane.setMinWidth(5);
            LeftPane.getStyleClass().add("LeftPane");
            LeftPane.setStyle(PrefSet.getPS().getJfxBackground());
            LeftPane.setPrefWidth(300);
            // Both right-column views must exist before swapRDisplay, which puts one of them into
            // the right scroll pane.
            RDisplay = new Checklist_Rule_Display();
            SDV_Set = new Ckl_SDV_Setup(this, true);
            swapRDisplay();
            ChecklistTab = new Tab();
            // Closable, so the close-request handler below decides whether a close goes ahead.
            ChecklistTab.setClosable(true);
            ChecklistTab.setText(ChecklistDriverParent.getCklName());
            ChecklistTab.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
            //add listener for checklist change
            ChecklistDriverParent.getChecklist().addChangeListener(() ->
            {
                String TabName = ChecklistDriverParent.getCklName();
                if(ChecklistDriverParent.getChecklist().isChanged())
                    TabName = "*" + TabName;
                ChecklistTab.setText(TabName);
            });
            //Stop tab close if there are unsaved changes
            ChecklistTab.setOnCloseRequest(t -> 
            {
                // Closing with unsaved changes asks first. Cancel consumes the event, so the tab
                // stays open. Save and close runs fireSave, the same call Ctrl+S makes. If the
                // checklist still reports changes afterwards, the save is taken as failed and the
                // close is vetoed too. Close without saving lets the event through.
                if(ChecklistDriverParent.getChecklist().isChanged())
                {
                    //save option
                    Alert alert = new Alert(AlertType.CONFIRMATION, "There are unsaved changes to Checklist '" +  ChecklistDriverParent.getCklName() + "'.  Are you sure you want to close the checklist without saving?");
                    // Using the preferred height as the minimum lets the dialog grow to show the
                    // whole message.
                    alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
                    // The default buttons are replaced by three custom ones. The code checks which
                    // of these was pressed; Escape and the window's close box answer with the
                    // CANCEL_CLOSE one, Cancel, which Enter presses too.
                    alert.getDialogPane().getButtonTypes().clear();
                    ButtonType saveButton = new ButtonType("Save and close", ButtonData.APPLY);
                    ButtonType closeButton = new ButtonType("Close without saving", ButtonData.OTHER);
                    ButtonType cancelButton = new ButtonType("Cancel", ButtonData.CANCEL_CLOSE);
                    alert.getDialogPane().getButtonTypes().addAll(closeButton, saveButton, cancelButton);
                    ((Button) alert.getDialogPane().lookupButton(cancelButton)).setDefaultButton(true);
                    alert.setHeaderText("Unsaved Changes");
                    // Application-modal and owned by the primary stage, so the main window is
                    // blocked until one of the three buttons is chosen.
                    alert.initModality(Modality.APPLICATION_MODAL);
                    alert.initOwner(sytaVan.getPrimaryStage());
                    Optional<ButtonType> button = alert.showAndWait();
                    if(cancelButton.equals(button.get()))
                        t.consume();
                    if(saveButton.equals(button.get()))
                    {
                        ChecklistDriverParent.fireSave();
                        //save failed, keep the tab open
                        if(ChecklistDriverParent.getChecklist().isChanged())
                            t.consume();
                    }
                }
            });
            // RootPane becomes the tab content, so the key handler set on it below sees keys typed
            // inside the tab.
            ChecklistTab.setContent(RootPane);
            //preset the target pane as expanded
            leftAccordion.setExpandedPane(TargetTPane);
            //set dividers
            RDisplay.setDividers();
            //onKeyPress
            RootPane.setOnKeyPressed((KeyEvent KE1) ->
            {
                // Ctrl+S saves through fireSave and Ctrl+1 focuses the vuln table. Ctrl+2 to 4
                // focus the status, finding details and comment controls. Both the Classic and the
                // formatted variants are asked for focus because swapRDisplay shows only one of
                // them.
                if(KE1.isControlDown())
                {
                    // Keys pressed without Ctrl, and Ctrl combinations other than these, are
                    // ignored here.
                    switch(KE1.getCode())
                    {
                        case S:
                            // The same save path as the close dialog's "Save and close" button.
                            ChecklistDriverParent.fireSave();
                            break;
                        case DIGIT1:
                        case NUMPAD1:
                            TV.requestFocus();
                            break;
                        case DIGIT2:
                        case NUMPAD2:
                            SDV_Set.getVulnTabPane().requestFocus();
                            RDisplay.getStatusBox().requestFocus();
                            break;
                        case DIGIT3:
                        case NUMPAD3:
                            SDV_Set.getFDPanel().requestFocus();
                            RDisplay.getFDPanel().requestFocus();
                            break;
                        case DIGIT4:
                        case NUMPAD4:
                            SDV_Set.getComPanel().requestFocus();
                            RDisplay.getComPanel().requestFocus();
                            break;
                    }
                }
            });
            //On change of tabs, change the active menubar and set focus to new tab
            ChecklistTab.setOnSelectionChanged(new EventHandler<Event>() 
            {
                @Override
                public void handle(Event t) 
                {
                    // JavaFX fires this handler both when the tab becomes selected and when it
                    // loses selection; each run installs this checklist's menu bar at the top of
                    // the main pane.
                    SytaVan.getSV().getMainPane().setTop(ChecklistDriverParent.getMenuBar());
                    // Focus goes to RootPane, which holds the Ctrl key handler, so shortcuts work
                    // straight after switching tabs.
                    ChecklistViewTab.this.ChecklistTab.getContent().requestFocus();
                    // Inside the anonymous handler, this is the handler object, so the logged hash
                    // belongs to the handler rather than to the tab.
                    Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.INFO,"INFO: CT: Switched to/from Checklist: " + this.hashCode());
                }
            });
            // Runs only after a close the request handler let through; the main application is
            // then told to drop this checklist's driver.
            ChecklistTab.setOnClosed((Event t) -> 
            {
                Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.INFO,"INFO: CT: Checklist Closed");
                sytaVan.CloseTab(ChecklistDriverParent);
            });
		
	}
	/**
	 * Opens a window listing each result reference ID that matched nothing in the checklist's
	 * STIGs, one per line. WINDOW_MODAL blocks input only to the owner window, and show returns at
	 * once, so the caller carries on while the window is open; an empty list shows the header text
	 * alone.
	 */
	public void nonMatchingResultWindow(ArrayList<String> NotFoundResultIDs)
	{
		Stage CKLImportWindow = new Stage();
		CKLImportWindow.initModality(Modality.WINDOW_MODAL);
		CKLImportWindow.initOwner(getPrimaryStage().getScene().getWindow());
		String ResultReferenceIDs = "";
		for(int i = 0; i < NotFoundResultIDs.size(); i++)
			ResultReferenceIDs += NotFoundResultIDs.get(i) + "\n";
		TextArea Header = new TextArea("Result Reference ID(s) Not Found in the Checklist STIG(s):\n\n" + ResultReferenceIDs);
		Header.setEditable(false);
		ScrollPane CKLImportScrollPane = new ScrollPane();
		CKLImportScrollPane.setContent(Header);
		CKLImportScrollPane.setFitToHeight(true);
		CKLImportScrollPane.setFitToWidth(true);
		// The scene is 400 by 300; the text area fills it because the scroll pane fits its content
		// to width and height.
		Scene CKLImportScene = new Scene(CKLImportScrollPane, 400, 300);
		CKLImportWindow.setScene(CKLImportScene);
		CKLImportWindow.setTitle("Warning! Extraneous Result Found!");
		CKLImportWindow.show();
	}
	/**
	 * Call once the driver has its STIGs. It refreshes the STIG list, then makes every driver STIG
	 * current through changeCurrentSTIG, passing a separate ArrayList that holds the same STIG
	 * objects; that rebuilds the visible vulns for the selected severity and refreshes totals.
	 */
	public void initSTIGList()
	{
		//Update STIG Tab info and displays
		updateSTIGTabGUI();
		//load up vulns for all STIGs of the checklist
		ArrayList<STIG> currentSTIGs = new ArrayList<STIG>();
		for(int i = 0; i < ChecklistDriverParent.getSTIGs().size(); i++)
			currentSTIGs.add(ChecklistDriverParent.getSTIGs().get(i));
		changeCurrentSTIG(currentSTIGs);
                refreshTotals();
	}
        public void updateModelFromTotals(Map<String,Integer> map, Label openLabel, Label nfLabel, Label nrLabel, Label naLabel, Label total, int type)
    {
        Iterator iter = map.keySet().iterator();
        while(iter.hasNext())
        {
            Object obj = iter.next();
            if(obj.equals("O"))
                openLabel.textProperty().set(map.get(obj).toString());
            else if(obj.equals("NF"))
                nfLabel.textProperty().set(map.get(obj).toString());
            else if(obj.equals("NR"))
                nrLabel.textProperty().set(map.get(obj).toString());
            else if(obj.equals("NA"))
                naLabel.textProperty().set(map.get(obj).toString());
            else if(obj.equals("Total"))
                total.textProperty().set(map.get(obj).toString());
        }
        //also update the pie charts
        switch(type)
        {
            // After the list is refilled, the legend labels are looked up on that chart so
            // setPieChartColors can recolour them and the new slices.
            case 0:
                updatePieChartDataList(type, pieChartData, map);
                setPieChartColors(pieChartData, chart.lookupAll("Label.chart-legend-item"));  
                break;
            case 1:
                updatePieChartDataList(type, pieChart1Data, map);
                setPieChartColors(pieChart1Data, cat1Chart.lookupAll("Label.chart-legend-item")); 
                break;
            case 2:
                updatePieChartDataList(type, pieChart2Data, map);
                setPieChartColors(pieChart2Data, cat2Chart.lookupAll("Label.chart-legend-item")); 
                break;
            case 3:
                updatePieChartDataList(type, pieChart3Data, map);
                setPieChartColors(pieChart3Data, cat3Chart.lookupAll("Label.chart-legend-item")); 
                break;
        }
    }
    /**
     * Clears the list and adds one slice per recognised key, named as in the legend, in the order
     * the map's key set yields them. Total gets no slice, since it is the sum of the others.
     * Counts become doubles through their string form, so 7 becomes 7.0.
     */
    public void updatePieChartDataList(int type, ObservableList<PieChart.Data> data, Map<String,Integer> map)
    {
        data.clear();
        Iterator iter = map.keySet().iterator();
        while(iter.hasNext())
        {
            Object obj = iter.next();
            if(obj == "O")
                data.add(new PieChart.Data("Open", Double.parseDouble(map.get(obj).toString())));
            else if(obj == "NF")
                data.add(new PieChart.Data("Not a Finding", Double.parseDouble(map.get(obj).toString())));
            else if(obj == "NR")
                data.add(new PieChart.Data("Not Reviewed", Double.parseDouble(map.get(obj).toString())));
            else if(obj == "NA")
                data.add(new PieChart.Data("Not Applicable", Double.parseDouble(map.get(obj).toString())));
        }
    }
    /**
     * Copies every TargetPane field into the checklist, then, when a vuln is loaded in SDV_Set,
     * stores the panels' notes, comment and selected check state into it through
     * updateChecklistItem, so edits made since the last selection change reach the item.
     */
    public void updateChecklistWithCurrentFieldValues()
    {  	
        //update checklist 	
        ChecklistDriverParent.getChecklist().setIsComputing(myTargetPane.getAssetType());
        ChecklistDriverParent.getChecklist().setMarking(myTargetPane.getMarking());
        ChecklistDriverParent.getChecklist().setHostName(myTargetPane.getHostName());
        ChecklistDriverParent.getChecklist().setIPAddress(myTargetPane.getIPAddress());
        ChecklistDriverParent.getChecklist().setMACAddress(myTargetPane.getMAC());
        ChecklistDriverParent.getChecklist().setFullyQualifiedDN(myTargetPane.getFQDN());
        ChecklistDriverParent.getChecklist().setGUID(myTargetPane.getGUID());
        ChecklistDriverParent.getChecklist().setRole(myTargetPane.getRole());
        ChecklistDriverParent.getChecklist().setBIsWebDB(myTargetPane.isWebOrDB());
        ChecklistDriverParent.getChecklist().setSite(myTargetPane.GetSite());
        ChecklistDriverParent.getChecklist().setInstance(myTargetPane.GetInstance());
        //user entered data that is stored in vuln items both in checklist and visible list
        //ensure the Vuln objects are updated in case the vuln object changes aren't saved
        //to the VulnItem objects.
        if(CurrentChecklistItem != null)
            ChecklistDriverParent.updateChecklistItem(CurrentChecklistItem, SDV_Set.getFDPanel().getText(), SDV_Set.getComPanel().getText(), Vuln.CheckState.fromInt((int)SDV_Set.getSDV().getCheckToggleGroup().getSelectedToggle().getUserData()));    	
    }
    public void setTechAreaType(String Area)
    {
    	// Selecting through the selection model changes the combo box value, so the constructor's
    	// value listener also writes Area into the checklist.
    	technologyArea.getSelectionModel().select(Area);
    }
    /**
     * Recolours legend entries by their text and slices by their data name: Open, Not a Finding
     * and Not Applicable take their colours from preferences, and Not Reviewed uses a fixed gray.
     * Entries with other texts are left unchanged. Slice nodes are styled directly through
     * getNode, so the slices must already have nodes.
     */
    public void setPieChartColors(ObservableList<PieChart.Data> pieChartData, Set<Node> Labels)
    {
        //set legend colors
        //could not figure out how to access the actual color circles -> so added new ones
        for(Node item: Labels)
        {
            // The lookup selector used by updateModelFromTotals names Label nodes, so the cast
            // holds for what it passes in.
            Label curItem = (Label)item;
            switch(curItem.getText())
            {    
                case "Open":
                    // A new 5-pixel circle replaces the legend graphic, giving the legend the same
                    // state colours as the slices.
                    curItem.setGraphic(new Circle(5, PrefSet.getPS().getSV_FONT_OPEN1_COLOR_RGB_FX()));
                    break;
                case "Not a Finding":
                    curItem.setGraphic(new Circle(5, PrefSet.getPS().getSV_FONT_NAF_COLOR_RGB_FX()));
                    break;
                case "Not Reviewed":
                    curItem.setGraphic(new Circle(5, Color.rgb(125,125,125)));//default gray
                    break;
                case "Not Applicable":
                    curItem.setGraphic(new Circle(5, PrefSet.getPS().getSV_FONT_NA_COLOR_RGB_FX()));
                    break;
            }
        }
        //set slice colors
        for(PieChart.Data item: pieChartData)
        {
            switch(item.getName())
            {
                case "Open":
                    item.getNode().setStyle(PrefSet.getPS().getOpenPieColor());
                    break;
                case "Not a Finding":
                    item.getNode().setStyle(PrefSet.getPS().getNFPieColor());
                    break;
                case "Not Reviewed":
                    item.getNode().setStyle("-fx-pie-color: gray;");
                    break;
                case "Not Applicable":
                    item.getNode().setStyle(PrefSet.getPS().getNAPieColor());
                    break;
            }
        }
    }
    //File related operations
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////
    //File Selection Window 
    private File getSaveFileName()
    {
        // Offers a .ckl save dialog over the primary stage, starting in currentFileDirectory when
        // that is set. showSaveDialog returns null on cancel, and that result goes to
        // FileChooserUtils.getCanonicalFile as it is.
        FileChooser fileChooser = new FileChooser();
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Checklist files(*.ckl)", "*.ckl"));
        if (currentFileDirectory != null && !currentFileDirectory.equals("")) 
        {
            FileChooserUtils.applyMRUDirectory(fileChooser, currentFileDirectory);
        }
        return FileChooserUtils.getCanonicalFile(fileChooser.showSaveDialog(sytaVan.getPrimaryStage()));
    }
    //getters   
    public Checklist_Rule_Display getRDisplay(){ return RDisplay;}
    /**
     * Exposes the middle-column table used for the vuln list.
     */
    public VulnTable getVulnTable(){return VDisplay;}
    //Shows the SDV for the Classic style, the RDisplay otherwise
    private void swapRDisplay()
    {
    	// Reads the style preference on every call, so graphicsUpdate can run it again after a
    	// style change to switch the right column without rebuilding the tab.
    	if(PrefSet.getPS().getStyle().contains("Classic"))//SDV
            RightColumnScrollPane.setContent(SDV_Set.getRCVBox());
	else//Formated Button Display
            RightColumnScrollPane.setContent(RDisplay.getRuleDisplay());	
    }
    /**
     * Gives callers the same driver this tab reads and writes.
     */
    public ChecklistDriver getCklDrive()
    {
        return ChecklistDriverParent;
    }
	public void setMultipleSelections() 
	{
		// Not currently implemented
	}
	/**
	 * Returns 0 to 3 as set by the severity tab listener.
	 */
	public int getSevTab()
	{
		return currentTab;
	}
	public final Tab getTab()
	{
		return ChecklistTab;
	}
	/**
	 * Sets the bare checklist name, so any * marker is dropped until the next change notice.
	 */
	public void setTabName()
	{
		ChecklistTab.setText(ChecklistDriverParent.getCklName());
	}
	/**
	 * A null list clears the view through changeVulnList(null). Otherwise the driver takes the new
	 * current STIGs and the visible list is rebuilt for currentTab, so the chosen severity stays
	 * applied.
	 */
	@Override
    public void changeCurrentSTIG(ArrayList<STIG> CurSTIG) 
    {
    	if (CurSTIG == null) 
            changeVulnList(null);
    	else
    	{
            ChecklistDriverParent.UpdateCurrentSTIGList(CurSTIG);
            changeVulnList(ChecklistDriverParent.UpdateVisibleListBySeverity(currentTab));
    	} 
    }
	/**
	 * Replaces the checklist's STIGs with UpdatedList and makes the same list current. The first
	 * changeVulnList shows the severity-filtered list and stores it on the driver; the second
	 * shows whatever getVisibleVulnList then returns.
	 */
	@Override
	public void RemoveSTIGs(ArrayList<STIG> UpdatedList) 
	{
            ChecklistDriverParent.getChecklist().setSTIGs(UpdatedList);
            //Update the current list
            ChecklistDriverParent.UpdateCurrentSTIGList(UpdatedList);
            //Update the severity count and label
            changeVulnList(ChecklistDriverParent.UpdateVisibleListBySeverity(currentTab));
            //Update the GUI
            changeVulnList(ChecklistDriverParent.getVisibleVulnList());
	}
	/**
	 * Final, and called from initSTIGList and updateDisplay; in updateDisplay it runs after
	 * updateScoreMap.
	 */
	@Override
	public final void updateSTIGTabGUI()
	{
		ArrayList<STIG> currentSTIGs = ChecklistDriverParent.getSTIGs();
		STIGView.changeSTIGList(currentSTIGs);
	}
    /**
     * Fetches four totals maps by severity key, "none" for the overall tab, "high" for CAT I,
     * "medium" for CAT II and "low" for CAT III, and writes each into its own labels and chart.
     * All four tabs are refreshed whichever one is selected.
     */
    public void refreshTotals()
    {
        updateModelFromTotals(ChecklistDriverParent.getTotalsCount("none"), overallOpen, overallNF, overallNR, overallNA, overallTotal, 0);
        updateModelFromTotals(ChecklistDriverParent.getTotalsCount("high"), cat1Open, cat1NF, cat1NR, cat1NA, cat1Total, 1);
        updateModelFromTotals(ChecklistDriverParent.getTotalsCount("medium"), cat2Open, cat2NF, cat2NR, cat2NA, cat2Total, 2);
        updateModelFromTotals(ChecklistDriverParent.getTotalsCount("low"), cat3Open, cat3NF, cat3NR, cat3NA, cat3Total, 3);
    }
	/**
	 * Every change to the vuln list passes through here. The list is stored on the driver before
	 * the table is reloaded, the boolean returned by VDisplay.changeVulnList is handed to
	 * selectionMonitor, and totals are refreshed last. A null list from changeCurrentSTIG is
	 * passed on as is.
	 */
	@Override
	public void changeVulnList(ArrayList<Vuln> VulnList) 
	{
            ChecklistDriverParent.setVisibleVulnList(VulnList);
            boolean isFirstLoad = VDisplay.changeVulnList(VulnList);
            VDisplay.selectionMonitor(isFirstLoad);
            refreshTotals();
	}

	/**
	 * newVul starts as a fresh blank Vuln, so a null item takes the first branch with that blank
	 * vuln; the else branch runs only when the item's getVuln returns null. In both cases the
	 * driver's current and selected vuln are set and the rule display is updated.
	 */
	@Override
	public void changeCurrentRule(VulnTableItem selectedItem) 
	{
	//        Set the vuln object in the vuln table object that will get selected
	Vuln newVul = new Vuln();
		if(selectedItem != null)
                    newVul = selectedItem.getVuln();
		//Synchronize
		if(newVul != null)
		{
			//Update Current Selected Entry
			ChecklistDriverParent.setCurrentVuln(newVul);//intermediate
			ChecklistDriverParent.setCurrentSelectedVuln(newVul);
			//Update Rule Display
			updateRuleDisplay(newVul);
		}
                else
                { //no vuln behind the item, show a blank one
                    Vuln blankVuln = new Vuln();
                    ChecklistDriverParent.setCurrentVuln(blankVuln);
                    ChecklistDriverParent.setCurrentSelectedVuln(blankVuln);
                    updateRuleDisplay(blankVuln);
                }
	}

	/**
	 * Stores the selected vulns on the driver, where GetCurrentSelectedVuls reads them back.
	 */
	@Override
	public void updateCurrentSelectedVuls(ArrayList<Vuln> varray, boolean MultipleSelect) 
	{
		ChecklistDriverParent.setCurrentVulns(varray);
	}
	/**
	 * Hands the vuln to the driver's updateVulnItem; updateDisplay calls this with the driver's
	 * current vuln.
	 */
	public void updateAllVulnListStatus(Vuln workingVuln)
	{
            ChecklistDriverParent.updateVulnItem(workingVuln);
	}
	/**
	 * Score map, STIG list and table are refreshed inside a try, so an exception there is logged
	 * at SEVERE and the visible list is still rebuilt for currentTab afterwards. The driver's
	 * current vuln is then passed to updateAllVulnListStatus.
	 */
	@Override
	public void updateDisplay() 
	{
            try
            {
                //Update the score colors
                ChecklistDriverParent.updateScoreMap();
                updateSTIGTabGUI();
                VDisplay.UpdateDisplay();
            }catch(Exception e)
            {
                Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.SEVERE,"SEVERE: CT: An exception occurred while updating the Checklist display");
            }
            changeVulnList(ChecklistDriverParent.UpdateVisibleListBySeverity(currentTab));
            updateAllVulnListStatus(GetCurrentSelectedVul());
	}
        //checklist specific version of rule display update, no rule list/active vuln object
        //this call will update the stig info text areas and user entered data
    @Override
    public void updateRuleDisplay(Vuln vulObj) 
    {
    	// The whole body runs only when the style contains "Classic", since only SDV_Set is filled
    	// here; in the formatted style this method changes nothing.
    	if(PrefSet.getPS().getStyle().contains("Classic"))
    	{	
            // A null vuln clears the notes and comment panels and unloads CurrentChecklistItem.
            if(vulObj == null)
            {
                CurrentChecklistItem = null;
                SDV_Set.getFDPanel().setText("");
                SDV_Set.getComPanel().setText("");
                try
                {
                    // getSelectedToggle returns null when nothing is selected, so this call can
                    // throw; the catch logs it and the panels stay cleared.
                    SDV_Set.getSDV().getCheckToggleGroup().getSelectedToggle().setSelected(false);
                }
                catch(Exception e)
                {
                    Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.SEVERE,"SEVERE: CT: Checklist rule display 1 encountered an exception while updating");
                }
            }
            else
            {
                try
                {
                    // The panels still show the previous item, so they are written back into it
                    // before switching; reselecting the same vuln skips this write.
                    if(CurrentChecklistItem != null)
                    {
                        if (!CurrentChecklistItem.equals(vulObj))
                        {
                            //store the user entered data of the previous item
                            ChecklistDriverParent.updateChecklistItem(CurrentChecklistItem, SDV_Set.getFDPanel().getText(), SDV_Set.getComPanel().getText(), Vuln.CheckState.fromInt((int)SDV_Set.getSDV().getCheckToggleGroup().getSelectedToggle().getUserData()));
                        }
                    }
                    //make the new vulnobject active
                    ChecklistDriverParent.setCurrentVuln(vulObj);
                    CurrentChecklistItem = vulObj;
                    //get the user entered data and update the display
                    SDV_Set.getFDPanel().setText(vulObj.getCHK_Notes());
                    SDV_Set.getComPanel().setText(vulObj.getCheckComment());
                    //select the CheckState toggle
                    SDV_Set.getSDV().getCheckToggleGroup().getToggles().get(Vuln.CheckState.toInt(vulObj.getCheckState())).setSelected(true);
                    //update active vuln
                    ChecklistDriverParent.setCurrentVuln(vulObj);
                }catch(Exception e)
                {
                    Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.SEVERE,"SEVERE: CT: Checklist rule display 2 encountered an exception while updating");
                }
            }
            
    	//Update filters
        HashMap<String, List<String>> FilMap = new HashMap<>();
            // The STIG info area gets one map of the filter texts; the LegacyID key is filled from
            // the filter named "LegacyText".
            FilMap.put("General", FilPane.getFilterText("General"));
            FilMap.put("RuleTitle", FilPane.getFilterText("RuleTitle"));
            FilMap.put("STIGID", FilPane.getFilterText("STIGID"));
            FilMap.put("RuleID", FilPane.getFilterText("RuleID"));
            FilMap.put("VulnID", FilPane.getFilterText("VulnID"));
            FilMap.put("Severity", FilPane.getFilterText("Severity"));
            FilMap.put("LegacyID", FilPane.getFilterText("LegacyText"));
            //Update GUI
            SDV_Set.clearVulnDisp();
            //Update STIG information
            if(SDV_Set.getSDV().updateSTIGInfoTextArea(vulObj, FilMap))
                SDV_Set.addPan(0);
            //Update Discussion information
            if(SDV_Set.getSDV().updateDiscussionTextArea(vulObj, FilPane.getFilterText("Discussion")))
                SDV_Set.addPan(1);
            //Update Check content information
            if(SDV_Set.getSDV().updateCheckContentTextArea(vulObj, FilPane.getFilterText("CheckContent")))
                SDV_Set.addPan(2);
            //update fix text information
            if(SDV_Set.getSDV().updateFixTextTextArea(vulObj, FilPane.getFilterText("FixText")))
                SDV_Set.addPan(3);
            //update CCI Info
            if(SDV_Set.getSDV().updateCCITextArea(vulObj, FilPane.getFilterText("CCIText"), STIG.STIGArrayHasCCI(ChecklistDriverParent.getCurrentSTIGs())))
                SDV_Set.addPan(4);
            //Update MiscInfo
            if(SDV_Set.getSDV().updateMiscTextArea(vulObj, FilPane.getFilterText("MiscText")))
                SDV_Set.addPan(5);
        } 
    }
    @Override
	public Stage getPrimaryStage() 
	{
		// The primary stage owns this tab's dialogs and windows.
		return sytaVan.getPrimaryStage();
	}
	@Override
	public Vuln GetCurrentSelectedVul() 
	{
		// Reads the driver's current vuln, which changeCurrentRule and updateRuleDisplay set.
		return ChecklistDriverParent.getCurrentVuln();
	}
	@Override
	public ArrayList<Vuln> GetCurrentSelectedVuls() 
	{
		return ChecklistDriverParent.getCurrentVulns();
	}
	@Override
	public FilterPane getFilterPane() 
	{
		return FilPane;
	}
	/**
	 * Lists the five child display objects held here; SDV_Set is not one of them.
	 */
	@Override
	public List<DisplayObject> getChildDisplayObjects() 
	{
            ArrayList<DisplayObject> children = new ArrayList<DisplayObject>();
            children.add(STIGView);
            children.add(VDisplay);
            children.add(FilPane);
            children.add(myTargetPane);
            children.add(RDisplay);
            return children;
	}
        
    /**
     * Reapplies preferences after a change: swaps the right column, restyles the two Classic text
     * areas, and loads css/dark.css into them whenever the background style string is non-empty,
     * clearing their stylesheets otherwise. The right column then takes the background style
     * rather than the table default set in the constructor.
     */
    @Override
    public void graphicsUpdate()
    {
        //Re-render the rule displays
        swapRDisplay();
        //set darkmode
        SDV_Set.getFDPanel().setStyle(PrefSet.getPS().getJfxTextAreaStyle());
        SDV_Set.getComPanel().setStyle(PrefSet.getPS().getJfxTextAreaStyle());
        if(!PrefSet.getPS().getJfxBackground().equals(""))
        { 
            SDV_Set.getFDPanel().getStylesheets().clear();
            SDV_Set.getFDPanel().getStylesheets().add("css/dark.css");
            SDV_Set.getComPanel().getStylesheets().clear();
            SDV_Set.getComPanel().getStylesheets().add("css/dark.css");
        }
        else
        {
            SDV_Set.getFDPanel().getStylesheets().clear();
            SDV_Set.getComPanel().getStylesheets().clear();
        }
        //LeftPane and RightColumnScrollPane
        LeftPane.setStyle(PrefSet.getPS().getJfxBackground());
        RightColumnScrollPane.setStyle(PrefSet.getPS().getJfxBackground());
    }
    /**
     * Returns the driver's current STIGs, the set last passed to UpdateCurrentSTIGList.
     */
    @Override
	public Iterable<STIG> getCurrentSTIGs() 
	{
            return ChecklistDriverParent.getCurrentSTIGs();
	}
	
}

package QuavaVex.Tab_STIG;

import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;

import QuavaVex.Tab_STIG.ProfileSelect.ProfileList;
import QuavaVex.interfaces.DisplayTab;
import QuavaVex.interfaces.STIGDisplayTab;

import BeldeDor.Filter.GUI.FilterPane;
import BeldeDor.Legacy.STIGDataView.STIGs_SDV_Setup;
import BeldeDor.Rule_Display.STIGs_Rule_Display;
import BeldeDor.STIGList.StigList_Abstract;
import BeldeDor.STIGList.StigList_Explorer;
import BeldeDor.VulnTable;

import TalleZo.GlobalSettings.DisplayObject;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import sytavan.SytaVan;

/**
 * STIG Explorer tab. Builds the STIG list, filter pane, vuln table and rule display and passes user selections on to
 * the STIGDriver.
 */
public class STIGViewTab extends DisplayObject implements DisplayTab, STIGDisplayTab
{

  /** Tab Object that will be returned to the Tab Pane holder. */
  private static Tab STIGTab;
  /** Primary Application Container and GUI interactions. */
  private static SytaVan sytaVan;
  /** Local copy of the STIGDriver object for updating the UI */
  private static STIGDriver STIGDriverParent;
  /** Left Tab Pane. */
  private final VBox LeftPane;
  /**
   * RootPane and the other instance fields live inside this tab. STIGTab, sytaVan,
   * STIGDriverParent and STIGView are static, so a second instance would overwrite the ones the
   * first one uses.
   */
  private final SplitPane RootPane;
  /** Middle Pane. */
  private final ScrollPane MiddlePane;
  /** STIG View Controller Object. */
  private static StigList_Abstract STIGView;
  /** Profile Selection Controller Object. */
  private final ProfileList ProfList;
  /** Filter Text field Controller Object. */
  private final FilterPane FilPane;
  /** Vuln Display Controller Object. */
  private final VulnTable VDisplay;
  /** Right Tab Pane. */
  private ScrollPane RightColumnScrollPane;
  private VBox RightPane;
  /** Rule Display Controller Object. */
  private STIGs_SDV_Setup SDV_Set;
  private STIGs_Rule_Display RDisplay;

  /** Creates the STIG Viewer GUI */
  public STIGViewTab(SytaVan SV_Instance, STIGDriver STIGDriver)
  {

    // ProfList is built before the static driver field is assigned, so it must take the driver
    // from the parameter rather than from STIGDriverParent.
    this.ProfList = new ProfileList(STIGDriver, this);

    // Because this field is static, constructing another tab replaces the driver that every
    // instance and the tab selection handler rely on.
    STIGDriverParent = STIGDriver;

    sytaVan = SV_Instance;

    // PREPARE THE PANE ELEMENTS

    // construct the left tab pane object
    LeftPane = new VBox(5);
    LeftPane.setPrefWidth(400);

    // The driver receives the left pane here, before any of its children are added below.
    STIGDriverParent.setMainPane(LeftPane);

    // construct the middle pane object
    MiddlePane = new ScrollPane();
    MiddlePane.setPrefWidth(150);

    // construct the right tab pane object.
    RightColumnScrollPane = new ScrollPane();
    RightColumnScrollPane.setPrefWidth(1000);
    RightColumnScrollPane.setFitToWidth(true);
    RightColumnScrollPane.setFitToHeight(true);
    RightColumnScrollPane.setStyle(PrefSet.getPS().getJfxTableDefault());

    RootPane = new SplitPane();
    RootPane.getItems().addAll(LeftPane, MiddlePane, RightColumnScrollPane);
    // Positions are fractions of the split width: 0.3 places the first divider at 30 percent of
    // the width and 0.5 places the second at 50 percent.
    RootPane.setDividerPositions(0.3f, 0.50f, 0.90f);
    RootPane.setStyle(PrefSet.getPS().getJfxTableDefault());

    // Prepare the titled pane that hosts the STIG list
    TitledPane CKLSlicePane = new TitledPane();
    VBox CKLSlicePaneContentWrapper = new VBox(5);

    ArrayList<StigList_Abstract.STIGDispColumn> columnType = new ArrayList<>();
    columnType.add(StigList_Abstract.STIGDispColumn.Check);
    columnType.add(StigList_Abstract.STIGDispColumn.STIGName);
    columnType.add(StigList_Abstract.STIGDispColumn.STIGVersion);
    columnType.add(StigList_Abstract.STIGDispColumn.STIGFileName);
    columnType.add(StigList_Abstract.STIGDispColumn.ReleaseID);

    STIGView = new StigList_Explorer(this, columnType);

    // STIG table and profile dropdown on the left
    CKLSlicePaneContentWrapper.getChildren().add(STIGView.createTable());
    CKLSlicePaneContentWrapper.getChildren().add(ProfList.createProfileDropdown());

    CKLSlicePane.setText("STIGs");
    CKLSlicePane.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
    CKLSlicePane.setContent(CKLSlicePaneContentWrapper);

    // Builds STIG List and adds it to application
    LeftPane.getChildren().add(CKLSlicePane);
    FilPane = new FilterPane(this, STIGDriverParent);
    LeftPane.getChildren().add(FilPane.createFilterPane(FilterPane.FilterPaneType.STIG));
    LeftPane.setMinWidth(5);
    // This replaces the preferred width of 400 set when the pane was created, so 375 is the value
    // that applies.
    LeftPane.setPrefWidth(375);

    ArrayList<VulnTable.DispColumn> vulnColumnType = new ArrayList<>();
    vulnColumnType.add(VulnTable.DispColumn.VulID);
    vulnColumnType.add(VulnTable.DispColumn.STIGID);
    vulnColumnType.add(VulnTable.DispColumn.RuleID);
    vulnColumnType.add(VulnTable.DispColumn.CCI);
    vulnColumnType.add(VulnTable.DispColumn.STIGName);
    VDisplay = new VulnTable(this, vulnColumnType);
    TableView<VulnTable.VulnTableItem> tableView = VDisplay.createTable();
    tableView.setPrefHeight(3000);

    HBox statusBar = VDisplay.createTableStatusBar();
    VBox vb = new VBox();
    vb.getChildren().addAll(tableView, statusBar);
    MiddlePane.setContent(vb);

    // This replaces the preferred width of 150 set when the pane was created.
    MiddlePane.setPrefWidth(400);
    MiddlePane.setFitToWidth(true);
    MiddlePane.setFitToHeight(true);
    MiddlePane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
    SDV_Set = new STIGs_SDV_Setup(this, false);
    RDisplay = new STIGs_Rule_Display();
    // Must run after SDV_Set and RDisplay exist, because it reads one of them to set RightPane. It
    // already sets the scroll pane content, which the setContent call below repeats.
    swapRDisplay();
    Separator sep = new Separator();
    sep.setMinHeight(20);

    RightColumnScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
    RightColumnScrollPane.setContent(RightPane);

    // BUILD MAIN GUI
    /** Add entire GUI components to main window display */
    STIGTab = new Tab();
    STIGTab.setClosable(false);
    STIGTab.setText("STIG Explorer");
    STIGTab.setContent(RootPane);
    STIGTab.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
    Logger.getLogger(STIGViewTab.class.getName()).log(Level.INFO, "INFO: ST: STIG Explorer tab graphics Setup");

    //keep menu bar on top level
    EventHandler<Event> tabSelectionEvent;
    // onSelectionChanged fires both when the tab is selected and when it is deselected. Each time,
    // the driver's menu bar is put at the top of the main pane.
    tabSelectionEvent = new EventHandler<Event>() {
      @Override
      public void handle(Event event)
      {
        SytaVan.getSV().getMainPane().setTop(STIGDriverParent.getMenuBar());
      }
    };
    STIGTab.setOnSelectionChanged(tabSelectionEvent);
  }

  public DisplayObject getVulnTable()
  {
    return VDisplay;
  }

  @Override
  public FilterPane getFilterPane()
  {
    return FilPane;
  }

  public Tab getTab()
  {
    return STIGTab;
  }

  private void swapRDisplay()
  {
    // A style name containing Classic shows the legacy SDV layout; any other style shows the rule
    // display. RightPane is replaced on every call, so callers that style it must do so after this
    // call.
    if (PrefSet.getPS().getStyle().contains("Classic"))
      RightPane = SDV_Set.getRCVbox();
    else
      RightPane = RDisplay.getRuleDisplay();
    RightColumnScrollPane.setContent(RightPane);
  }

  /**
   * Used to update the GUI elements in this tab and its children with the information from the STIGs loaded into the data
   * model.
   */
  @Override
  public void updateSTIGTabGUI()
  {
    ArrayList<STIG> STIGlist = STIGDriverParent.getSTIGs();

    STIGView.changeSTIGList(STIGlist);
  }

  /**
   * Takes an ArrayList of STIGs and passes them into the Profile List UI object, then updates the STIGDriver and the
   * vuln table.
   *
   * @param currentSTIGs the selected STIGs, may be null or empty
   */
  @Override
  public void changeCurrentSTIG(ArrayList<STIG> currentSTIGs)
  {
    // Update the profile list with the profiles from the current set of STIGs.
    if (currentSTIGs != null && currentSTIGs.size() > 0
        && !currentSTIGs.isEmpty())
    {
      // Reached only with a non-null, non-empty list; null and empty lists both take the else
      // branch.
      ProfList.updateProfileList(currentSTIGs);

      // Update the STIGDriver with the current STIG list
      STIGDriverParent.UpdateCurrentSTIGList(currentSTIGs);

      // Update the display Table
      changeVulnList(STIGDriverParent.getVisibleVulnList());
    }
    else
    {
      // Nothing selected in main window
      ProfList.updateProfileList(currentSTIGs);

      // The driver gets an empty list rather than null. The profile list still gets the argument
      // exactly as passed, and the vuln table gets null.
      ArrayList<STIG> emptySTIGList = new ArrayList<>();

      // Update the STIGDriver with an empty STIG list
      STIGDriverParent.UpdateCurrentSTIGList(emptySTIGList);

      // Update the display Table
      changeVulnList(null);
    }
  }

  /**
   * Removes the given STIGs through the STIGDriver.
   *
   * @param currentlySelected the STIGs to remove
   */
  @Override
  public void RemoveSTIGs(ArrayList<STIG> currentlySelected)
  {
    STIGDriverParent.RemoveSTIGs(currentlySelected);
  }

  /**
   * Reads a new VulnList
   *
   * @param newVulnList the vulns to display, may be null
   */
  @Override
  public void changeVulnList(ArrayList<Vuln> newVulnList)
  {
  
    // The return value tells the selection monitor whether this is a first load. The driver
    // then stores the list exactly as passed, including null.
    boolean isFirstLoad = VDisplay.changeVulnList(newVulnList);
    VDisplay.selectionMonitor(isFirstLoad);

    // Update the STIGDriver with the visible vuln list
    STIGDriverParent.setVisibleVulnList(newVulnList);
  }

  /**
   * Updates the STIG data and finding text based on the selected Vulnerability.
   *
   * @param currentlySelectedVul the selected table row, may be null
   */
  @Override
  public void changeCurrentRule(VulnTable.VulnTableItem currentlySelectedVul)
  {
    // Starts as an empty Vuln so that a null row skips the lookup. A lookup that returns null is
    // also replaced by an empty Vuln, so this method never sets the driver's selected vuln to
    // null.
    Vuln targetV = new Vuln();
    if (currentlySelectedVul != null)
      targetV = STIGDriverParent.getVulnbyRuleID(currentlySelectedVul.getRule_ID(), currentlySelectedVul.getSTIG_UUID());

    if (targetV != null)
    {
      // Update the STIGDriver with the selected vuln
      STIGDriverParent.setCurrentSelectedVuln(targetV);

      updateRuleDisplay(targetV);
    }
    else
    {
      // No matching vuln, show an empty one
      Vuln emptyVuln = new Vuln();
      STIGDriverParent.setCurrentSelectedVuln(emptyVuln);
      updateRuleDisplay(emptyVuln);
    }
  }

  /**
   * Refreshes the vuln table display.
   */
  @Override
  public void updateDisplay()
  {
    VDisplay.UpdateDisplay();
  }

  /**
   * Only the Classic style is handled here; with any other style this method leaves the display
   * unchanged.
   */
  @Override
  public void updateRuleDisplay(Vuln currentlySelectedVul)
  {
    if (PrefSet.getPS().getStyle().contains("Classic"))
    {
      //-- Field Filtering using filter sets from FilPane. --//
      HashMap<String, List<String>> filters = new HashMap<>();
      filters.put("General", FilPane.getFilterText("General")); // General
      filters.put("RuleTitle", FilPane.getFilterText("RuleTitle")); // Rule Title
      filters.put("STIGID", FilPane.getFilterText("STIGID")); // ST-ID
      filters.put("RuleID", FilPane.getFilterText("RuleID")); // Rule-ID
      filters.put("VulnID", FilPane.getFilterText("VulnID")); // Vuln-ID
      filters.put("Severity", FilPane.getFilterText("Severity")); // Severity
      // The LegacyID entry is read from the filter named LegacyText, not LegacyID.
      filters.put("LegacyID", FilPane.getFilterText("LegacyText")); // Legacy Number

      // All sections are cleared, and each one is re-added only when its update returns true. The
      // call order fixes the section order, 0 through 5.
      SDV_Set.clearVBox();

      if (SDV_Set.getSDV().updateSTIGInfoTextArea(currentlySelectedVul, filters))
      {
        SDV_Set.addPan(0);
      }
      if (SDV_Set.getSDV().updateDiscussionTextArea(currentlySelectedVul, FilPane.getFilterText("Discussion")))
      {
        SDV_Set.addPan(1);
      }
      if (SDV_Set.getSDV().updateCheckContentTextArea(currentlySelectedVul, FilPane.getFilterText("CheckContent")))
      {
        SDV_Set.addPan(2);
      }
      if (SDV_Set.getSDV().updateFixTextTextArea(currentlySelectedVul, FilPane.getFilterText("FixText")))
      {
        SDV_Set.addPan(3);
      }

      // The third argument tells the CCI section whether any current STIG carries CCI data.
      if (SDV_Set.getSDV().updateCCITextArea(
          currentlySelectedVul,
          FilPane.getFilterText("CCIText"),
          STIG.STIGArrayHasCCI(STIGDriverParent.getCurrentSTIGs())))
      {
        SDV_Set.addPan(4);
      }

      if (SDV_Set.getSDV().updateMiscTextArea(currentlySelectedVul, FilPane.getFilterText("MiscText")))
      {
        SDV_Set.addPan(5);
      }

    }
  }
  
  /**
   * These three members do nothing for this tab. The single-vuln getter always returns null and
   * the list getter returns a new empty list on each call, so callers must accept both.
   */
  @Override
  public void updateCurrentSelectedVuls(ArrayList<Vuln> vulnerabilities, boolean isSTIG) {
    // Not necessary
  }

  @Override
  public Vuln GetCurrentSelectedVul()
  {
    // Not necessary
    return null;
  }

  @Override
  public ArrayList<Vuln> GetCurrentSelectedVuls()
  {
    // Not necessary
    return new ArrayList<>();
  }

  @Override
  public Stage getPrimaryStage()
  {
    return sytaVan.getPrimaryStage();
  }

  @Override
  public Iterable<STIG> getCurrentSTIGs()
  {
    return STIGDriverParent.getCurrentSTIGs();
  }

  /**
   * STIGsControllerSetup ties controllers to these objects by each one's simple class name.
   * SDV_Set is not listed, so it never receives controllers.
   */
  @Override
  public List<DisplayObject> getChildDisplayObjects()
  {
    List<DisplayObject> list = new ArrayList<>();
    list.add(STIGView);
    list.add(FilPane);
    list.add(VDisplay);
    list.add(RDisplay);
    return list;
  }

  public STIGs_Rule_Display getRDisplay()
  {
    return RDisplay;
  }

  @Override
  public void graphicsUpdate()
  {
    // Swap first so that the styles below reach the pane that is now in use.
    swapRDisplay();
    RightColumnScrollPane.setStyle(PrefSet.getPS().getJfxTableDefault());
    RootPane.setStyle(PrefSet.getPS().getJfxTableDefault());
    RightPane.setStyle(PrefSet.getPS().getJfxTableDefault());
    updateDisplay();
  }
}

package QuavaVex.interfaces;

import BeldeDor.Filter.GUI.FilterPane;
import BeldeDor.VulnTable;

import File_Operations.File_Objects.Vuln;

import java.util.ArrayList;

import javafx.stage.Stage;

/**
 * A tab that shows a vuln table, a filter pane and a rule display.
 */
public interface DisplayTab
{
  FilterPane getFilterPane();

  void changeVulnList(ArrayList<Vuln> newVulnList);

  void changeCurrentRule(VulnTable.VulnTableItem currentlySelectedVul);

  void updateDisplay();

  void updateRuleDisplay(Vuln currentlySelectedVul);

  void updateCurrentSelectedVuls(ArrayList<Vuln> vulnerabilities, boolean isSTIG);

  Vuln GetCurrentSelectedVul();

  ArrayList<Vuln> GetCurrentSelectedVuls();

  Stage getPrimaryStage();
}

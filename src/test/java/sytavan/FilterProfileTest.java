/*
 * Drives the STIG Explorer's filter panel and profile box through their labelled controls and
 * checks which rule numbers stay visible, using one test STIG loaded once for the whole class.
 * Setup loads that file into the explorer driver, keeps the loaded STIGs whose file name starts
 * with U_Filter_Test and makes them the current selection; teardown clears the selection and
 * removes them. Each test adds filters through add and compares the sorted Vuln_Num list from ids
 * with the rules it expects. The node tree, the driver and the loaded STIGs are static and shared,
 * so the panel is reset after every test.
 */
package sytavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import BeldeDor.Filter.GUI.FilterTableRecord;
import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;
import QuavaVex.Tab_Checklist.ChecklistDriver;
import QuavaVex.Tab_STIG.STIGDriver;
import QuavaVex.Tab_STIG.STIGViewTab;
import QuavaVex.interfaces.GuiDriver;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

/** Jobs 7 and 8: filters through the filter panel and profiles through the profile box. */
class FilterProfileTest
{
  private static STIGDriver sd;
  private static STIGViewTab view;
  private static Node root;
  /**
   * The STIGs this class loaded, kept so that teardown removes these and no others the explorer
   * holds.
   */
  private static final ArrayList<STIG> mine = new ArrayList<>();

  @BeforeAll
  static void importAndCheckStig() throws Exception
  {
    sd = ChecklistSteps.explorer();
    view = ChecklistSteps.explorerView();
    // The explorer tab's content, searched by every lookup and button press in the tests.
    root = AppFixture.fx(() -> sd.getTab().getContent());
    File stig = ChecklistSteps.data("U_Filter_Test_V1R1_Manual-xccdf.xml");
    AppFixture.fxRun(() -> {
      sd.LoadSTIGs(List.of(stig));
      // Matching on the file-name prefix picks out the STIG just loaded from any others already in
      // the driver.
      sd.getSTIGs().stream().filter(s -> s.getSTIG_FileName().startsWith("U_Filter_Test")).forEach(mine::add);
      // The filters act on the current STIGs, so without this the visible list would not be the
      // three test rules.
      view.changeCurrentSTIG(mine);
    });
  }

  /** Leaves the panel as the program starts it: All, no filters, an inclusive Keyword. */
  @AfterEach
  @SuppressWarnings("unchecked")
  void resetFilterPanel() throws Exception
  {
    // Each step puts back one piece of state a test may change: the All/Any mode, the filter list,
    // the filter kind and the +/- toggle.
    AppFixture.fxRun(() -> {
      press(root, "All");
      press(root, "Remove All Filters");
      ((ComboBox<String>) root.lookup("#FilterKind")).setValue("Keyword");
      press(root, "Inclusive (+) Filter");
    });
  }

  @AfterAll
  static void removeStig() throws Exception
  {
    AppFixture.fxRun(() -> {
      // The selection is emptied before the STIGs are removed, so none of the removed STIGs is
      // still current.
      view.changeCurrentSTIG(new ArrayList<>());
      view.RemoveSTIGs(mine);
      view.updateSTIGTabGUI();
    });
  }

  private static void press(Node pane, String text) throws Exception
  {
    // Finds the button in the pane whose label is the given text and fires it as a click would.
    ChecklistSteps.labeled(pane, ButtonBase.class, text).fire();
  }

  /** Chooses the filter kind, types the text (none for CAT and status kinds) and presses Add. */
  @SuppressWarnings("unchecked")
  private static void add(Node pane, String kind, String text, boolean include) throws Exception
  {
    // Add is pressed last, after the kind, the +/- toggle and the text are all set.
    AppFixture.fxRun(() -> {
      ((ComboBox<String>) pane.lookup("#FilterKind")).setValue(kind);
      press(pane, include ? "Inclusive (+) Filter" : "Exclusive (-) Filter");
      // A null text leaves the input field untouched, for kinds that take no text.
      if (text != null)
        ((TextField) pane.lookup("#FilterInputField")).setText(text);
      press(pane, "Add");
    });
  }

  private static List<String> ids(GuiDriver d) throws Exception
  {
    // Sorting makes the result independent of the table's order, so every expected list is written
    // in ascending string order.
    return AppFixture.fx(() -> d.getVisibleVulnList().stream().map(v -> v.getAttr(Vuln.VulnAttr.Vuln_Num))
        .sorted().collect(Collectors.toList()));
  }

  private static void check(Node pane, GuiDriver d, String[][] cases) throws Exception
  {
    for (String[] c : cases)
    {
      // Any third value other than "-" adds an inclusive filter.
      add(pane, c[0], c[1], !c[2].equals("-"));
      // The kind is the failure message, so a failed row names itself.
      assertEquals(Arrays.asList(c).subList(3, c.length), ids(d), c[0]);
      // Clearing after each row makes every row test its filter alone.
      AppFixture.fxRun(() -> press(pane, "Remove All Filters"));
    }
  }

  @Test
  void eachFilterKindNarrowsTheRules() throws Exception
  {
    check(root, sd, new String[][] {
        {"Keyword", "records for a YEAR", "+", "V-3002"},
        {"Rule Title", "banner", "+", "V-3003"},
        {"STIG ID", "FLT-00-000010", "+", "V-3001"},
        {"Vulnerability ID", "V-3002", "+", "V-3002"},
        {"Rule ID", "SV-3003r1", "+", "V-3003"},
        {"IA Control", "ECAR", "+", "V-3002"},
        {"CAT I", null, "+", "V-3001"},
        {"CAT II", null, "+", "V-3002"},
        {"CAT III", null, "+", "V-3003"},
        {"CCI", "CCI-000048", "+", "V-3003"},
        {"Legacy", "SV-010", "+", "V-3001"}});
    // With all filters removed, the three rules are visible again.
    assertEquals(List.of("V-3001", "V-3002", "V-3003"), ids(sd));
  }

  @Test
  void excludeFiltersAndRemoval() throws Exception
  {
    add(root, "Keyword", "must", true);
    add(root, "Rule Title", "audit", false);
    // In All mode, "+ must" keeps all three and "- audit" then drops V-3002.
    assertEquals(List.of("V-3001", "V-3003"), ids(sd));
    add(root, "CAT III", null, false);
    // Excluding CAT III also drops V-3003, which is the CAT III rule.
    assertEquals(List.of("V-3001"), ids(sd));

    // Removing the highlighted "- audit" row keeps the other two filters.
    AppFixture.fxRun(() -> {
      @SuppressWarnings("unchecked")
      TableView<FilterTableRecord> table = (TableView<FilterTableRecord>) root.lookup("#CurrentListOfFilters");
      table.getSelectionModel().select(1);
      press(root, "Remove Filter(s)");
    });
    // With the audit exclusion gone V-3002 returns, while the CAT III exclusion still hides
    // V-3003.
    assertEquals(List.of("V-3001", "V-3002"), ids(sd));
    AppFixture.fxRun(() -> press(root, "Remove All Filters"));
    assertEquals(List.of("V-3001", "V-3002", "V-3003"), ids(sd));
  }

  @Test
  void allModeKeepsRulesPassingEveryFilter() throws Exception
  {
    add(root, "Keyword", "logon", true);
    assertEquals(List.of("V-3001", "V-3003"), ids(sd));
    add(root, "CAT III", null, true);
    // In All mode each further filter can only shrink the list, and the third leaves nothing.
    assertEquals(List.of("V-3003"), ids(sd));
    add(root, "Keyword", "audit", true);
    assertEquals(List.of(), ids(sd));
  }

  @Test
  void anyModeKeepsRulesPassingOneFilter() throws Exception
  {
    AppFixture.fxRun(() -> press(root, "Any"));
    add(root, "Keyword", "audit", true);
    assertEquals(List.of("V-3002"), ids(sd));
    add(root, "CAT III", null, true);
    // In Any mode each filter adds its matches: audit gives V-3002 and CAT III adds V-3003.
    assertEquals(List.of("V-3002", "V-3003"), ids(sd));
    add(root, "Keyword", "accounts", true);
    assertEquals(List.of("V-3001", "V-3002", "V-3003"), ids(sd));
    // Back to All, the same filters must all match.
    AppFixture.fxRun(() -> press(root, "All"));
    assertEquals(List.of(), ids(sd));
  }

  @Test
  void profileHidesTheRulesItDeselects() throws Exception
  {
    @SuppressWarnings("unchecked")
    ChoiceBox<String> box = AppFixture.fx(() -> (ChoiceBox<String>) root.lookupAll(".choice-box").stream()
        .filter(n -> ((ChoiceBox<?>) n).getItems().contains("No Profile")).findFirst().get());
    try
    {
      assertEquals(List.of("No Profile", "Hide_Banner", "Hide_Accounts_Audit"), AppFixture.fx(() -> List.copyOf(box.getItems())));
      AppFixture.fxRun(() -> box.setValue("Hide_Banner"));
      assertEquals(List.of("V-3001", "V-3002"), ids(sd));
      // Another profile replaces the first rather than adding to it.
      AppFixture.fxRun(() -> box.setValue("Hide_Accounts_Audit"));
      assertEquals(List.of("V-3003"), ids(sd));

      // In Any mode the profile narrows the joined results of the other filters.
      AppFixture.fxRun(() -> press(root, "Any"));
      add(root, "Keyword", "audit", true);
      add(root, "CAT III", null, true);
      // The filters alone give V-3002 and V-3003; the Hide_Accounts_Audit profile then leaves
      // V-3003.
      assertEquals(List.of("V-3003"), ids(sd));
      AppFixture.fxRun(() -> box.setValue("No Profile"));
      assertEquals(List.of("V-3002", "V-3003"), ids(sd));
    } finally
    {
      // Reset in finally, so a failed assertion does not leave a profile hiding rules from later
      // tests.
      AppFixture.fxRun(() -> box.setValue("No Profile"));
    }
  }

  @Test
  void matchedTextIsHighlightedInTheClassicViewsInTheThemesColour() throws Exception
  {
    // The current theme is saved so that finally can put it back.
    String style = PrefSet.getPS().getStyle();
    try
    {
      AppFixture.fxRun(() -> {
        PrefSet.getPS().setSV_STYLE("SV 2.x Classic Light");
        view.graphicsUpdate();
      });
      // The keyword holds "<", so the later check also shows it is escaped as &lt; inside the
      // mark.
      add(root, "Keyword", "retries < 4", true);
      assertEquals(List.of("V-3001"), ids(sd));
      AppFixture.fxRun(() -> {
        // The rule table is the one whose first column header is "Vul ID".
        TableView<?> vulns = (TableView<?>) root.lookupAll(".table-view").stream()
            .filter(n -> ((TableView<?>) n).getColumns().get(0).getText().equals("Vul ID")).findFirst().get();
        // Clearing first makes selecting row 0 a change even if row 0 was already selected.
        vulns.getSelectionModel().clearSelection();
        vulns.getSelectionModel().select(0);
      });
      // Reads each WebView's body HTML (an empty string before a body exists) and keeps the first
      // one that holds a mark element.
      String html = AppFixture.waitFor(() -> root.lookupAll(".web-view").stream()
          .map(w -> String.valueOf(((WebView) w).getEngine().executeScript("document.body ? document.body.innerHTML : ''")))
          .filter(h -> h.contains("<mark")).findFirst().orElse(null));
      // The HTML is the failure message, so a mismatch shows the page.
      assertTrue(html.contains("the <mark style=\"background-color: yellow;\">retries &lt; 4</mark> before"), html);
    } finally
    {
      AppFixture.fxRun(() -> {
        PrefSet.getPS().setSV_STYLE(style);
        view.graphicsUpdate();
      });
    }
  }

  @Test
  void checklistStatusFiltersAndOverriddenSeverity() throws Exception
  {
    // The second file supplies V-2001 and V-2002 next to the three V-300x rules.
    ChecklistDriver d = ChecklistSteps.create("U_Filter_Test_V1R1_Manual-xccdf.xml", "U_Test_Two_V1R1_Manual-xccdf.xml");
    try
    {
      Node pane = AppFixture.fx(() -> d.getTab().getContent());
      AppFixture.fxRun(() -> {
        // V-2002 is not changed, and V-3003 only gets a severity override, so both stay Not
        // Reviewed.
        for (Vuln v : d.getVisibleVulnList())
        {
          switch (v.getAttr(Vuln.VulnAttr.Vuln_Num))
          {
            case "V-3001": v.setCheckState(Vuln.CheckState.Open); v.setCheckSevOverride("medium"); break;
            case "V-3002": v.setCheckState(Vuln.CheckState.NotAFinding); break;
            case "V-3003": v.setCheckSevOverride("high"); break;
            case "V-2001": v.setCheckState(Vuln.CheckState.Not_Applicable); break;
            default: break;
          }
        }
      });
      check(pane, d, new String[][] {
          {"Status: Open", null, "+", "V-3001"},
          {"Status: Not A Finding", null, "+", "V-3002"},
          {"Status: Not Applicable", null, "+", "V-2001"},
          {"Status: Not Reviewed", null, "+", "V-2002", "V-3003"},
          {"Status: Not Reviewed", null, "-", "V-2001", "V-3001", "V-3002"},
          // The severity override, when set, decides the CAT.
          {"CAT I", null, "+", "V-2002", "V-3003"}});
    } finally
    {
      // Closed in finally, so a failed assertion still closes the checklist tab.
      ChecklistSteps.close(d);
    }
  }
}

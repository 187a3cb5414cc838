/*
 * Checks what a checklist tab shows, and how its rules are edited, through the controls
 * themselves: the pie charts, the STIG list, the severity totals tabs, the target pane, the rule
 * display, the table's context menu and the Classic view. Controls are found by type plus text,
 * prompt or item contents with ChecklistSteps.all and labeled. They are driven by firing events or
 * setting values on the FX thread, and the results are read back from the Checklist and Vuln
 * objects. The each helper maps the visible rule list, which follows the chosen STIGs and totals
 * tab, so what it returns depends on what the view is filtering. The style preference is global,
 * so the editing test restores it in finally.
 */
package sytavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.input.Clipboard;
import javafx.scene.input.DataFormat;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import BeldeDor.Rule_Display.Checklist_Rule_Display;
import BeldeDor.STIGList.STIGTableItem;
import BeldeDor.VulnTable;
import File_Operations.File_Objects.Checklist;
import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;
import QuavaVex.Tab_Checklist.ChecklistDriver;
import QuavaVex.Tab_Checklist.ChecklistViewTab;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

/** Jobs 16 and 17: what the checklist tab shows, and editing its rules. */
class ChecklistTabTest
{
  /**
   * Maps the visible rule list, which the current STIG choice and totals tab filter, on the FX
   * thread.
   */
  private static <T> List<T> each(ChecklistDriver d, java.util.function.Function<Vuln, T> value) throws Exception
  {
    return AppFixture.fx(() -> d.getVisibleVulnList().stream().map(value).collect(Collectors.toList()));
  }

  @Test
  void tabShowsStigsRulesTotalsAndTargetData() throws Exception
  {
    ChecklistDriver d = ChecklistSteps.create("U_Test_One_V1R2_Manual-xccdf.xml", "U_Test_Two_V1R1_Manual-xccdf.xml");
    try
    {
      ChecklistViewTab view = AppFixture.fx(d::getChecklistViewTab);
      Node root = AppFixture.fx(() -> d.getTab().getContent());
      TableView<?> table = ChecklistSteps.vulnTable(d);
      // Sets one status, then calls updateDisplay so the charts recount.
      AppFixture.fxRun(() -> {
        d.getVisibleVulnList().get(0).setCheckState(Vuln.CheckState.Open);
        view.updateDisplay();
      });
      // The overall pie chart counts the five rules by status.
      List<PieChart> charts = ChecklistSteps.all(root, PieChart.class);
      // Picks the chart whose slice values add up to 5, the number of rules in both STIGs. That
      // sum separates the overall chart from any chart that counts fewer rules.
      Map<String, Double> overall = AppFixture.fx(() -> charts.stream()
          .map(c -> c.getData().stream().collect(Collectors.toMap(PieChart.Data::getName, PieChart.Data::getPieValue)))
          .filter(m -> m.values().stream().mapToDouble(v -> v).sum() == 5).findFirst().get());
      // 1 Open plus 4 Not Reviewed gives the 5 rules.
      assertEquals(List.of(1.0, 4.0), List.of(overall.get("Open"), overall.get("Not Reviewed")));

      // Checking one STIG in the tab's list shows its rules; the CAT I totals tab its CAT I rules.
      STIG one = AppFixture.fx(() -> d.getSTIGs().stream().filter(s -> s.getSTIG_Title().startsWith("Test One")).findFirst().get());
      // Passed as a new mutable list holding just the first benchmark's STIG.
      AppFixture.fxRun(() -> view.changeCurrentSTIG(new ArrayList<>(List.of(one))));
      // Three rows, the rules of that one STIG.
      assertEquals(3, AppFixture.fx(table.getItems()::size));
      // The totals pane is the only TabPane with four tabs; it is switched back to index 0
      // afterwards, so later steps are not filtered by severity.
      TabPane totals = ChecklistSteps.all(root, TabPane.class).stream().filter(t -> t.getTabs().size() == 4).findFirst().get();
      AppFixture.fxRun(() -> totals.getSelectionModel().select(1));
      assertEquals(List.of("high"), each(d, v -> v.getAttr(Vuln.VulnAttr.Severity)));
      AppFixture.fxRun(() -> totals.getSelectionModel().select(0));

      // Remove Highlighted STIG(s) takes the other STIG out of the checklist.
      @SuppressWarnings("unchecked")
      TableView<STIGTableItem> stigs = ChecklistSteps.all(root, TableView.class).stream().filter(t -> t.getContextMenu() != null
          && t.getContextMenu().getItems().get(0).getText().equals("_Check All")).findFirst().get();
      AppFixture.fxRun(() -> {
        stigs.getSelectionModel().clearSelection();
        // Highlights every STIG row except the kept one, so Remove Highlighted takes out only the
        // others.
        stigs.getItems().stream().filter(i -> i.getSTIG() != one).forEach(stigs.getSelectionModel()::select);
        ChecklistSteps.item(stigs.getContextMenu().getItems(), "Remove Highlighted STIG(s)").fire();
      });
      assertEquals(List.of(one), AppFixture.fx(d::getSTIGs));
      // The list's Release Number column, shown from the table menu, gives the STIG's release.
      assertEquals("2.0", AppFixture.fx(() -> stigs.getColumns().stream()
          .filter(col -> col.getText().equals("Release Number")).findFirst().get().getCellData(0)));

      // The target pane fills the checklist's asset.
      List<TextField> fields = ChecklistSteps.all(root, TextField.class);
      RadioButton server = ChecklistSteps.labeled(root, RadioButton.class, "Member Server");
      CheckBox webDb = ChecklistSteps.labeled(root, CheckBox.class, "Web or Database STIG");
      Button hostData = ChecklistSteps.labeled(root, Button.class, "Get Host Data");
      @SuppressWarnings("unchecked")
      ComboBox<String> area = ChecklistSteps.all(root, ComboBox.class).stream().filter(c -> c.getItems().contains("UNIX OS")).findFirst().get();
      AppFixture.fxRun(() -> {
        fields.stream().filter(t -> "Marking".equals(t.getPromptText())).findFirst().get().setText("SECRET");
        // A mouse-click event, because ChecklistSteps.click is used for controls that react only
        // to clicks.
        ChecklistSteps.click(server);
        webDb.fire();
        fields.stream().filter(t -> "Site".equals(t.getPromptText())).findFirst().get().setText("site-a");
        TextField guid = fields.stream().filter(t -> "GUID Value".equals(t.getPromptText())).findFirst().get();
        guid.setText("guid-a");
        // A key release follows setText, as typing would produce, for the GUID to reach the
        // checklist.
        Event.fireEvent(guid, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.A, false, false, false, false));
        area.setValue("UNIX OS");
        // Get Host Data fills the IP address from this machine, which is why the expected value
        // comes from InetAddress.getLocalHost().
        hostData.fire();
      });
      Checklist c = AppFixture.fx(d::getChecklist);
      assertEquals(List.of("SECRET", "Member Server", true, "site-a", "guid-a", "UNIX OS", InetAddress.getLocalHost().getHostAddress()),
          AppFixture.fx(() -> List.of(c.getMarking(), c.getRole(), c.getBIsWebDB(), c.getSite(), c.getGUID(), c.getTechnologyArea(),
              c.getIPAddress())));
    } finally
    {
      ChecklistSteps.close(d);
    }
  }

  @Test
  void editRulesInTheRuleDisplayTheTableMenuAndTheClassicView() throws Exception
  {
    ChecklistDriver d = ChecklistSteps.create("U_Test_One_V1R2_Manual-xccdf.xml");
    // The style preference is read first, so the finally can restore it after the Classic view is
    // used.
    String style = PrefSet.getPS().getStyle();
    ChecklistViewTab view = AppFixture.fx(d::getChecklistViewTab);
    try
    {
      Checklist_Rule_Display rd = AppFixture.fx(view::getRDisplay);
      Node root = AppFixture.fx(() -> d.getTab().getContent());
      TableView<?> table = ChecklistSteps.vulnTable(d);
      TableView.TableViewSelectionModel<?> rows = table.getSelectionModel();
      // Selecting row 0 makes it the current rule; the status, finding details and comment panels
      // then write into that rule.
      Vuln first = AppFixture.fx(() -> {
        rows.clearAndSelect(0);
        rd.getStatusBox().getSelectionModel().select("Open");
        rd.getFDPanel().setText("fd");
        rd.getComPanel().setText("cm");
        return d.getCurrentVuln();
      });
      assertEquals(List.of(Vuln.CheckState.Open, "fd", "cm"), List.of(first.getCheckState(), first.getCHK_Notes(), first.getCheckComment()));

      // A severity override asks for its justification.
      @SuppressWarnings("unchecked")
      ChoiceBox<String> severity = ChecklistSteps.all(rd.getRuleDisplay(), ChoiceBox.class).stream().filter(b -> b.getItems().contains("CAT III")).findFirst().get();
      // Run through later, because choosing an override opens the justification window and waits
      // for it.
      AppFixture.later(() -> { severity.setValue("CAT III"); return null; });
      // Polls until the justification window appears among the open windows.
      Stage ask = AppFixture.waitFor(() -> (Stage) Window.getWindows().stream().filter(w -> w instanceof Stage
          && "Severity Override Justification".equals(((Stage) w).getTitle())).findFirst().orElse(null));
      TextArea why = ChecklistSteps.all(ask.getScene().getRoot(), TextArea.class).get(0);
      Button ok = ChecklistSteps.labeled(ask.getScene().getRoot(), Button.class, "OK");
      AppFixture.fxRun(() -> {
        why.setText("accepted risk");
        ok.fire();
        // Ctrl+3 goes to the finding details.
        Event.fireEvent(root, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.DIGIT3, false, true, false, false));
      });
      // CAT III is stored as the override "low", together with the justification typed.
      assertEquals(List.of("low", "accepted risk"), AppFixture.fx(() -> List.of(first.getCheckSevOverride(), first.getCheckSevJust())));
      // After Ctrl+3 the finding details panel holds keyboard focus.
      assertSame(rd.getFDPanel(), AppFixture.fx(() -> root.getScene().getFocusOwner()));

      // The table's menu sets the status, and appends or replaces text, on every selected rule.
      ContextMenu menu = table.getContextMenu();
      AppFixture.fxRun(() -> {
        // Puts "pasted" on the system clipboard for the two Paste Text items.
        Clipboard.getSystemClipboard().setContent(Map.of(DataFormat.PLAIN_TEXT, "pasted"));
        for (String[] path : new String[][] { {"Set Status", "Not a Finding"},
            {"Paste Text", "Paste as finding details", "Append"}, {"Paste Text", "Paste as comments", "Replace"} })
        {
          // Every row is selected again before each item fires, so each command acts on all three
          // rules.
          rows.selectAll();
          ChecklistSteps.item(menu.getItems(), path).fire();
        }
      });
      assertEquals(List.of(Vuln.CheckState.NotAFinding), each(d, Vuln::getCheckState).stream().distinct().collect(Collectors.toList()));
      // Append adds "\n\npasted" even to empty details: the first rule had "fd", the other two had
      // nothing.
      assertEquals(List.of("fd\n\npasted", "\n\npasted", "\n\npasted"), each(d, Vuln::getCHK_Notes));
      // Replace drops the earlier "cm" on the first rule.
      assertEquals(List.of("pasted", "pasted", "pasted"), each(d, Vuln::getCheckComment));

      // In the Classic view the finding details typed for a rule stay with it when another is chosen.
      AppFixture.fxRun(() -> {
        PrefSet.getPS().setSV_STYLE("SV 2.x Classic Light");
        // graphicsUpdate rebuilds the view in the Classic style just set, which brings in the
        // titled Finding Details pane.
        view.graphicsUpdate();
        rows.clearAndSelect(1);
      });
      TextArea classic = (TextArea) ChecklistSteps.labeled(root, TitledPane.class, "Finding Details").getContent();
      AppFixture.fxRun(() -> {
        classic.setText("classic");
        // Moving to another rule and back shows whether the typed text was kept by rule 1.
        rows.clearAndSelect(2);
        rows.clearAndSelect(1);
      });
      assertEquals(List.of("classic", "classic"), AppFixture.fx(() -> List.of(d.getCurrentVuln().getCHK_Notes(), classic.getText())));

      // A status chosen there with the keyboard (Space, or an arrow key within the buttons) is the rule's.
      RadioButton open = ChecklistSteps.labeled(root, RadioButton.class, "Open");
      RadioButton notReviewed = ChecklistSteps.labeled(root, RadioButton.class, "Not Reviewed");
      List<Vuln.CheckState> keyed = AppFixture.fx(() -> {
        // Space pressed and released on the Open button selects it, and the current rule takes
        // that status.
        Event.fireEvent(open, new KeyEvent(KeyEvent.KEY_PRESSED, " ", " ", KeyCode.SPACE, false, false, false, false));
        Event.fireEvent(open, new KeyEvent(KeyEvent.KEY_RELEASED, " ", " ", KeyCode.SPACE, false, false, false, false));
        Vuln.CheckState spaced = d.getCurrentVuln().getCheckState();
        // A LEFT press on Open with the release landing on Not Reviewed is what an arrow key
        // moving between the buttons gives.
        Event.fireEvent(open, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.LEFT, false, false, false, false));
        Event.fireEvent(notReviewed, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.LEFT, false, false, false, false));
        return List.of(spaced, d.getCurrentVuln().getCheckState());
      });
      assertEquals(List.of(Vuln.CheckState.Open, Vuln.CheckState.Not_Reviewed), keyed);

      // Cancel on the justification for another severity keeps the override the rule had.
      Vuln shown = AppFixture.fx(d::getCurrentVuln);
      @SuppressWarnings("unchecked")
      ChoiceBox<String> override = ChecklistSteps.all(root, ChoiceBox.class).stream().filter(b -> b.getItems().contains("Severity Override")).findFirst().get();
      AppFixture.fxRun(() -> {
        // Starts from a saved override and justification, then refreshes the display so the choice
        // box shows them.
        shown.setCheckSevOverride("high");
        shown.setCheckSevJust("why");
        view.updateDisplay();
      });
      AppFixture.later(() -> { override.setValue("CAT III"); return null; });
      Stage askAgain = AppFixture.waitFor(() -> (Stage) Window.getWindows().stream().filter(w -> w instanceof Stage
          && w.isShowing() && "Severity Override Justification".equals(((Stage) w).getTitle())).findFirst().orElse(null));
      Button cancel = ChecklistSteps.labeled(askAgain.getScene().getRoot(), Button.class, "Cancel");
      // Cancel in the justification window leaves the rule's earlier override and justification in
      // place.
      AppFixture.fxRun(cancel::fire);
      assertEquals(List.of("high", "why"), AppFixture.fx(() -> List.of(shown.getCheckSevOverride(), shown.getCheckSevJust())));
    } finally
    {
      // Puts back the user's style and rebuilds the view, so later tests see the usual layout.
      AppFixture.fxRun(() -> {
        PrefSet.getPS().setSV_STYLE(style);
        view.graphicsUpdate();
      });
      ChecklistSteps.close(d);
    }
  }
  @Test
  void afterACtrlClickTheRuleDisplayEditsTheRuleItShows() throws Exception
  {
    ChecklistDriver d = ChecklistSteps.create("U_Test_One_V1R2_Manual-xccdf.xml");
    try
    {
      Checklist_Rule_Display rd = AppFixture.fx(() -> d.getChecklistViewTab().getRDisplay());
      TableView<?> table = ChecklistSteps.vulnTable(d);
      // The rules behind table rows 0 and 1, each given distinct finding details so it is clear
      // which rule an edit reaches.
      List<Vuln> two = AppFixture.fx(() -> List.of(((VulnTable.VulnTableItem) table.getItems().get(0)).getVuln(),
          ((VulnTable.VulnTableItem) table.getItems().get(1)).getVuln()));
      AppFixture.fxRun(() -> {
        two.get(0).setCHK_Notes("first");
        two.get(1).setCHK_Notes("second");
        table.getSelectionModel().clearAndSelect(1);
      });
      // A Ctrl+click on the first row, as the user's mouse gives it.
      AppFixture.fxRun(() -> {
        // Finds the first cell of row 0, for a press at a point inside it.
        Node cell = table.lookupAll(".table-row-cell").stream().map(n -> (TableRow<?>) n)
            .filter(r -> r.getIndex() == 0).findFirst().get().lookup(".table-cell");
        Point2D at = cell.localToScene(5, 5);
        // The ninth argument is controlDown, so this is a Ctrl+press on row 0 while row 1 is
        // selected.
        Event.fireEvent(cell, new MouseEvent(MouseEvent.MOUSE_PRESSED, at.getX(), at.getY(), 0, 0, MouseButton.PRIMARY, 1,
            false, true, false, false, true, false, false, false, false, false, null));
      });
      // After the Ctrl+click the current rule is the one in row 0.
      assertSame(two.get(0), AppFixture.fx(d::getCurrentVuln));
      String shown = AppFixture.fx(rd.getFDPanel()::getText);
      AppFixture.fxRun(() -> rd.getFDPanel().appendText(" ZZ"));
      // Whichever rule's text the panel shows, " ZZ" has to land in that rule and leave the other
      // unchanged: "first" shown gives "first ZZ" and "second".
      List<String> expected = shown.equals("first") ? List.of("first ZZ", "second") : List.of("first", "second ZZ");
      assertEquals(expected, AppFixture.fx(() -> List.of(two.get(0).getCHK_Notes(), two.get(1).getCHK_Notes())));
    } finally
    {
      ChecklistSteps.close(d);
    }
  }
}

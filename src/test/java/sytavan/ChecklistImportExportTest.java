/*
 * Drives a checklist tab's Import and Export paths through the running program, and checks what
 * each leaves in the checklist, on screen or in the written file. Every read or change of program
 * objects goes through AppFixture.fx or fxRun. importChecklist returns its future without the test
 * waiting on it, so the comparison's dialogs can be answered with AppFixture.answer before
 * done.get. The finding-details and comments import modes and the two key-matching preferences
 * live in shared singletons, so the second test puts them back in finally. Each test makes its own
 * tabs with ChecklistSteps.create and closes them in finally.
 */
package sytavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import BeldeDor.CommentsImportMode;
import BeldeDor.FindingDetailsImportMode;
import File_Operations.File_Objects.Checklist;
import File_Operations.File_Objects.Vuln;
import File_Operations.File_Readers.DetermineDocType_Ckl;
import File_Operations.File_Writers.CMRS_Writer;
import File_Operations.Legacy.Export_Functions.CSV_Writer;
import QuavaVex.Tab_Checklist.ChecklistDriver;
import QuavaVex.Tab_Checklist.CklCompare.ChecklistCompare;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

/** Jobs 19, 20 and 21: a checklist tab's Import and Export menus. */
class ChecklistImportExportTest
{
  /**
   * Benchmarks read from /data. The tests rely on ONE giving three rules (V-1001 to V-1003) and
   * TWO giving two more (V-2001 and V-2002), five in all.
   */
  private static final String ONE = "U_Test_One_V1R2_Manual-xccdf.xml";
  private static final String TWO = "U_Test_Two_V1R1_Manual-xccdf.xml";
  /** What a result writes into finding details or comments for a rule that passed. */
  private static final String PASS = "Tool: Test Scanner 1.0\nTime: 2024-03-01T10:05:00\nResult: pass";

  /**
   * Returns the first rule in the master list whose Vuln_Num equals the id. get() throws when no
   * rule matches, which fails the test. The object returned is the one the tab holds, so later
   * reads see what an import wrote into it.
   */
  private static Vuln rule(ChecklistDriver d, String vulnId) throws Exception
  {
    return AppFixture.fx(() -> d.getMasterVulnList().stream()
        .filter(v -> v.getAttr(Vuln.VulnAttr.Vuln_Num).equals(vulnId)).findFirst().get());
  }

  /**
   * Imports the test results as Import > XCCDF Results File does after its chooser; returns the
   * text of the window that lists unmatched results (closing it), or null when none showed.
   */
  private static String importResults(ChecklistDriver d) throws Exception
  {
    // Resolved from the test classpath by ChecklistSteps.data, as the menu's file chooser would
    // supply a file.
    File results = ChecklistSteps.data("Test_Results-xccdf.xml");
    return AppFixture.fx(() -> {
      d.ImportXCCDFResults(results);
      // Iterates over a copy, because closing a stage takes it out of Window.getWindows() while
      // the loop is still walking that list.
      for (Window w : new ArrayList<>(Window.getWindows()))
        if (w instanceof Stage && "Warning! Extraneous Result Found!".equals(((Stage) w).getTitle()))
        {
          ((Stage) w).close();
          // The warning's root is a ScrollPane wrapping a TextArea. The text is still readable
          // after close(), since the nodes outlive the window.
          return ((TextArea) ((ScrollPane) w.getScene().getRoot()).getContent()).getText();
        }
      // No warning window means every result in the file matched a rule in the checklist.
      return null;
    });
  }

  /** Import > Checklist Data after its chooser: the comparison, then the tab's refresh. */
  private static CompletableFuture<Object> importChecklist(ChecklistDriver d, File ckl)
  {
    // Runs through AppFixture.later, so any dialog the comparison raises can be answered while the
    // returned future is still pending.
    return AppFixture.later(() -> {
      ChecklistCompare compare = new ChecklistCompare(d);
      compare.setFile(ckl);
      compare.process();
      // Refreshes the tab after the comparison has written into its rules, as the menu command
      // does.
      d.signalUpdate();
      return null;
    });
  }

  @Test
  void xccdfResultsSetStatusesDetailsAndTargetData() throws Exception
  {
    // REPLACE writes each result's text into finding details, and DISABLED leaves comments alone;
    // the asserts on V-1001 below depend on both settings.
    DetermineDocType_Ckl.getDetermineDoctype_Ckl().setImportFindingDetails(FindingDetailsImportMode.REPLACE);
    DetermineDocType_Ckl.getDetermineDoctype_Ckl().setCommentsImportMode(CommentsImportMode.DISABLED);
    ChecklistDriver d = ChecklistSteps.create(ONE, TWO);
    try
    {
      // The import must finish before any status is read; importResults returns only after the
      // work ran on the FX thread.
      String unmatched = importResults(d);
      assertEquals(Vuln.CheckState.NotAFinding, rule(d, "V-1001").getCheckState());
      // Another revision of a rule (r3 for r1) and a legacy rule id (SV-21) match too.
      assertEquals(Vuln.CheckState.Open, rule(d, "V-1002").getCheckState());
      // V-2001 comes from the second benchmark, so one results file can set rules in both STIGs.
      assertEquals(Vuln.CheckState.Not_Applicable, rule(d, "V-2001").getCheckState());
      // No status from the results reaches V-1003, so it keeps Not_Reviewed, the status a new
      // checklist starts with.
      assertEquals(Vuln.CheckState.Not_Reviewed, rule(d, "V-1003").getCheckState());
      assertEquals(PASS, rule(d, "V-1001").getCHK_Notes());
      assertEquals("", rule(d, "V-1001").getCheckComment());
      // The import marks the checklist as changed, so closing the tab would prompt to save.
      assertTrue(AppFixture.fx(d::isChanged));

      Checklist c = d.getChecklist();
      // The results file's target facts fill the checklist's host name, IP, MAC and FQDN.
      assertEquals(List.of("host01", "10.0.0.5", "00:11:22:33:44:55", "host01.example.test"),
          AppFixture.fx(() -> List.of(c.getHostName(), c.getIPAddress(), c.getMACAddress(), c.getFullyQualifiedDN())));
      // Finds the on-screen host field by its prompt text, to check the view was refreshed as well
      // as the Checklist object.
      TextField host = AppFixture.fx(() -> (TextField) d.getTab().getContent().lookupAll(".text-field").stream()
          .filter(n -> "Host Name".equals(((TextField) n).getPromptText())).findFirst().get());
      assertEquals("host01", AppFixture.fx(host::getText));

      // Only the one result that matches no rule is listed: a header line, a blank line, then one
      // "ID; Version" line per unmatched result.
      assertEquals("Result Reference ID(s) Not Found in the Checklist STIG(s):\n\nID: SV-9999r1_rule; Version: TX-99-000010\n",
          unmatched);
    } finally
    {
      ChecklistSteps.close(d);
    }
  }

  @Test
  void importModesAndKeyMatchingFollowThePreferences() throws Exception
  {
    // Both are shared singletons, so anything changed here is restored in finally for the other
    // tests.
    DetermineDocType_Ckl docType = DetermineDocType_Ckl.getDetermineDoctype_Ckl();
    PrefSet ps = PrefSet.getPS();
    ChecklistDriver d = ChecklistSteps.create(ONE);
    try
    {
      // Seeds existing text so the APPEND and PREPEND modes have something to join with.
      Vuln v = rule(d, "V-1001");
      AppFixture.fxRun(() -> {
        v.setCHK_Notes("old notes");
        v.setCheckComment("old comment");
      });
      docType.setImportFindingDetails(FindingDetailsImportMode.APPEND);
      docType.setCommentsImportMode(CommentsImportMode.PREPEND);
      // APPEND puts the new text after the old, and PREPEND puts it before, with "\n\n" between
      // them in each case.
      importResults(d);
      // Trace: "old notes" + "\n\n" + PASS. The comment below is the mirror case, PASS + "\n\n" +
      // "old comment".
      assertEquals("old notes\n\n" + PASS, v.getCHK_Notes());
      assertEquals(PASS + "\n\nold comment", v.getCheckComment());

      // Without the key matches, the other revision of V-1002's rule is listed instead of applied.
      docType.setImportFindingDetails(FindingDetailsImportMode.DISABLED);
      docType.setCommentsImportMode(CommentsImportMode.REPLACE);
      // Turning off both preferences stops results matching by another rule revision or by a
      // legacy id, so only exact rule ids apply.
      ps.setSV_ALLOW_RULE_REVISION_MISMATCH(false);
      ps.setSV_ALLOW_LEGACY_ID_MATCH(false);
      Vuln other = rule(d, "V-1002");
      // Resets V-1002 so that any status the second import gave it would show.
      AppFixture.fxRun(() -> other.setCheckState(Vuln.CheckState.Not_Reviewed));
      String unmatched = importResults(d);
      // DISABLED leaves finding details exactly as the first import left them.
      assertEquals("old notes\n\n" + PASS, v.getCHK_Notes());
      // REPLACE drops the prepended comment and keeps PASS alone.
      assertEquals(PASS, v.getCheckComment());
      assertEquals(Vuln.CheckState.Not_Reviewed, other.getCheckState());
      // Both results that matched earlier only by revision or by legacy id now land in the
      // unmatched list.
      assertTrue(unmatched.contains("ID: SV-1002r3_rule; Version: TONE-00-000020"));
      assertTrue(unmatched.contains("ID: SV-21r4_rule; Version: TTWO-00-000010"));
    } finally
    {
      // Puts back the values the other tests expect: the first test's import modes, and both
      // matching preferences on.
      docType.setImportFindingDetails(FindingDetailsImportMode.REPLACE);
      docType.setCommentsImportMode(CommentsImportMode.DISABLED);
      ps.setSV_ALLOW_RULE_REVISION_MISMATCH(true);
      ps.setSV_ALLOW_LEGACY_ID_MATCH(true);
      ChecklistSteps.close(d);
    }
  }

  @Test
  void checklistDataCarriesAnotherChecklistsAnswersOver() throws Exception
  {
    // A source tab whose answers are saved to a .ckl file, which the second tab then imports.
    ChecklistDriver src = ChecklistSteps.create(ONE, TWO);
    ChecklistDriver d = null;
    try
    {
      File ckl = AppFixture.tempDir("sytavan-cmp").resolve("answers.ckl").toFile();
      Vuln answered = rule(src, "V-1002");
      AppFixture.fx(() -> {
        answered.setCheckState(Vuln.CheckState.Open);
        answered.setCHK_Notes("weak setting");
        answered.setCheckComment("ticket 42");
        answered.setCheckSevOverride("low");
        answered.setCheckSevJust("mitigated");
        src.getChecklist().setHostName("answers-host");
        // Saving inside the same FX call keeps the answers and the file write together, before the
        // source tab is closed.
        src.saveToCklFile(ckl);
        return null;
      });
      // Closed early so that only the target tab is open during the import. The finally calls
      // close again, which returns at once for a tab that is no longer open.
      ChecklistSteps.close(src);
      // A rule the current checklist lacks is listed as unmatched, though the last STIG's title
      // matches none.
      String saved = Files.readString(ckl.toPath());
      // Renames one rule id so it matches no rule in the target, and retitles the second STIG so
      // its title matches none.
      Files.writeString(ckl.toPath(), saved.replace("SV-1003r1_rule", "SV-1099r1_rule")
          .replace("Test Two Security", "Renamed Two Security"));

      // Also assigned to d, so the finally can close the tab even when an assert fails.
      ChecklistDriver cur = d = ChecklistSteps.create(ONE, TWO);
      CompletableFuture<Object> done = importChecklist(cur, ckl);
      // The OK dialog lists SV-1099r1_rule. The comparison only finishes once it is answered, so
      // the future is waited on afterwards.
      assertTrue(AppFixture.answer(ButtonType.OK).contains("SV-1099r1_rule"));
      done.get(30, TimeUnit.SECONDS);
      Vuln v = rule(cur, "V-1002");
      // "O" is how CheckState.Open prints. Status, details, comment, override and justification
      // all carry over by rule.
      assertEquals(List.of("O", "weak setting", "ticket 42", "low", "mitigated"), AppFixture.fx(() -> List.of(
          v.getCheckState().toString(), v.getCHK_Notes(), v.getCheckComment(), v.getCheckSevOverride(), v.getCheckSevJust())));
      assertEquals("answers-host", AppFixture.fx(() -> cur.getChecklist().getHostName()));
      // V-2001 was never answered in the source, so it stays Not_Reviewed.
      assertEquals(Vuln.CheckState.Not_Reviewed, rule(cur, "V-2001").getCheckState());

      // When no STIG title matches, the user is asked whether to compare the rules alone.
      Files.writeString(ckl.toPath(), saved.replace("Test One Security", "Renamed Security")
          .replace("Test Two Security", "Renamed Two Security"));
      // Resets the status so it shows whether the next comparisons carry V-1002's answer over.
      AppFixture.fxRun(() -> v.setCheckState(Vuln.CheckState.Not_Reviewed));
      done = importChecklist(cur, ckl);
      // NO declines comparing by rules alone, and the checklist is left unchanged.
      assertTrue(AppFixture.answer(ButtonType.NO).contains("No Matching STIG Titles"));
      done.get(30, TimeUnit.SECONDS);
      assertEquals(Vuln.CheckState.Not_Reviewed, v.getCheckState());
      done = importChecklist(cur, ckl);
      // YES compares the rules without STIG titles, which brings V-1002's Open status over.
      AppFixture.answer(ButtonType.YES);
      done.get(30, TimeUnit.SECONDS);
      assertEquals(Vuln.CheckState.Open, v.getCheckState());
    } finally
    {
      ChecklistSteps.close(src);
      ChecklistSteps.close(d);
    }
  }

  @Test
  void cmrsFileHoldsEachRuleWithItsStatus() throws Exception
  {
    ChecklistDriver d = ChecklistSteps.create(ONE, TWO);
    try
    {
      // The writer is given a target path ending in .xml, and the result is parsed straight back
      // as XML.
      File out = AppFixture.tempDir("sytavan-cmrs").resolve("cmrs.xml").toFile();
      Vuln v = rule(d, "V-2002");
      AppFixture.fx(() -> {
        v.setCheckState(Vuln.CheckState.NotAFinding);
        v.setCheckSevOverride("low");
        v.setCheckComment("checked by hand");
        d.getChecklist().setHostName("cmrs-host");
        // Runs on the FX thread, where the checklist's state is read.
        CMRS_Writer.getCMRS_Writer().writeCMRS(out, d.getChecklist());
        return null;
      });
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
      assertEquals("cmrs-host", doc.getElementsByTagName("HOST_NAME").item(0).getTextContent());
      NodeList stigs = doc.getElementsByTagName("STIG");
      // One STIG element per benchmark in the checklist, in checklist order, so item(0) is the
      // first benchmark's STIG.
      assertEquals(2, stigs.getLength());
      assertEquals("Test One Security Technical Implementation Guide",
          ((Element) stigs.item(0)).getElementsByTagName("TITLE").item(0).getTextContent());
      NodeList vulns = doc.getElementsByTagName("VULN");
      // Five VULN elements cover the rules of both STIGs.
      assertEquals(5, vulns.getLength());
      List<String> v2002 = null;
      for (int i = 0; i < vulns.getLength(); i++)
      {
        Element e = (Element) vulns.item(i);
        List<String> row = new ArrayList<>();
        // Reads the first element of each tag inside the VULN, in a fixed order, so row.get(3) is
        // STATUS.
        for (String tag : List.of("VULN_NUM", "RULE_ID", "SEVERITY", "STATUS", "COMMENTS"))
          row.add(e.getElementsByTagName(tag).item(0).getTextContent());
        // Keeps the V-2002 row for the final check; every other rule, left untouched, has to be
        // Not_Reviewed.
        if (row.get(0).equals("V-2002"))
          v2002 = row;
        else
          assertEquals("Not_Reviewed", row.get(3));
      }
      // The severity override replaces the rule's severity.
      assertEquals(List.of("V-2002", "SV-2002r1_rule", "low", "NotAFinding", "checked by hand"), v2002);
    } finally
    {
      ChecklistSteps.close(d);
    }
  }

  @Test
  void csvDataExportHasOnlyTheChosenColumns() throws Exception
  {
    ChecklistDriver d = ChecklistSteps.create(ONE);
    try
    {
      // A path with no extension: the writer adds ".csv", which is why the file is read back as
      // out + ".csv".
      String out = AppFixture.tempDir("sytavan-csv").resolve("data").toString();
      Vuln v = rule(d, "V-1002");
      AppFixture.fx(() -> {
        v.setCheckState(Vuln.CheckState.Open);
        v.setCheckComment("ticket \"42\"");
        d.getChecklist().setHostName("csv-host");
        // Only these four columns are asked for; the header line checks that no other column is
        // written.
        CSV_Writer.exportCheckList(d.getCurrentSTIGs(), d, out, Set.of("Name", "Vuln ID", "Status", "Comments"));
        return null;
      });
      List<String> lines = Files.readAllLines(Path.of(out + ".csv"));
      assertEquals(6, lines.size());
      // Each field is quoted and followed by a comma, the last field included.
      assertEquals("\"Name\",\"Vuln ID\",\"Status\",\"Comments\",", lines.get(1));
      assertEquals("\"csv-host\",\"V-1001\",\"Not Reviewed\",\"\",", lines.get(2));
      // Quotes inside a field are doubled, so ticket "42" becomes "ticket ""42""" in the file.
      assertEquals("\"csv-host\",\"V-1002\",\"Open\",\"ticket \"\"42\"\"\",", lines.get(3));
      // The final line holds only the marking text, quoted, with a trailing comma.
      assertEquals("\"~~~~~   CUI   ~~~~~\",", lines.get(5));
    } finally
    {
      ChecklistSteps.close(d);
    }
  }
}

/*
 * Checks the three exporters on two imported test STIGs: a BeforeEach loads both benchmark files,
 * keeps those whose names start with U_Test_ in mine and makes them the view's current STIGs, and
 * an AfterEach clears the current list and removes them. The HTML, RTF and CSV tests call the
 * exporter classes directly with the STIGDriver and parse what they write. The last test fires
 * each Export menu item with nothing checked. RULES holds the five rule ids of the two files,
 * three from the first and two from the second.
 */
package sytavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;
import javax.xml.parsers.DocumentBuilderFactory;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import File_Operations.File_Objects.STIG;
import File_Operations.Legacy.Export_Functions.CSV_Writer;
import File_Operations.Legacy.Export_Functions.HTML_Exporter;
import File_Operations.Legacy.Export_Functions.RTF_Exporter;
import QuavaVex.Tab_STIG.STIGDriver;
import QuavaVex.Tab_STIG.STIGViewTab;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

/** Job 9: the STIG Explorer's Export menu writes the checked STIGs as a webpage, a document and a spreadsheet. */
class StigExportTest
{
  private static final List<String> RULES = List.of("SV-1001r1_rule", "SV-1002r1_rule", "SV-1003r1_rule",
      "SV-2001r1_rule", "SV-2002r1_rule");
  private STIGDriver sd;
  private STIGViewTab view;
  private final ArrayList<STIG> mine = new ArrayList<>();
  private Path dir;

  /** Imports both test STIGs and checks them in the STIG list, as the user does before exporting. */
  @BeforeEach
  void checkTwoStigs() throws Exception
  {
    sd = ChecklistSteps.explorer();
    view = ChecklistSteps.explorerView();
    dir = AppFixture.tempDir("sytavan-export");
    List<File> files = List.of(ChecklistSteps.data("U_Test_One_V1R2_Manual-xccdf.xml"),
        ChecklistSteps.data("U_Test_Two_V1R1_Manual-xccdf.xml"));
    AppFixture.fxRun(() -> {
      sd.LoadSTIGs(files);
      // The U_Test_ prefix keeps other STIGs already loaded in the shared explorer out of mine, so
      // teardown removes only these.
      mine.addAll(sd.getSTIGs().stream().filter(s -> s.getSTIG_FileName().startsWith("U_Test_")).collect(Collectors.toList()));
      view.changeCurrentSTIG(new ArrayList<>(mine));
    });
  }

  @AfterEach
  void removeStigs() throws Exception
  {
    AppFixture.fxRun(() -> {
      // The current list is emptied before RemoveSTIGs, and the tab is refreshed afterwards so the
      // next test starts from the updated GUI.
      view.changeCurrentSTIG(new ArrayList<>());
      view.RemoveSTIGs(mine);
      view.updateSTIGTabGUI();
    });
  }

  @Test
  void webpageHoldsEveryRuleBetweenClassificationBanners() throws Exception
  {
    // out has no extension; the parse below reads out + ".html", so the exporter adds it.
    String out = dir.resolve("stigs").toString();
    AppFixture.fx(() -> {
      HTML_Exporter.export(out, sd, 800);
      return null;
    });
    // The page is well-formed XHTML: one bordered table per rule, the banner above and below.
    org.w3c.dom.Document page = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(out + ".html"));
    // A standard XML DocumentBuilder rejects unclosed tags and bare ampersands, so reaching these
    // asserts already proves the page parses; five tables match the five RULES.
    assertEquals(5, page.getElementsByTagName("table").getLength());
    assertEquals("UNCLASSIFIED", page.getElementsByTagName("h1").item(0).getTextContent());
    assertEquals("UNCLASSIFIED", page.getElementsByTagName("h1").item(1).getTextContent());
    String text = page.getDocumentElement().getTextContent();
    RULES.forEach(r -> assertTrue(text.contains(r), r));
    assertTrue(text.contains("Test Two Security Technical Implementation Guide"));
    assertTrue(text.contains("CAT I") && text.contains("TTWO-00-000020") && text.contains("Fix The service must encrypt traffic."));
    assertTrue(text.contains("CCI-002450") && text.contains("NIST SP 800-53 Revision 4 :: SC-13"));
  }

  @Test
  void documentOpensWithEveryRuleInThePreferredFont() throws Exception
  {
    String out = dir.resolve("stigs.rtf").toString();
    AppFixture.fx(() -> {
      RTF_Exporter.export(out, sd);
      return null;
    });
    String rtf = Files.readString(Path.of(out));
    // Font name, size in half-points and text colour as 0-255 parts, all from the preferences.
    PrefSet ps = PrefSet.getPS();
    Color c = ps.getSV_FONT_DEFAULT_COLOR();
    assertTrue(rtf.contains("{\\f0 " + ps.getFontType() + ";}"));
    // For example, a preferred size of 12 must appear as \fs24.
    assertTrue(rtf.contains("\\fs" + 2 * Integer.parseInt(ps.getFontSize()) + " "));
    // JavaFX colour parts are doubles from 0 to 1; multiplying by 255 and rounding gives the RTF
    // values, so 0.5 becomes 128.
    assertTrue(rtf.contains("{\\colortbl;\\red" + Math.round(c.getRed() * 255) + "\\green"
        + Math.round(c.getGreen() * 255) + "\\blue" + Math.round(c.getBlue() * 255) + ";}"));
    // A word processor's reader takes it: the banner, every rule and its CCIs come out as text.
    RTFEditorKit kit = new RTFEditorKit();
    Document doc = kit.createDefaultDocument();
    try (FileInputStream in = new FileInputStream(out))
    {
      // RTFEditorKit reads the file into a Swing Document, whose plain text is then checked.
      kit.read(in, doc, 0);
    }
    String text = doc.getText(0, doc.getLength());
    assertTrue(text.contains("UNCLASSIFIED"));
    RULES.forEach(r -> assertTrue(text.contains("Rule ID: " + r), r));
    assertTrue(text.contains("Severity: CAT III") && text.contains("CCI: CCI-000054"));
    // Backslashes and braces in a rule title come out as written.
    assertTrue(text.contains("Rule Title:  The service must encrypt traffic set in HKLM\\Software\\{x}"));
  }

  @Test
  void spreadsheetHasOnlyTheChosenColumns() throws Exception
  {
    String out = dir.resolve("stigs.csv").toString();
    // "CCI" and "CCI with Text" share one column, which then holds the text.
    AppFixture.fx(() -> {
      CSV_Writer.export(out, sd, Set.of("Vuln ID", "Severity", "CCI", "CCI with Text", "Legacy"));
      return null;
    });
    List<String> lines = Files.readAllLines(Path.of(out));
    // The first line may begin with a byte order mark, which is stripped before comparing the
    // tilde-wrapped banner.
    assertEquals("\"~~~~~UNCLASSIFIED~~~~~\"", lines.get(0).replace("\uFEFF", ""));
    // Five chosen names give four header columns, each quoted and followed by a comma.
    assertEquals("\"Vuln ID\",\"Severity\",\"CCI\",\"Legacy\",", lines.get(1));
    assertEquals("\"V-1001\",\"high\",\"CCI-000366: The organization implements the security configuration settings.\","
        + "\"V-11, SV-11\",", lines.get(2));
    // Rows at index 2 to 6 are the five rules, so V-2002 sits at 6 and the closing banner at 7,
    // for 8 lines in all.
    assertEquals("\"V-2002\",", lines.get(6).substring(0, 9));
    assertEquals("\"~~~~~UNCLASSIFIED~~~~~\"", lines.get(7));
    assertEquals(8, lines.size());
  }

  @Test
  void withNoStigCheckedEachExportShowsItsMessage() throws Exception
  {
    // Unchecking all STIGs is what makes each export stop at its message.
    AppFixture.fxRun(() -> view.changeCurrentSTIG(new ArrayList<>()));
    Menu export = (Menu) ChecklistSteps.item(ChecklistSteps.menus(sd), "Export");
    for (String name : List.of("Webpage (.html)...", "Document (.rtf)...", "Spreadsheet (.csv)..."))
    {
      MenuItem item = ChecklistSteps.item(export.getItems(), name);
      // Each item fires through later because its message dialog stays open until answer dismisses
      // it with OK.
      AppFixture.later(() -> {
        item.fire();
        return null;
      });
      // No file chooser follows the message, so nothing is written.
      assertTrue(AppFixture.answer(ButtonType.OK).contains("Select at least one STIG to export"), name);
    }
  }
}

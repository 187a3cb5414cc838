/*
 * Drives the STIG Explorer tab through its STIGDriver and its STIG list table to check importing,
 * caching, listing and rule display, plus the XCCDF_Read reader on edited copies of a test
 * benchmark. Helpers build zips, find loaded STIGs by file name, start LoadSTIGs through
 * AppFixture.later so a test can answer the dialogs a load raises before waiting on it, and fire
 * context menu items on highlighted rows. Each test that loads STIGs uses file names of its own
 * and removes them in a finally block, because the explorer and its cache folder are shared by
 * every test in the running application.
 */
package sytavan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import BeldeDor.STIGList.STIGTableItem;
import BeldeDor.VulnTable;
import File_Operations.File_Objects.Classification;
import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;
import File_Operations.File_Readers.XCCDF_Read;
import QuavaVex.Tab_STIG.STIGDriver;

/** Jobs 4, 5 and 6: importing STIGs, the local data cache and the STIG Explorer's STIG list and rule display. */
class StigExplorerTest
{
  /**
   * Later asserts expect ONE to hold 3 rules and TWO to hold 2.
   */
  private static final String ONE = "U_Test_One_V1R2_Manual-xccdf.xml";
  private static final String TWO = "U_Test_Two_V1R1_Manual-xccdf.xml";

  /** Writes a zip of (entry name, file or byte[]) pairs. */
  private static File zip(Path file, Object... entries) throws Exception
  {
    // try-with-resources closes the stream, which writes the zip's central directory, before the
    // File is handed back for reading.
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file.toFile())))
    {
      // Entries come in pairs, name at i and content at i + 1, so an odd count throws at entries[i
      // + 1]; a File's bytes are read whole, and any other content must be a byte[].
      for (int i = 0; i < entries.length; i += 2)
      {
        out.putNextEntry(new ZipEntry((String) entries[i]));
        out.write(entries[i + 1] instanceof File ? Files.readAllBytes(((File) entries[i + 1]).toPath()) : (byte[]) entries[i + 1]);
        out.closeEntry();
      }
    }
    return file.toFile();
  }

  /**
   * Returns every loaded STIG whose file name matches exactly, so a duplicate shows as a list
   * longer than one and a file that is not loaded as an empty list.
   */
  private static List<STIG> named(String fileName) throws Exception
  {
    STIGDriver d = ChecklistSteps.explorer();
    return AppFixture.fx(() -> d.getSTIGs().stream().filter(s -> s.getSTIG_FileName().equals(fileName))
        .collect(Collectors.toList()));
  }

  /**
   * Returns the future at once, so the caller can first answer any dialog the load opens and only
   * then wait for it to finish.
   */
  private static CompletableFuture<Object> load(File... files) throws Exception
  {
    STIGDriver d = ChecklistSteps.explorer();
    return AppFixture.later(() -> {
      d.LoadSTIGs(Arrays.asList(files));
      return null;
    });
  }

  private static Path cache() throws Exception
  {
    return AppFixture.app().getSavePoint().GetSTIGFolder().toPath();
  }

  @SuppressWarnings("unchecked")
  private static TableView<STIGTableItem> stigTable() throws Exception
  {
    Node pane = AppFixture.fx(() -> ChecklistSteps.explorer().getTab().getContent());
    // The explorer holds several tables; the STIG list is the one whose context menu starts with
    // "_Check All", and get() throws if none matches.
    return AppFixture.fx(() -> (TableView<STIGTableItem>) pane.lookupAll(".table-view").stream()
        .filter(t -> ((TableView<?>) t).getContextMenu() != null
            && ((TableView<?>) t).getContextMenu().getItems().get(0).getText().equals("_Check All"))
        .findFirst().get());
  }

  /** Highlights the rows of these STIGs and fires the STIG list's context menu item. */
  private static void listMenu(String item, List<STIG> highlight) throws Exception
  {
    TableView<STIGTableItem> table = stigTable();
    MenuItem mi = ChecklistSteps.item(table.getContextMenu().getItems(), item);
    AppFixture.fxRun(() -> {
      // Selection is cleared first so rows from an earlier step do not join this action; an empty
      // highlight list leaves nothing selected, which suits Check All and Uncheck All.
      table.getSelectionModel().clearSelection();
      table.getItems().stream().filter(i -> highlight.contains(i.getSTIG())).forEach(table.getSelectionModel()::select);
      mi.fire();
    });
  }

  /**
   * Gathers the STIGs of all given names and removes them in one menu action; names that are not
   * loaded add nothing, so it can run in finally blocks after a load went wrong.
   */
  private static void remove(String... fileNames) throws Exception
  {
    List<STIG> mine = new ArrayList<>();
    for (String n : fileNames)
      mine.addAll(named(n));
    listMenu("Remove Highlighted STIG(s)", mine);
  }

  /** Reads a copy of the first test STIG with one piece of its text replaced, in a new folder. */
  private static STIG readEdited(String folder, String target, String replacement) throws Exception
  {
    // The copy keeps the name ONE in a fresh folder so only its text differs; String.replace
    // changes every occurrence of target, and an absent target leaves the text unchanged.
    File f = AppFixture.tempDir(folder).resolve(ONE).toFile();
    Files.writeString(f.toPath(), Files.readString(ChecklistSteps.data(ONE).toPath()).replace(target, replacement));
    XCCDF_Read reader = XCCDF_Read.getXCCDFReader();
    reader.openBenchmarkFile(f);
    return reader.getImportStig();
  }

  /** The text of the web views under the node, once it holds all the expected pieces. */
  private static String webText(Node root, String... expected) throws Exception
  {
    // Joins the text of all web views under root, skipping those with no document yet, and returns
    // null until every expected piece is present.
    return AppFixture.waitFor(() -> {
      String text = root.lookupAll(".web-view").stream().map(w -> ((WebView) w).getEngine().getDocument())
          .filter(Objects::nonNull).map(doc -> doc.getDocumentElement().getTextContent()).collect(Collectors.joining("\n"));
      return Arrays.stream(expected).allMatch(text::contains) ? text : null;
    });
  }

  @Test
  void importTakesXmlZipAndZipInsideZipAndReportsWhatIsNoStig() throws Exception
  {
    Path dir = AppFixture.tempDir("sytavan-job4");
    File xml = ChecklistSteps.copy(ONE, "U_Job4_One-xccdf.xml");
    // xml is a plain file, and outer.zip holds inner.zip (which holds TWO in a nested folder)
    // beside a non-STIG file, so one load covers a file, a zip and a zip inside a zip.
    File inner = zip(dir.resolve("inner.zip"), "nested/Job4_Two-xccdf.xml", ChecklistSteps.data(TWO));
    File outer = zip(dir.resolve("outer.zip"), "inner.zip", inner, "Job4_notes.xml", ChecklistSteps.data("not_a_stig.xml"));
    try
    {
      CompletableFuture<Object> done = load(xml, outer);
      // The load ends with a report dialog that must name only the non-STIG entry and neither
      // STIG.
      String report = AppFixture.answer(ButtonType.OK);
      done.get(30, TimeUnit.SECONDS);
      assertTrue(report.contains("Job4_notes.xml") && !report.contains("Job4_One") && !report.contains("Job4_Two"), report);
      // Every zip, the nested one too, is closed once read.
      for (File fd : new File("/proc/self/fd").listFiles())
        if (Files.isSymbolicLink(fd.toPath()))
          assertFalse(Files.readSymbolicLink(fd.toPath()).toString().contains(".zip"));

      // The nested STIG is found by its base name, so the folder inside the inner zip is not part
      // of its file name.
      STIG one = named("U_Job4_One-xccdf.xml").get(0);
      STIG two = named("Job4_Two-xccdf.xml").get(0);
      assertEquals(3, one.getVulnList().size());
      assertEquals(2, two.getVulnList().size());
      // The file name's prefix gives the classification; none means CUI.
      assertEquals(Classification.UNCLASSIFIED, one.getSTIG_Classification());
      assertEquals(Classification.CUI, two.getSTIG_Classification());
      TableView<STIGTableItem> list = stigTable();
      assertTrue(AppFixture.fx(() -> list.getItems().stream().map(STIGTableItem::getSTIG)
          .collect(Collectors.toList())).containsAll(List.of(one, two)));
    } finally
    {
      remove("U_Job4_One-xccdf.xml", "Job4_Two-xccdf.xml");
    }
  }

  @Test
  void sameFileNameAsksAndEachAnswerDoesWhatLoadStigsSays() throws Exception
  {
    File f = ChecklistSteps.copy(ONE, "U_Job4_Dup-xccdf.xml");
    try
    {
      // The first load finds no clash, so its future is awaited without answering any dialog.
      load(f).get(30, TimeUnit.SECONDS);
      STIG first = named(f.getName()).get(0);

      // Keep: the loaded STIG stays, and the file is not loaded again.
      CompletableFuture<Object> done = load(f);
      assertTrue(ChecklistSteps.answer("Keep").contains("U_Job4_Dup-xccdf.xml"));
      done.get(30, TimeUnit.SECONDS);
      // Comparing with List.of(first) proves both that only one entry exists and that it is the
      // same object.
      assertEquals(List.of(first), named(f.getName()));

      // Replace All: the loaded one goes and the new one comes in.
      done = load(f);
      ChecklistSteps.answer("Replace All");
      done.get(30, TimeUnit.SECONDS);
      List<STIG> all = named(f.getName());
      assertEquals(1, all.size());
      // assertNotSame shows a newly read STIG took the old one's place.
      assertNotSame(first, all.get(0));

      // Replace: this one is replaced, and its cache file is written again.
      done = load(f);
      ChecklistSteps.answer("Replace");
      done.get(30, TimeUnit.SECONDS);
      List<STIG> replaced = named(f.getName());
      assertEquals(1, replaced.size());
      assertNotSame(all.get(0), replaced.get(0));
      assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(cache().resolve(f.getName())));
    } finally
    {
      remove(f.getName());
    }
  }

  @Test
  void zipsThatCannotBeReadAreReported() throws Exception
  {
    Path dir = AppFixture.tempDir("sytavan-zips");
    // bad.zip is plain text with a .zip name, so reading it as a zip breaks and the report names
    // it as the selected file.
    File bad = Files.writeString(dir.resolve("bad.zip"), "not a zip").toFile();
    // with_empty.zip holds a zero-byte entry named empty.zip beside a real STIG; the empty entry
    // is reported while the STIG beside it still loads.
    File withEmpty = zip(dir.resolve("with_empty.zip"), "empty.zip", new byte[0],
        "U_Job4_Beside-xccdf.xml", ChecklistSteps.data(TWO));
    try
    {
      CompletableFuture<Object> done = load(bad);
      assertTrue(AppFixture.answer(ButtonType.OK).contains("Selected File: bad.zip"));
      done.get(30, TimeUnit.SECONDS);

      done = load(withEmpty);
      assertTrue(AppFixture.answer(ButtonType.OK).contains("File: empty.zip"));
      done.get(30, TimeUnit.SECONDS);
      assertEquals(1, named("U_Job4_Beside-xccdf.xml").size());
    } finally
    {
      remove("U_Job4_Beside-xccdf.xml");
    }
  }

  @Test
  void importedStigsAreCachedAndLoadAgainAtTheNextStart() throws Exception
  {
    STIGDriver d = ChecklistSteps.explorer();
    File kept = ChecklistSteps.copy(ONE, "U_Job5_Kept-xccdf.xml");
    File gone = ChecklistSteps.copy(TWO, "U_Job5_Removed-xccdf.xml");
    // notes is later copied straight into the cache folder to act as a cached file that is not a
    // STIG.
    Path notes = cache().resolve("Job5_notes.xml");
    try
    {
      load(kept, gone).get(30, TimeUnit.SECONDS);
      assertArrayEquals(Files.readAllBytes(kept.toPath()), Files.readAllBytes(cache().resolve(kept.getName())));
      assertArrayEquals(Files.readAllBytes(gone.toPath()), Files.readAllBytes(cache().resolve(gone.getName())));
      remove(gone.getName());
      // Removing a STIG through the list also deletes its file from the cache.
      assertFalse(Files.exists(cache().resolve(gone.getName())));

      // The next start builds the list from the cache alone; a cached file that is no STIG is reported.
      Files.copy(ChecklistSteps.data("not_a_stig.xml").toPath(), notes);
      // Runs through later because the cached notes file raises a report dialog, which must be
      // answered before the future can complete.
      CompletableFuture<Object> started = AppFixture.later(() -> {
        d.getSTIGs().clear();
        d.loadSTIGsFromCache();
        return null;
      });
      assertTrue(AppFixture.answer(ButtonType.OK).contains("Job5_notes.xml"));
      started.get(30, TimeUnit.SECONDS);
      assertEquals(1, named(kept.getName()).size());
      assertEquals(3, named(kept.getName()).get(0).getVulnList().size());
      // The removed STIG does not come back, since its cache file was deleted.
      assertTrue(named(gone.getName()).isEmpty());
      // Loading from the cache copies each file onto itself, which must leave it whole.
      assertArrayEquals(Files.readAllBytes(kept.toPath()), Files.readAllBytes(cache().resolve(kept.getName())));
    } finally
    {
      Files.deleteIfExists(notes);
      remove(kept.getName(), gone.getName());
    }
  }

  @SuppressWarnings("unchecked")
  @Test
  void checkedStigsListTheirRulesAndTheSelectedRuleShowsInBothThemes() throws Exception
  {
    STIGDriver d = ChecklistSteps.explorer();
    File one = ChecklistSteps.copy(ONE, "U_Job6_One-xccdf.xml");
    File two = ChecklistSteps.copy(TWO, "U_Job6_Two-xccdf.xml");
    Node pane = AppFixture.fx(d.getTab()::getContent);
    // These start as null and are filled as the test goes, so the finally block only restores what
    // was really opened or changed.
    Stage prefs = null;
    ComboBox<String> style = null;
    String before = null;
    try
    {
      load(one, two).get(30, TimeUnit.SECONDS);
      STIG stig = named(one.getName()).get(0);
      TableView<STIGTableItem> list = stigTable();
      // With everything unchecked, the click below is what checks this STIG, and the visible rules
      // are its own alone.
      listMenu("Uncheck All", List.of());
      // A click on a STIG's row checks it, and its rules are listed.
      AppFixture.fxRun(() -> ChecklistSteps.click(pane.lookupAll(".table-row-cell").stream().map(r -> (TableRow<?>) r)
          .filter(r -> r.getTableView() == list && r.getItem() != null && ((STIGTableItem) r.getItem()).getSTIG() == stig)
          .findFirst().get()));
      // Sets are compared so the order of rules in the visible list does not matter.
      assertEquals(new HashSet<>(stig.getVulnList()), AppFixture.fx(() -> new HashSet<>(d.getVisibleVulnList())));

      // The rule table is the table other than the STIG list whose items include a VulnTableItem;
      // with no STIG checked it would be empty and get() would throw.
      TableView<VulnTable.VulnTableItem> rules = AppFixture.fx(() -> (TableView<VulnTable.VulnTableItem>) pane
          .lookupAll(".table-view").stream().filter(t -> t != list && ((TableView<?>) t).getItems().stream()
              .anyMatch(i -> i instanceof VulnTable.VulnTableItem)).findFirst().get());
      // Kept as a step because it runs again after the theme change, so both themes show the same
      // first rule.
      AppFixture.Step selectFirstRule = () -> {
        rules.getSelectionModel().clearSelection();
        rules.getItems().stream().filter(i -> i.getVuln() == stig.getVulnList().get(0)).findFirst()
            .ifPresent(rules.getSelectionModel()::select);
      };
      // The pieces span title, discussion, check, fix, CCI id, CCI definition and NIST reference;
      // the title's ampersand must appear as a plain character in the text.
      String[] shown = {"The system must use strong passwords & lockout", "Discussion of The system must use strong",
          "Check that The system must use", "Fix The system must use", "CCI-000366",
          "The organization implements the security configuration settings.", "NIST SP 800-53 Revision 4 :: CM-6 b"};
      AppFixture.fxRun(selectFirstRule);
      String text = webText(pane, shown);
      for (String s : shown)
        assertTrue(text.contains(s), s + " not in\n" + text);

      // A Classic theme shows the same rule in the data views.
      AppFixture.fxRun(() -> ChecklistSteps.item(ChecklistSteps.menus(d), "Options", "Preferences").fire());
      prefs = AppFixture.fx(() -> (Stage) PreferencesTest.window("Preferences"));
      GridPane general = (GridPane) ((TabPane) prefs.getScene().getRoot()).getTabs().get(0).getContent();
      // The style combo box is found by grid position, column 3 of row 0 on the first Preferences
      // tab.
      style = (ComboBox<String>) general.getChildren().stream()
          .filter(n -> GridPane.getColumnIndex(n) == 3 && GridPane.getRowIndex(n) == 0).findFirst().get();
      // A final local copy lets the lambdas capture the combo box, since style itself is
      // reassigned.
      ComboBox<String> styles = style;
      before = AppFixture.fx(styles::getValue);
      AppFixture.fxRun(() -> styles.setValue("SV 2.x Classic Light"));
      AppFixture.fxRun(selectFirstRule);
      // The titled pane "Vul Information" appears only under the Classic layout, showing the theme
      // change took effect.
      assertTrue(AppFixture.fx(() -> pane.lookupAll(".titled-pane").stream()
          .anyMatch(t -> "Vul Information".equals(((TitledPane) t).getText()))));
      text = webText(pane, shown);
      for (String s : shown)
        assertTrue(text.contains(s), s + " not in\n" + text);
    } finally
    {
      // The user's theme is put back before the window is hidden, and only if the combo box was
      // found.
      if (style != null)
      {
        ComboBox<String> styles = style;
        String old = before;
        AppFixture.fxRun(() -> styles.setValue(old));
      }
      if (prefs != null)
        AppFixture.fxRun(prefs::hide);
      remove(one.getName(), two.getName());
    }
  }

  @Test
  void stigListMenuChecksUnchecksRemovesAndShowsDocumentInformation() throws Exception
  {
    STIGDriver d = ChecklistSteps.explorer();
    File one = ChecklistSteps.copy(ONE, "U_Job6_MenuOne-xccdf.xml");
    File two = ChecklistSteps.copy(TWO, "U_Job6_MenuTwo-xccdf.xml");
    try
    {
      load(one, two).get(30, TimeUnit.SECONDS);
      List<STIG> mine = List.of(named(one.getName()).get(0), named(two.getName()).get(0));
      List<Vuln> rules = mine.stream().flatMap(s -> s.getVulnList().stream()).collect(Collectors.toList());

      // Check All and Uncheck All act on every row, so nothing is highlighted; each assert checks
      // the current STIGs and the visible rules together.
      listMenu("Check All", List.of());
      assertTrue(AppFixture.fx(() -> d.getCurrentSTIGs().containsAll(mine) && d.getVisibleVulnList().containsAll(rules)));
      listMenu("Uncheck All", List.of());
      assertTrue(AppFixture.fx(() -> d.getCurrentSTIGs().isEmpty() && d.getVisibleVulnList().isEmpty()));

      // Only the first STIG is highlighted, so one window opens, titled with that STIG's title.
      listMenu("Document Information", mine.subList(0, 1));
      Stage info = AppFixture.fx(() -> (Stage) PreferencesTest.window(
          "Document Information : Test One Security Technical Implementation Guide"));
      try
      {
        String text = webText(info.getScene().getRoot(), "Test_One_STIG", "UNCLASSIFIED", "26 Jul 2013");
        assertTrue(text.contains("Test_One_STIG") && text.contains("UNCLASSIFIED") && text.contains("26 Jul 2013")
            && text.contains("A small benchmark made for tests & tries."), text);
      } finally
      {
        // Hidden in its own finally so a failed check does not leave the window open over later
        // steps.
        AppFixture.fxRun(info::hide);
      }

      listMenu("Remove Highlighted STIG(s)", mine);
      TableView<STIGTableItem> list = stigTable();
      assertTrue(AppFixture.fx(() -> d.getSTIGs().stream().noneMatch(mine::contains)
          && list.getItems().stream().noneMatch(i -> mine.contains(i.getSTIG()))));
      assertFalse(Files.exists(cache().resolve(one.getName())) || Files.exists(cache().resolve(two.getName())));
    } finally
    {
      // After a successful removal named finds nothing here, so the item fires with no row
      // highlighted.
      remove(one.getName(), two.getName());
    }
  }

  @Test
  void readerSplitsACommaListOfCcis() throws Exception
  {
    // The first rule's single CCI becomes a comma-separated pair, and the reader must return both
    // ids in order without the comma.
    STIG read = readEdited("sytavan-reader", ">CCI-000366<", ">CCI-000366,CCI-999999<");
    assertEquals(List.of("CCI-000366", "CCI-999999"), read.getVulnList().get(0).GetCCIVals());
  }

  @Test
  void readerEndsWithNoRulesOnAFileThatIsNotWellFormed() throws Exception
  {
    String one = Files.readString(ChecklistSteps.data(ONE).toPath());
    Path dir = AppFixture.tempDir("sytavan-broken");
    // An encoding Java does not know, and an entity that XML does not define in the header.
    List<String> broken = List.of(one.replace("utf-8", "no-such-encoding"), one.replace("tests &amp; tries", "tests &nbsp; tries"));
    XCCDF_Read reader = XCCDF_Read.getXCCDFReader();
    for (int i = 0; i < broken.size(); i++)
    {
      File f = Files.writeString(dir.resolve("broken" + i + ".xml"), broken.get(i)).toFile();
      // A hanging parse fails the test after 20 seconds; otherwise the reader must end with a STIG
      // that has no rules instead of throwing.
      assertTimeoutPreemptively(Duration.ofSeconds(20), () -> reader.openBenchmarkFile(f));
      assertTrue(reader.getImportStig().getVulnList().isEmpty());
    }
  }

  @Test
  void readerTakesARuleDescriptionWithoutSomeLaterSections() throws Exception
  {
    // An empty SeverityOverrideGuidance element is cut from the escaped rule description, yet all
    // 3 rules and the Responsibility value must still be read.
    STIG read = readEdited("sytavan-sections", "&lt;SeverityOverrideGuidance&gt;&lt;/SeverityOverrideGuidance&gt;", "");
    assertEquals(3, read.getVulnList().size());
    assertEquals("System Administrator", read.getVulnList().get(0).getAttr(Vuln.VulnAttr.Responsibility));
  }
}

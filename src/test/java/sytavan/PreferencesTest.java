/*
 * Exercises the Preferences window and the writing of the preferences file. The main test finds
 * each control by its grid column and row, changes every setting, then checks the lines in
 * Preferences.cnf, a PrefSet rebuilt from that file, the checklist reader's import settings and
 * the restyled tabs, and restores the old values in finally. The three smaller tests each save the
 * file's bytes, write one setting through the shared PrefSet, check the file or a fresh read of
 * it, and write the saved bytes back.
 */
package sytavan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.Slider;
import javafx.scene.control.TabPane;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import BeldeDor.CommentsImportMode;
import BeldeDor.FindingDetailsImportMode;
import File_Operations.File_Readers.DetermineDocType_Ckl;
import QuavaVex.Tab_Checklist.ChecklistDriver;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

/** Job 13: Options > Preferences. */
class PreferencesTest
{
  /** A PrefSet built as at the next start, from the preferences file. */
  static PrefSet freshPrefSet() throws Exception
  {
    // setAccessible lets the test call the no-argument constructor even when it is not public.
    Constructor<PrefSet> c = PrefSet.class.getDeclaredConstructor();
    c.setAccessible(true);
    return c.newInstance();
  }

  static Window window(String title)
  {
    // Returns the first showing Stage whose title contains the text, or null when there is none.
    return Window.getWindows().stream().filter(w -> w instanceof Stage && w.isShowing()
        && ((Stage) w).getTitle().contains(title)).findFirst().orElse(null);
  }

  private static Node at(GridPane grid, int col, int row)
  {
    // Text nodes are skipped so that a label sharing the cell is not returned; get() fails the
    // test when the cell is empty.
    return grid.getChildren().stream().filter(n -> !(n instanceof Text)
        && GridPane.getColumnIndex(n) == col && GridPane.getRowIndex(n) == row).findFirst().get();
  }

  @SuppressWarnings("unchecked")
  @Test
  void everySettingIsSavedReadBackAndApplied() throws Exception
  {
    SytaVan sv = AppFixture.app();
    TabDriver explorer = sv.tabDrivers.get(0);
    File prefs = new File(sv.getSavePoint().GetSavePointLocation(), "Preferences.cnf");
    // The log sits in the working directory; hadLog makes sure only a log this test created gets
    // deleted.
    File actionLog = new File("ActionLog.txt");
    boolean hadLog = actionLog.exists();

    // A checklist tab is open, so the theme must restyle it too.
    ChecklistDriver checklist = ChecklistSteps.create("U_Test_Two_V1R1_Manual-xccdf.xml");

    AppFixture.fxRun(ChecklistSteps.item(ChecklistSteps.menus(explorer), "Options", "Preferences")::fire);
    Stage window = AppFixture.fx(() -> (Stage) window("Preferences"));
    TabPane tabs = (TabPane) window.getScene().getRoot();
    GridPane gen = (GridPane) tabs.getTabs().get(0).getContent();
    GridPane ckl = (GridPane) tabs.getTabs().get(1).getContent();
    ComboBox<String> font = (ComboBox<String>) at(gen, 1, 0);
    Slider size = (Slider) at(gen, 1, 1);
    ComboBox<String> style = (ComboBox<String>) at(gen, 3, 0);
    ComboBox<PrefSet.CSVEncoding> csv = (ComboBox<PrefSet.CSVEncoding>) at(gen, 3, 1);
    CheckBox log = (CheckBox) at(gen, 5, 0);
    CheckBox single = (CheckBox) at(gen, 5, 1);
    ColorPicker[] colors = {(ColorPicker) at(ckl, 1, 1), (ColorPicker) at(ckl, 1, 2), (ColorPicker) at(ckl, 1, 3),
        (ColorPicker) at(ckl, 3, 1), (ColorPicker) at(ckl, 5, 1)};
    CheckBox validate = (CheckBox) at(ckl, 1, 5);
    ComboBox<String> findings = (ComboBox<String>) at(ckl, 3, 5);
    ComboBox<String> comments = (ComboBox<String>) at(ckl, 3, 6);
    CheckBox revision = (CheckBox) at(ckl, 1, 8);
    CheckBox legacy = (CheckBox) at(ckl, 3, 8);
    CheckBox stigId = (CheckBox) at(ckl, 5, 8);

    // Indexes 0 to 5 hold font, size, style, CSV encoding, findings and comments, and 6 to 10 the
    // five colors; finally reads them back by the same positions.
    Object[] before = AppFixture.fx(() -> new Object[] {font.getValue(), size.getValue(), style.getValue(),
        csv.getValue(), findings.getValue(), comments.getValue(), colors[0].getValue(), colors[1].getValue(),
        colors[2].getValue(), colors[3].getValue(), colors[4].getValue()});
    // A family whose name has a space must reach the controls whole.
    String newFont = AppFixture.fx(() -> font.getItems().stream().filter(f -> f.contains(" ") && !f.equals(before[0]))
        .findFirst().get());
    Color[] newColors = {Color.BLUE, Color.PURPLE, Color.TEAL, Color.BROWN, Color.NAVY};
    try
    {
      AppFixture.fxRun(() -> {
        font.setValue(newFont);
        // Slider position 3 is expected to be saved as SV_FONT_SIZE=18.
        size.setValue(3);
        style.setValue("Dark Theme");
        csv.setValue(PrefSet.CSVEncoding.UTF8);
        // Each box is fired once, which toggles it; the expected lines assume logging and STIG ID
        // matching start off and the other four start on.
        for (CheckBox box : new CheckBox[] {log, single, validate, revision, legacy, stigId})
          box.fire();
        for (int i = 0; i < colors.length; i++)
        {
          // A picked color sets the value and then fires the action.
          colors[i].setValue(newColors[i]);
          colors[i].fireEvent(new ActionEvent());
        }
        findings.setValue("Append");
        comments.setValue("Prepend");
      });
      // Logged while logging is on, so this text must reach the action log.
      Logger.getLogger(PreferencesTest.class.getName()).info("INFO: TEST: logged to file");

      List<String> lines = Files.readAllLines(prefs.toPath());
      // SV_CO1=0.0_0.0_1.0 is Color.BLUE as red, green and blue fractions joined by underscores.
      for (String line : new String[] {"SV_FONT_TYPE=" + newFont, "SV_FONT_SIZE=18", "SV_STYLE=Dark Theme",
          "SV_CSV_ENCODING=UTF8", "SV_LOG=true", "SV_SINGLE_INSTANCE=false", "SV_CKL_VALIDATE=false",
          "SV_ALLOW_RULE_REVISION_MISMATCH=false", "SV_ALLOW_LEGACY_ID_MATCH=false", "SV_CO1=0.0_0.0_1.0",
          "SV_CKL_IMPORT_FINDINGS=APPEND", "SV_CKL_IMPORT_COMMENTS=PREPEND", "SV_ALLOW_STIG_ID_MATCH=true"})
        assertTrue(lines.contains(line), line);

      // Read back as at the next start; the checklist reader's settings come from the file too.
      DetermineDocType_Ckl docType = DetermineDocType_Ckl.getDetermineDoctype_Ckl();
      // These are set opposite to the saved values, so the later checks show that building a
      // PrefSet pushed the file's values into the reader.
      docType.setValidate(true);
      docType.setImportFindingDetails(FindingDetailsImportMode.REPLACE);
      docType.setCommentsImportMode(CommentsImportMode.DISABLED);
      PrefSet next = freshPrefSet();
      assertEquals(newFont, next.getFontType());
      assertEquals("18", next.getFontSize());
      assertEquals("Dark Theme", next.getStyle());
      assertEquals(PrefSet.CSVEncoding.UTF8, next.getSV_CSV_ENCODING());
      assertFalse(next.getSV_SINGLE_INSTANCE());
      assertFalse(next.getSV_ALLOW_RULE_REVISION_MISMATCH());
      assertFalse(next.getSV_ALLOW_LEGACY_ID_MATCH());
      assertTrue(next.getSV_ALLOW_STIG_ID_MATCH());
      // The colors come back in picker order: three Open shades, then Not Applicable, then Not A
      // Finding.
      assertEquals(List.of(newColors), List.of(next.getSV_FONT_OPEN1_COLOR_RGB_FX(), next.getSV_FONT_OPEN2_COLOR_RGB_FX(),
          next.getSV_FONT_OPEN3_COLOR_RGB_FX(), next.getSV_FONT_NA_COLOR_RGB_FX(), next.getSV_FONT_NAF_COLOR_RGB_FX()));
      assertFalse(docType.getValidate());
      assertEquals(FindingDetailsImportMode.APPEND, docType.getImportFindingDetails());
      assertEquals(CommentsImportMode.PREPEND, docType.getCommentsImportMode());

      // Applied: the font reached the controls, and the theme restyled the STIG Explorer and the open checklist tab.
      Labeled styled = AppFixture.waitFor(() -> ChecklistSteps.all(checklist.getTab().getContent(), Labeled.class).stream()
          .filter(l -> l.getStyle().contains(newFont)).findFirst().orElse(null));
      assertEquals(newFont, AppFixture.fx(() -> styled.getFont().getFamily()));
      // The dark theme is detected by "black" in the inline style.
      assertTrue(AppFixture.fx(() -> explorer.getTab().getContent().getStyle()).contains("black"));
      assertTrue(AppFixture.fx(() -> checklist.getTab().getContent().lookup(".LeftPane").getStyle()).contains("black"));
    } finally
    {
      AppFixture.fxRun(() -> {
        font.setValue((String) before[0]);
        // The slider takes back its saved Double position.
        size.setValue((Double) before[1]);
        style.setValue((String) before[2]);
        csv.setValue((PrefSet.CSVEncoding) before[3]);
        for (CheckBox box : new CheckBox[] {log, single, validate, revision, legacy, stigId})
          box.fire();
        findings.setValue((String) before[4]);
        comments.setValue((String) before[5]);
        for (int i = 0; i < colors.length; i++)
        {
          colors[i].setValue((Color) before[6 + i]);
          colors[i].fireEvent(new ActionEvent());
        }
        window.hide();
      });
      ChecklistSteps.close(checklist);
    }
    // Logging wrote the action log while it was on, and stops with it off.
    Logger.getLogger(PreferencesTest.class.getName()).info("INFO: TEST: not logged");
    String logText = Files.readString(actionLog.toPath());
    assertTrue(logText.contains("INFO: TEST: logged to file"));
    assertFalse(logText.contains("INFO: TEST: not logged"));
    assertTrue(Files.readAllLines(prefs.toPath()).contains("SV_LOG=false"));
    // The log is deleted only when it did not exist before the test.
    if (!hadLog)
      actionLog.delete();
  }

  private static Path prefsPath() throws Exception
  {
    return Path.of(AppFixture.app().getSavePoint().GetSavePointLocation(), "Preferences.cnf");
  }

  /** Writing a setting replaces its own line only, whatever text the other lines hold. */
  @Test
  void aSettingReplacesOnlyItsOwnLine() throws Exception
  {
    Path prefs = prefsPath();
    byte[] before = Files.readAllBytes(prefs);
    PrefSet ps = PrefSet.getPS();
    String folder = ps.getSV_MRUDIR_EXPORT();
    // An export folder whose name holds another setting's key.
    String exports = AppFixture.tempDir("exports").resolve("SV_SINGLE_INSTANCE").toString();
    try
    {
      AppFixture.fxRun(() -> {
        ps.setSV_MRUDIR_EXPORT(exports);
        // Writing SV_SINGLE_INSTANCE with its current value checks that only its own line changes,
        // not the export line whose path also holds that key.
        ps.setSV_SINGLE_INSTANCE(ps.getSV_SINGLE_INSTANCE());
      });
      // A fresh read returns the export path whole, so its line survived the second write.
      assertEquals(exports, freshPrefSet().getSV_MRUDIR_EXPORT());
    } finally
    {
      AppFixture.fxRun(() -> ps.setSV_MRUDIR_EXPORT(folder));
      // Writing the saved bytes back undoes any other change these writes made to the file.
      Files.write(prefs, before);
    }
  }

  /** A setting saved with an empty value is read back at the next start. */
  @Test
  void anEmptyValueIsReadBack() throws Exception
  {
    Path prefs = prefsPath();
    byte[] before = Files.readAllBytes(prefs);
    PrefSet ps = PrefSet.getPS();
    String folder = ps.getSV_MRUDIR_RESULT();
    try
    {
      AppFixture.fxRun(() -> ps.setSV_MRUDIR_RESULT(""));
      // The empty value is read back as an empty string rather than being dropped.
      assertEquals("", freshPrefSet().getSV_MRUDIR_RESULT());
    } finally
    {
      AppFixture.fxRun(() -> ps.setSV_MRUDIR_RESULT(folder));
      Files.write(prefs, before);
    }
  }

  /** A preferences file that is not UTF-8 (a line saved by a Latin-1 editor) is not emptied by a write. */
  @Test
  void aFileThatIsNotUtf8IsKept() throws Exception
  {
    Path prefs = prefsPath();
    byte[] before = Files.readAllBytes(prefs);
    PrefSet ps = PrefSet.getPS();
    try
    {
      // The accented letter becomes a single ISO-8859-1 byte that is not valid UTF-8, appended
      // with a CRLF line ending.
      Files.write(prefs, "SV_MRUDIR_STIG=/home/ren\u00e9/STIGs\r\n".getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
      byte[] latin = Files.readAllBytes(prefs);
      AppFixture.fxRun(() -> ps.setSV_MRUDIR_EXPORT(ps.getSV_MRUDIR_EXPORT()));
      // Rewriting the export folder with its own value must leave the file byte for byte as it
      // was, neither emptied nor re-encoded.
      assertArrayEquals(latin, Files.readAllBytes(prefs));
    } finally
    {
      Files.write(prefs, before);
    }
  }
}

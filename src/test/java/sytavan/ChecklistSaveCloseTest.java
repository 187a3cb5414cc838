/*
 * Covers saving checklists and closing their tabs: a Save As and reopen round trip, Ctrl+S, Save
 * all, the prompt when a changed tab is closed, and the prompt at program exit. The content helper
 * flattens the asset fields and every rule's review, in STIG and rule order, into one list, so two
 * equal lists mean the reopened file kept everything that was saved. A tab title that starts with
 * "*" marks unsaved changes, and tabText reads it on the FX thread. Files are written to fresh
 * temp folders or to copies made by ChecklistSteps.copy, so the shipped test data is never
 * overwritten.
 */
package sytavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

import File_Operations.File_Objects.Checklist;
import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;
import QuavaVex.Tab_Checklist.ChecklistDriver;

/** Jobs 15 and 18: saving checklists, the unsaved marker, and the prompts when closing a tab or the program. */
class ChecklistSaveCloseTest
{
  /** The asset and every rule's review, as a checklist file keeps them. */
  private static List<Object> content(ChecklistDriver d) throws Exception
  {
    // Built on the FX thread in a fixed order, so two lists are equal only if every value matches
    // in the same place.
    return AppFixture.fx(() -> {
      Checklist c = d.getChecklist();
      List<Object> all = new ArrayList<>(List.of(c.getHostName(), c.getIPAddress(), c.getGUID(), c.getRole(),
          c.getIsComputing(), c.getMarking(), c.getTechnologyArea(), c.getTargetComment(), c.getTargetKey(),
          c.getBIsWebDB(), c.getSite(), c.getInstance()));
      // Walks STIGs and their rules in list order, so a file that reorders rules on reload would
      // make the lists unequal.
      for (STIG s : d.getSTIGs())
      {
        all.add(s.getSTIG_Title());
        for (Vuln v : s.getVulnList())
          all.add(List.of(v.getAttr(Vuln.VulnAttr.Rule_ID), v.getCheckState(), v.getCHK_Notes(), v.getCheckComment(),
              v.getCheckSevOverride(), v.getCheckSevJust(), v.getLegacyText(), v.getAllCCIs()));
      }
      return all;
    });
  }

  /**
   * Indexes the visible rule list; changing a comment marks the checklist changed, and the tab
   * title then gains "*".
   */
  private static void edit(ChecklistDriver d, int rule, String comment) throws Exception
  {
    AppFixture.fxRun(() -> d.getVisibleVulnList().get(rule).setCheckComment(comment));
  }

  private static String tabText(ChecklistDriver d) throws Exception
  {
    return AppFixture.fx(() -> d.getTab().getText());
  }

  /**
   * A substring check on the file's raw text, enough to tell whether an edit reached the disk.
   */
  private static boolean saved(File file, String text) throws Exception
  {
    return Files.readString(file.toPath()).contains(text);
  }

  @Test
  void saveAsOpensAgainWithTheSameContentAndSaveWritesTheSameFile() throws Exception
  {
    ChecklistDriver made = ChecklistSteps.create("U_Test_One_V1R2_Manual-xccdf.xml", "U_Test_Two_V1R1_Manual-xccdf.xml");
    ChecklistDriver again = null;
    try
    {
      // Fills asset fields and rule answers with text that must survive the file, such as "<&>"
      // and a two-line finding detail.
      AppFixture.fxRun(() -> {
        Checklist c = made.getChecklist();
        c.setHostName("host-b");
        c.setIPAddress("10.1.1.1");
        c.setGUID("guid-0001");
        c.setRole("Workstation");
        c.setTechnologyArea("UNIX OS");
        c.setTargetComment("comment <&>");
        c.setBIsWebDB(true);
        c.setSite("site-b");
        c.setInstance("inst-b");
        Vuln v = made.getVisibleVulnList().get(0);
        v.setCheckState(Vuln.CheckState.Open);
        v.setCHK_Notes("details\nsecond line");
        v.setCheckComment("a comment");
        v.setCheckSevOverride("low");
        v.setCheckSevJust("why");
        made.getVisibleVulnList().get(1).setCheckState(Vuln.CheckState.Not_Applicable);
      });
      // A created, never-saved checklist is titled "New Checklist" and carries the "*" marker.
      assertEquals("*New Checklist", tabText(made));

      // What Save Checklist As does with the file chosen.
      File dir = AppFixture.tempDir("sytavan-save").toFile();
      AppFixture.fx(() -> {
        // Given a name without an extension: the file is written as saved.ckl, and the tab is
        // titled "saved" with the marker gone.
        made.saveToCklFile(new File(dir, "saved"));
        return null;
      });
      assertEquals("saved", tabText(made));
      // ... which Open Checklist from File opens with the same content.
      File saved = new File(dir, "saved.ckl");
      ChecklistDriver reopened = again = ChecklistSteps.open(saved);
      // The reopened tab must match the saved one value for value.
      assertEquals(content(made), content(reopened));
      // Closed here so later steps act on the reopened tab only; the finally's second close
      // returns at once.
      ChecklistSteps.close(made);

      // Ctrl+S saves to the file the checklist came from, and the marker goes.
      edit(reopened, 2, "second save");
      assertEquals("*saved", tabText(reopened));
      // In this KeyEvent constructor the sixth argument is controlDown, so this is Ctrl+S fired at
      // the tab's content.
      AppFixture.fxRun(() -> Event.fireEvent(reopened.getTab().getContent(),
          new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.S, false, true, false, false)));
      // Writes to the file the checklist was opened from, with no chooser.
      assertTrue(saved(saved, "second save"));
      assertEquals("saved", tabText(reopened));

      // Save all Checklists saves each open checklist.
      edit(reopened, 3, "save all");
      // Reaches the item through the tab's own menu bar; item() ignores "_" mnemonic marks when
      // matching the text.
      Menu file = (Menu) ChecklistSteps.item(ChecklistSteps.menus(reopened), "File");
      AppFixture.fxRun(ChecklistSteps.item(file.getItems(), "Save all Checklists...")::fire);
      assertTrue(saved(saved, "save all"));
      // Save all also clears the changed flag.
      assertFalse(AppFixture.fx(reopened::isChanged));
    } finally
    {
      ChecklistSteps.close(made);
      ChecklistSteps.close(again);
    }
  }

  @Test
  void closingAChangedTabAsks() throws Exception
  {
    SytaVan sv = AppFixture.app();
    // Opens a copy, so "Save and close" writes to the copy and not to the test data.
    File file = ChecklistSteps.copy("Legacy_1x.ckl", "asked.ckl");
    ChecklistDriver d = ChecklistSteps.open(file);
    ChecklistDriver again = null;
    try
    {
      edit(d, 0, "kept");
      // The request runs through AppFixture.later, so this call returns while the prompt waits for
      // an answer.
      ChecklistSteps.requestClose(d);
      // The prompt names the checklist by its file name without the extension; Cancel keeps the
      // tab open.
      assertTrue(ChecklistSteps.answer("Cancel").contains("'asked'"));
      assertTrue(AppFixture.fx(() -> sv.tabDrivers.contains(d)));

      // The prompt's window close box backs out as Cancel does.
      ChecklistSteps.requestClose(d);
      DialogPane prompt = AppFixture.waitDialog();
      AppFixture.fxRun(() -> {
        Window w = prompt.getScene().getWindow();
        // Fires the close request the window's close box would send, and checks it leaves the tab
        // as Cancel does.
        w.fireEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSE_REQUEST));
      });
      assertTrue(AppFixture.fx(() -> sv.tabDrivers.contains(d)));
      assertTrue(AppFixture.fx(d::isChanged));

      ChecklistSteps.requestClose(d);
      // Saves the edit to the file and then removes the tab from the program's tab drivers.
      ChecklistSteps.answer("Save and close");
      assertFalse(AppFixture.fx(() -> sv.tabDrivers.contains(d)));
      assertTrue(saved(file, "kept"));

      ChecklistDriver second = again = ChecklistSteps.open(file);
      edit(second, 0, "dropped");
      ChecklistSteps.requestClose(second);
      // Removes the tab without writing, so the file still holds "kept" and not "dropped".
      ChecklistSteps.answer("Close without saving");
      assertFalse(AppFixture.fx(() -> sv.tabDrivers.contains(second)));
      assertFalse(saved(file, "dropped"));
    } finally
    {
      ChecklistSteps.close(d);
      ChecklistSteps.close(again);
    }
  }

  @Test
  void exitingWithUnsavedChecklistsAsks() throws Exception
  {
    SytaVan sv = AppFixture.app();
    File file = ChecklistSteps.copy("Legacy_1x.ckl", "atexit.ckl");
    ChecklistDriver d = ChecklistSteps.open(file);
    // A window the program closes along with itself shows when it goes on to close.
    Stage other = AppFixture.fx(() -> {
      Stage s = new Stage();
      s.show();
      // Registers the stage with the program, which closes it during exit only after the
      // unsaved-checklist prompt has been answered.
      sv.addWindow(s);
      return s;
    });
    // All tests share this program, so its main window is kept open here.
    EventHandler<WindowEvent> keepOpen = WindowEvent::consume;
    // Consuming the main stage's close request keeps the shared program running for later tests
    // while exit still runs its steps.
    AppFixture.fxRun(() -> sv.getPrimaryStage().addEventHandler(WindowEvent.WINDOW_CLOSE_REQUEST, keepOpen));
    MenuItem exit = ChecklistSteps.item(ChecklistSteps.menus(d), "File", "Exit");
    try
    {
      edit(d, 0, "at exit");
      // Fired through later, because Exit waits on its prompt until the test answers it.
      AppFixture.later(() -> { exit.fire(); return null; });
      // Cancel stops the exit: the extra window stays shown and the edit stays unsaved.
      assertTrue(AppFixture.answer(ButtonType.CANCEL).contains("atexit"));
      assertTrue(AppFixture.fx(other::isShowing));
      assertTrue(AppFixture.fx(d::isChanged));

      AppFixture.later(() -> { exit.fire(); return null; });
      // YES saves each changed checklist and then goes on closing, so the extra window is hidden.
      AppFixture.answer(ButtonType.YES);
      assertFalse(AppFixture.fx(other::isShowing));
      assertFalse(AppFixture.fx(d::isChanged));
      assertTrue(saved(file, "at exit"));

      AppFixture.fxRun(other::show);
      edit(d, 0, "not kept");
      AppFixture.later(() -> { exit.fire(); return null; });
      // OK goes on closing without saving, so the window closes and the file keeps its earlier
      // text.
      AppFixture.answer(ButtonType.OK);
      assertFalse(AppFixture.fx(other::isShowing));
      assertFalse(saved(file, "not kept"));
    } finally
    {
      // Undoes the registration and the close guard, so later tests get a program that can exit
      // normally.
      AppFixture.fxRun(() -> {
        sv.getPrimaryStage().removeEventHandler(WindowEvent.WINDOW_CLOSE_REQUEST, keepOpen);
        sv.removeWindow(other);
        other.close();
      });
      ChecklistSteps.close(d);
    }
  }
}

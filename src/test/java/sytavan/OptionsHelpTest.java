/*
 * Drives the explorer tab's Options and Help menus and checks their effects on disk and on screen.
 * The cache test stores a STIG through the save point, opens the delete confirmation twice,
 * answering Cancel and then OK, and checks what remains in the save point folder. The help test
 * opens three windows, finds each by its title, checks its content and hides all three in finally.
 */
package sytavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javafx.concurrent.Worker;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** Jobs 12 and 14: Options > Delete Local Data Cache, and the Help menu. */
class OptionsHelpTest
{
  @Test
  void deleteLocalDataCacheRemovesCachedStigsOnOkOnly() throws Exception
  {
    SytaVan sv = AppFixture.app();
    TabDriver explorer = sv.tabDrivers.get(0);
    SavePoint sp = sv.getSavePoint();
    File source = ChecklistSteps.data("U_Test_Two_V1R1_Manual-xccdf.xml");
    // Where the save point keeps the STIG written below; the Cancel check needs it to be there.
    File cached = new File(sp.GetSTIGFolder(), source.getName());
    try (InputStream in = new FileInputStream(source))
    {
      sp.WriteSTIGToSave(in, source.getName());
    }

    // The reply to the dialog that this opens comes from AppFixture.answer, whose result must
    // contain the action's name.
    AppFixture.later(() -> {
      ChecklistSteps.item(ChecklistSteps.menus(explorer), "Options", "Delete Local Data Cache...").fire();
      return null;
    });
    assertTrue(AppFixture.answer(ButtonType.CANCEL).contains("Delete Local Data Cache"));
    // Cancel leaves the cached file in place.
    assertTrue(cached.isFile());

    AppFixture.later(() -> {
      ChecklistSteps.item(ChecklistSteps.menus(explorer), "Options", "Delete Local Data Cache...").fire();
      return null;
    });
    AppFixture.answer(ButtonType.OK);
    // The cache is empty but there; the preferences and the single-instance files stay.
    assertEquals(0, sp.GetSTIGFolder().list().length);
    assertTrue(sp.getTempFolder().isDirectory());
    for (String kept : new String[] {"Preferences.cnf", "instance.lock", "ipc"})
      assertTrue(new File(sp.GetSavePointLocation(), kept).exists(), kept);
  }

  @Test
  void helpWindowsShowTheirText() throws Exception
  {
    SytaVan sv = AppFixture.app();
    TabDriver explorer = sv.tabDrivers.get(0);
    AppFixture.fxRun(() -> {
      ChecklistSteps.item(ChecklistSteps.menus(explorer), "Help", "View Readme").fire();
      ChecklistSteps.item(ChecklistSteps.menus(explorer), "Help", "View Change Log").fire();
      ChecklistSteps.item(ChecklistSteps.menus(explorer), "Help", "About").fire();
    });
    Stage readme = AppFixture.fx(() -> (Stage) PreferencesTest.window(": Readme"));
    Stage changes = AppFixture.fx(() -> (Stage) PreferencesTest.window(": Change Log"));
    Stage about = AppFixture.fx(() -> (Stage) PreferencesTest.window("About:"));
    try
    {
      WebView web = (WebView) readme.getScene().getRoot().lookup(".web-view");
      // The readme text is read only after its page has finished loading.
      AppFixture.waitFor(() -> web.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED);
      assertTrue(AppFixture.fx(() -> web.getEngine().getDocument().getDocumentElement().getTextContent())
          .contains("Delete Local Data Cache"));

      String log = AppFixture.fx(() -> ((TextArea) changes.getScene().getRoot().lookup(".text-area")).getText());
      assertTrue(log.startsWith("SytaVan 2.17"), log);

      ImageView logo = (ImageView) about.getScene().getRoot().lookup(".image-view");
      // The logo counts as loaded when its image has no error and a width above zero.
      assertFalse(logo.getImage().isError());
      assertTrue(logo.getImage().getWidth() > 0);
    } finally
    {
      // Hidden in finally, so failed checks still close all three windows.
      AppFixture.fxRun(() -> {
        for (Window w : new Window[] {readme, changes, about})
          w.hide();
      });
    }
  }
}

/*
 * Checks the state left by the first start: AppFixture.app() yields the running SytaVan, whose
 * window title, first tab driver and its menu bar are read through AppFixture.fx. The test then
 * examines the save folder under the fixture home and the preference file. The rule-match notice
 * captured by the fixture must equal SytaVan.ALERT_TEXT, a fresh PrefSet must read back the stored
 * suppression answer, and one CCI definition must be non-empty.
 */
package sytavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Menu;
import javafx.scene.control.TabPane;

import org.junit.jupiter.api.Test;

import File_Operations.Legacy.File_Interfaces.CCIReader;

/** Job 1: the first start. */
class StartTest
{
  @Test
  void firstStartOpensTheExplorerAndSavesTheNoticeAnswer() throws Exception
  {
    SytaVan sv = AppFixture.app();
    assertEquals(SytaVan.ALERT_TEXT, AppFixture.ruleMatchText);

    assertTrue(AppFixture.fx(() -> sv.getPrimaryStage().getTitle()).contains(" : 2.17"));
    TabDriver explorer = sv.tabDrivers.get(0);
    assertEquals("STIG Explorer", AppFixture.fx(() -> explorer.getTab().getText()));
    assertTrue(AppFixture.fx(() -> ((TabPane) sv.getMainPane().getCenter()).getTabs().contains(explorer.getTab())));
    // Underscores mark JavaFX mnemonic letters, so they are stripped and "_File" compares as
    // "File".
    List<String> menus = AppFixture.fx(() -> explorer.getMenuBar().getMenus().stream()
        .map(Menu::getText).map(t -> t.replace("_", "")).collect(Collectors.toList()));
    assertEquals(List.of("File", "Export", "Checklist", "Options", "Help"), menus);

    Path save = AppFixture.home.resolve(".sytavan");
    assertTrue(AppFixture.startCache.containsAll(List.of("STIGs", "temp", "Preferences.cnf")));
    // The "don't show again" answer is written, and so is read back at the next start.
    assertTrue(Files.readAllLines(save.resolve("Preferences.cnf")).contains("SV_SUPPRESS_RULE_MATCH_DIALOG=true"));
    assertTrue(PreferencesTest.freshPrefSet().getSV_SUPPRESS_RULE_MATCH_DIALOG());

    assertFalse(CCIReader.getCCIReader().getCCIbyName("CCI-000366").sDefinition.isEmpty());
  }
}

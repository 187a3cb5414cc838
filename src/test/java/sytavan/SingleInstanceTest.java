package sytavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import QuavaVex.Tab_Checklist.ChecklistDriver;
import shared.ipc.InterprocessSender;
import shared.ipc.ipm.IPMRestore;

/** Job 3: a second start hands its checklists to the running program, or restores its window. */
class SingleInstanceTest
{
  private static ChecklistDriver forwarded(SytaVan sv)
  {
    return (ChecklistDriver) sv.tabDrivers.stream().filter(d -> d.getTab().getText().equals("forwarded")).findFirst().orElse(null);
  }

  @Test
  void secondStartForwardsItsChecklistAndExits() throws Exception
  {
    SytaVan sv = AppFixture.app();
    Path dir = AppFixture.tempDir("sytavan-second");
    File ckl = dir.resolve("forwarded.ckl").toFile();
    ChecklistDriver made = ChecklistSteps.create("U_Test_Two_V1R1_Manual-xccdf.xml");
    AppFixture.fxRun(() -> made.saveToCklFile(ckl));
    ChecklistSteps.close(made);

    Process second = AppFixture.startProcess(AppFixture.home, dir.resolve("second.log"), ckl.getPath());
    assertTrue(second.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, second.exitValue());
    assertTrue(Files.readString(dir.resolve("second.log")).contains("Another instance is already running."));
    ChecklistSteps.close(AppFixture.waitFor(() -> forwarded(sv)));

    // A second start without checklists sends a restore request, which shows the window again.
    // (Without a window manager a window cannot be iconified, so it is hidden here instead.)
    Stage stage = sv.getPrimaryStage();
    AppFixture.fxRun(() -> {
      Platform.setImplicitExit(false);
      stage.hide();
    });
    try
    {
      new InterprocessSender(sv.getSavePoint().GetSavePointLocation() + "ipc").send(new IPMRestore());
      AppFixture.waitFor(stage::isShowing);
    } finally
    {
      AppFixture.fxRun(() -> {
        stage.show();
        Platform.setImplicitExit(true);
      });
    }
  }
}

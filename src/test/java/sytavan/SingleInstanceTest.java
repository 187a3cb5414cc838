package sytavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.control.Tab;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import File_Operations.File_Objects.STIG;
import File_Operations.File_Readers.XCCDF_Read;
import File_Operations.File_Writers.Checklist_Writer_2x;
import QuavaVex.Tab_Checklist.ChecklistDriver;
import shared.app.InstanceController;
import shared.ipc.InterprocessSender;
import shared.ipc.ipm.IPMRestore;

/** Job 3: a second start hands its checklists to the running program, or restores its window. */
class SingleInstanceTest
{
  private static void waitFor(Callable<Boolean> condition) throws Exception
  {
    long end = System.currentTimeMillis() + 30000;
    while (!AppFixture.fx(condition) && System.currentTimeMillis() < end)
      Thread.sleep(100);
    assertTrue(AppFixture.fx(condition));
  }

  @Test
  void secondStartForwardsItsChecklistAndExits() throws Exception
  {
    SytaVan sv = AppFixture.app();
    // This program holds the lock, so the real start below is the second instance.
    assertTrue(InstanceController.getInstance().enable());

    Path dir = Files.createTempDirectory("sytavan-second");
    File ckl = dir.resolve("forwarded.ckl").toFile();
    XCCDF_Read reader = XCCDF_Read.getXCCDFReader();
    reader.openBenchmarkFile(new File(getClass().getResource("/data/U_Test_Two_V1R1_Manual-xccdf.xml").toURI()));
    ArrayList<STIG> stigs = new ArrayList<>(List.of(reader.getImportStig()));
    AppFixture.fxRun(() -> {
      try
      {
        Checklist_Writer_2x.getChecklist_Writer_2x().writeChecklist(ckl, new ChecklistDriver(sv, stigs).getChecklist());
      } catch (Exception ex)
      {
        throw new IllegalStateException(ex);
      }
    });

    Process second = AppFixture.startProcess(AppFixture.home, dir.resolve("second.log"), ckl.getPath());
    assertTrue(second.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, second.exitValue());
    assertTrue(Files.readString(dir.resolve("second.log")).contains("Another instance is already running."));

    waitFor(() -> sv.tabDrivers.stream().anyMatch(d -> d.getTab().getText().equals("forwarded")));
    AppFixture.fxRun(() -> {
      Tab tab = sv.tabDrivers.stream().filter(d -> d.getTab().getText().equals("forwarded")).findFirst().get().getTab();
      tab.getTabPane().getTabs().remove(tab);
      Event.fireEvent(tab, new Event(Tab.CLOSED_EVENT));
    });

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
      waitFor(stage::isShowing);
    } finally
    {
      AppFixture.fxRun(() -> {
        stage.show();
        Platform.setImplicitExit(true);
      });
    }
  }
}

package sytavan;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

/**
 * Starts the program once per test run, in a fresh home folder, and runs test
 * steps on the JavaFX thread. Dialogs that the program shows are answered
 * through answer().
 */
public final class AppFixture
{
  public static Path home;
  /** The rule-match notice's text, as it showed at the first start. */
  public static volatile String ruleMatchText;
  /** What the local data cache folder held right after the first start. */
  public static volatile List<String> startCache;

  private AppFixture()
  {
  }

  public static synchronized SytaVan app() throws Exception
  {
    if (home == null)
    {
      home = Files.createTempDirectory("sytavan-home");
      System.setProperty("user.home", home.toString());
      Thread t = new Thread(() -> Application.launch(SytaVan.class));
      t.setDaemon(true);
      t.start();
      DialogPane notice = waitDialog();
      ruleMatchText = fx(notice::getContentText);
      press(notice, ButtonType.FINISH);
      long end = System.currentTimeMillis() + 30000;
      while (fx(() -> SytaVan.getSV() == null || SytaVan.getSV().tabDrivers == null
          || SytaVan.getSV().tabDrivers.isEmpty()))
      {
        if (System.currentTimeMillis() > end)
          throw new IllegalStateException("program did not start");
        Thread.sleep(100);
      }
      try (Stream<Path> files = Files.list(home.resolve(".sytavan")))
      {
        startCache = files.map(f -> f.getFileName().toString()).collect(Collectors.toList());
      }
    }
    return SytaVan.getSV();
  }

  /** Starts the program in another process with the given home folder and arguments; output goes to log. */
  public static Process startProcess(Path home, Path log, String... args) throws Exception
  {
    String modulePath = Stream.concat(
        Stream.of(Path.of(SytaVan.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString()),
        Stream.of(System.getProperty("java.class.path").split(File.pathSeparator)).filter(p -> p.contains("openjfx")))
        .collect(Collectors.joining(File.pathSeparator));
    List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-Duser.home=" + home, "--module-path", modulePath, "-m", "mil.disa.sytavan.app/sytavan.SytaVan"));
    command.addAll(List.of(args));
    return new ProcessBuilder(command).directory(log.getParent().toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
  }

  /** Runs the step on the JavaFX thread and waits for its result. */
  public static <T> T fx(Callable<T> step) throws Exception
  {
    CompletableFuture<T> result = later(step);
    return result.get(60, TimeUnit.SECONDS);
  }

  public static void fxRun(Runnable step) throws Exception
  {
    fx(() -> {
      step.run();
      return null;
    });
  }

  /** Starts the step on the JavaFX thread without waiting, for steps that show a dialog. */
  public static <T> CompletableFuture<T> later(Callable<T> step)
  {
    CompletableFuture<T> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      try
      {
        result.complete(step.call());
      } catch (Throwable ex)
      {
        result.completeExceptionally(ex);
      }
    });
    return result;
  }

  /** Waits for a dialog to show and returns its pane. */
  public static DialogPane waitDialog() throws Exception
  {
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end)
    {
      if (Platform.isFxApplicationThread())
        throw new IllegalStateException("waitDialog blocks the JavaFX thread");
      DialogPane pane = null;
      try
      {
        pane = later(AppFixture::showingDialog).get(1, TimeUnit.SECONDS);
      } catch (java.util.concurrent.TimeoutException ex)
      {
        // the JavaFX thread is busy; try again
      }
      if (pane != null)
        return pane;
      Thread.sleep(100);
    }
    throw new IllegalStateException("no dialog showed");
  }

  /** Waits for a dialog, presses its button of the given type and returns the dialog's text. */
  public static String answer(ButtonType button) throws Exception
  {
    DialogPane pane = waitDialog();
    String text = fx(() -> pane.getHeaderText() + "\n" + pane.getContentText());
    press(pane, button);
    return text;
  }

  private static void press(DialogPane pane, ButtonType button) throws Exception
  {
    later(() -> {
      ((Button) pane.lookupButton(button)).fire();
      return null;
    });
    long end = System.currentTimeMillis() + 10000;
    while (fx(() -> pane.getScene() != null && pane.getScene().getWindow() != null
        && pane.getScene().getWindow().isShowing()) && System.currentTimeMillis() < end)
    {
      Thread.sleep(50);
    }
  }

  private static DialogPane showingDialog()
  {
    for (Window w : Window.getWindows())
    {
      if (w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
        return (DialogPane) w.getScene().getRoot();
    }
    return null;
  }
}

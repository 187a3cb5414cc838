package sytavan;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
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
  /** Every folder the tests make lives under this one, which goes when the test run ends. */
  private static Path temp;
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
      home = tempDir("sytavan-home");
      System.setProperty("user.home", home.toString());
      Thread t = new Thread(() -> Application.launch(SytaVan.class));
      t.setDaemon(true);
      t.start();
      DialogPane notice = waitDialog();
      ruleMatchText = fx(notice::getContentText);
      press(notice, ButtonType.FINISH);
      waitFor(() -> SytaVan.getSV() != null && SytaVan.getSV().tabDrivers != null
          && !SytaVan.getSV().tabDrivers.isEmpty());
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

  /** A new folder for a test's files, removed with the rest when the test run ends. */
  public static synchronized Path tempDir(String prefix) throws Exception
  {
    if (temp == null)
    {
      temp = Files.createTempDirectory("sytavan-tests");
      Path root = temp;
      Runtime.getRuntime().addShutdownHook(new Thread(() -> {
        try (Stream<Path> files = Files.walk(root))
        {
          files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (Exception ex)
        {
          // what is left stays in the system's temp folder
        }
      }));
    }
    return Files.createTempDirectory(temp, prefix);
  }

  /** Runs the step on the JavaFX thread (at once when already on it) and waits for its result. */
  public static <T> T fx(Callable<T> step) throws Exception
  {
    if (Platform.isFxApplicationThread())
      return step.call();
    CompletableFuture<T> result = later(step);
    return result.get(60, TimeUnit.SECONDS);
  }

  /** A step with no result, which may throw. */
  public interface Step
  {
    void run() throws Exception;
  }

  public static void fxRun(Step step) throws Exception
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

  /**
   * Runs the probe on the JavaFX thread until it gives a value that is neither null nor false,
   * and returns that value; fails after 30 seconds.
   */
  public static <T> T waitFor(Callable<T> probe) throws Exception
  {
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end)
    {
      T value = fx(probe);
      if (value != null && !Boolean.FALSE.equals(value))
        return value;
      Thread.sleep(100);
    }
    throw new IllegalStateException("waited 30 s in vain");
  }

  /** Waits for a dialog to show and returns its pane. */
  public static DialogPane waitDialog() throws Exception
  {
    return waitFor(AppFixture::showingDialog);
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
    waitFor(() -> pane.getScene() == null || pane.getScene().getWindow() == null
        || !pane.getScene().getWindow().isShowing());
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

package sytavan;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import File_Operations.File_Objects.STIG;
import File_Operations.File_Readers.XCCDF_Read;
import QuavaVex.Tab_Checklist.ChecklistControllerSetup;
import QuavaVex.Tab_Checklist.ChecklistDriver;
import QuavaVex.Tab_STIG.STIGDriver;
import QuavaVex.Tab_STIG.STIGViewTab;
import QuavaVex.Tab_STIG.STIGsControllerSetup;
import shared.gui.IPMHandler;

/** Steps the checklist tests share: making, opening and closing checklist tabs. */
final class ChecklistSteps
{
  private ChecklistSteps()
  {
  }

  static STIGDriver explorer() throws Exception
  {
    return (STIGDriver) AppFixture.app().tabDrivers.get(0);
  }

  /** The STIG Explorer's view, which its controller setup keeps to itself. */
  static STIGViewTab explorerView() throws Exception
  {
    Field f = STIGsControllerSetup.class.getDeclaredField("STIGVTab");
    f.setAccessible(true);
    return (STIGViewTab) f.get(IPMHandler.getInstance().stigTabControl);
  }

  /** The nodes of the type under root, skins made first. */
  static <T extends Node> List<T> all(Node root, Class<T> type) throws Exception
  {
    return AppFixture.fx(() -> {
      root.applyCss();
      return root.lookupAll("*").stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    });
  }

  /** The first node of the type under root with this text, such as a button. */
  static <T extends Labeled> T labeled(Node root, Class<T> type, String text) throws Exception
  {
    return all(root, type).stream().filter(n -> text.equals(n.getText())).findFirst().get();
  }

  static File data(String name) throws Exception
  {
    return new File(ChecklistSteps.class.getResource("/data/" + name).toURI());
  }

  /** A copy of a test file in a fresh folder, so saving never touches the test data. */
  static File copy(String name, String as) throws Exception
  {
    Path dir = AppFixture.tempDir("sytavan-copy");
    return Files.copy(data(name).toPath(), dir.resolve(as)).toFile();
  }

  /** A new checklist tab from the given STIG files, as Create Checklist builds it. */
  static ChecklistDriver create(String... stigFiles) throws Exception
  {
    ArrayList<STIG> stigs = new ArrayList<>();
    for (String name : stigFiles)
    {
      XCCDF_Read.getXCCDFReader().openBenchmarkFile(data(name));
      stigs.add(XCCDF_Read.getXCCDFReader().getImportStig());
    }
    return newTab(() -> new ChecklistControllerSetup(stigs));
  }

  /** Opens the file as Open Checklist from File and the command line do. */
  static ChecklistDriver open(File ckl) throws Exception
  {
    return newTab(() -> {
      explorer().getMenuController().LoadChecklistFiles(List.of(ckl));
      return null;
    });
  }

  /** Runs the step and returns the checklist tab it opened, or null when it opened none. */
  static ChecklistDriver newTab(java.util.concurrent.Callable<?> step) throws Exception
  {
    SytaVan sv = AppFixture.app();
    int before = AppFixture.fx(() -> sv.tabDrivers.size());
    AppFixture.fx(step);
    return AppFixture.fx(() -> sv.tabDrivers.size() > before
        ? (ChecklistDriver) sv.tabDrivers.get(sv.tabDrivers.size() - 1) : null);
  }

  /** What the tab's close button does; shows the program's prompt when the checklist changed. */
  static void requestClose(ChecklistDriver d)
  {
    AppFixture.later(() -> {
      Tab tab = d.getTab();
      Event request = new Event(tab, tab, Tab.TAB_CLOSE_REQUEST_EVENT);
      Event.fireEvent(tab, request);
      if (!request.isConsumed())
      {
        tab.getTabPane().getTabs().remove(tab);
        Event.fireEvent(tab, new Event(Tab.CLOSED_EVENT));
      }
      return null;
    });
  }

  /** Closes the tab whatever its state, for cleanup. */
  static void close(ChecklistDriver d) throws Exception
  {
    if (d == null || !AppFixture.fx(() -> AppFixture.app().tabDrivers.contains(d)))
      return;
    AppFixture.fxRun(() -> d.getChecklist().setChanged(false));
    requestClose(d);
    AppFixture.fx(() -> null);
  }

  /** Waits for a dialog, presses the button with this text and returns the dialog's text. */
  static String answer(String buttonText) throws Exception
  {
    DialogPane pane = AppFixture.waitDialog();
    String text = AppFixture.fx(() -> pane.getHeaderText() + "\n" + pane.getContentText());
    AppFixture.fxRun(() -> {
      for (ButtonType type : pane.getButtonTypes())
        if (type.getText().equals(buttonText))
          ((Button) pane.lookupButton(type)).fire();
    });
    return text;
  }

  /** The menu item reached by the texts (mnemonic marks left out), in a menu bar's or a context menu's items. */
  static MenuItem item(List<? extends MenuItem> items, String... path)
  {
    for (MenuItem mi : items)
      if (mi.getText() != null && mi.getText().replace("_", "").equals(path[0]))
        return path.length == 1 ? mi
            : item(((Menu) mi).getItems(), java.util.Arrays.copyOfRange(path, 1, path.length));
    throw new IllegalArgumentException("no menu item " + path[0]);
  }

  static List<Menu> menus(TabDriver d) throws Exception
  {
    return AppFixture.fx(() -> d.getMenuBar().getMenus());
  }

  /** The tab's vuln table (the table with the checklist's right-click menu). */
  @SuppressWarnings("unchecked")
  static TableView<?> vulnTable(ChecklistDriver d) throws Exception
  {
    return AppFixture.fx(() -> d.getTab().getContent().lookupAll(".table-view").stream()
        .map(n -> (TableView<?>) n).filter(t -> t.getContextMenu() != null
            && t.getContextMenu().getItems().get(0).getText().equals("_Set Status")).findFirst().get());
  }

  /** A mouse click as the user's, for controls that react to clicks only. */
  static void click(Node node)
  {
    Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
        false, false, false, false, true, false, false, true, false, false, null));
  }
}

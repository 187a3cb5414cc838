package sytavan;

import File_Operations.Legacy.File_Interfaces.CCIReader;

import QuavaVex.Tab_Checklist.ChecklistDriver;
import QuavaVex.Tab_STIG.STIGDriver;
import QuavaVex.Tab_STIG.STIGsControllerSetup;

import TalleZo.GlobalSettings.DisplayObject;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;
import TalleZo.GlobalSettings.SV_Logger;
import TalleZo.Static_Methods.ErrorHandlers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import shared.app.InstanceController;
import shared.gui.IPMHandler;
import shared.gui.MenuUtils;
import shared.gui.RuleMatchDialog;
import shared.ipc.InterprocessListener;
import shared.ipc.InterprocessSender;
import shared.ipc.ipm.IPMOpen;
import shared.ipc.ipm.IPMRestore;

/**
 * DISA STIG Viewer Application
 *
 * The start method is the main entry point for every JavaFX application. The
 * JavaFX Application class is subclassed to create an application class. The
 * launch() method launches the JavaFX application. The JavaFX runtime performs
 * either:
 *
 * Creates an instance of the Application subclass; Or returns an error if the
 * subclass cannot be found; The JavaFX runtime calls the init() method. The
 * method of the Application class does nothing. The JavaFX runtime calls the
 * start() method. The Application start() method is abstract and must be
 * implemented by the subclass. The start() method creates a primary stage in
 * the application. Application implementations must wait for the start method
 * to be called before creating JavaFX UI objects. The application then waits
 * for application to finish, which is referred to as the application life
 * cycle. The application finishes by either one of four causes: The application
 * calls Platform.exit(); All windows have been closed and the Platform
 * .implicitExit attribute is true; The last window has been closed and the
 * Platform.implicitExit attribute is true; The process is terminated = The
 * JavaFX runtime calls the stop() method. The Application stop() method does
 * nothing.
 */
public class SytaVan extends Application {
	private static SytaVan SVinst;
	private ArrayList<Window> WindowTracker;

	private Stage PrimaryStage;
	private BorderPane MainPane;
	private TabPane DefaultTabPane;

	private SavePoint MySP;

	private InterprocessListener interprocessListener;

	private STIGsControllerSetup STIGTabControl;

	private ArrayList<DisplayObject> GraphicsObjs;
	// Tab and Menu Bar Drivers
	protected ArrayList<TabDriver> tabDrivers;

	// CCI Constants
	private static final String CCI_DATA_FILE = "/reference/U_CCI_List.xml";

	public static final String ALERT_TEXT = "To accommodate rule identifier changes, this version of STIG Viewer allow"
			+ "s for more flexible rule matching when importing data. These settings have been enabled by default, but "
			+ "may be disabled in " + "Preferences. Consult section 2.5.4 (\"Options\") of the User Guide for additional"
			+ " information.";

	@Override
	public void start(Stage PrimaryStage) throws Exception {
		// Set first so getSV() returns this instance to anything called during the rest of start.
		// It is null before start runs.
		SVinst = this;
		this.PrimaryStage = PrimaryStage;

		// Initiate save point

		try {
			MySP = new SavePoint();
			MySP.CreateSavePoint();
		} catch (IOException e) {
			Logger.getLogger(SytaVan.class.getName()).log(Level.SEVERE, "SEVERE: SV: Local Data Cache Setup Failure");
			ErrorHandlers.saveFileError();
		}
		Logger.getLogger(SytaVan.class.getName()).log(Level.INFO, "INFO: SV: Local Data Cache Setup");

		if (PrefSet.getPS().getSV_SINGLE_INSTANCE()) {
			final InstanceController instance = InstanceController.getInstance();

			instance.setLockFilePath(MySP.GetSavePointLocation());
			final String ipcPath = MySP.GetSavePointLocation() + "ipc";

			// Only the first instance gets the lock and listens on ipcPath. Later instances build
			// the same path from the same save point location, which is how sender and listener
			// meet.
			if (instance.enable()) {
				// Start listening for importRequests from instances started later
				interprocessListener = new InterprocessListener(ipcPath, IPMHandler.getInstance());
			} else {
				System.err.println("Another instance is already running.");

				// Only arguments ending in ".ckl", in any case, are forwarded. With none, a
				// restore message is sent instead of an open request.
				final List<String> chklstFiles = getParameters().getUnnamed().stream()
						.filter(arg -> arg.toLowerCase().endsWith(".ckl")).collect(Collectors.toList());

				// Send a message to the already running instance of the application
				final InterprocessSender sender = new InterprocessSender(ipcPath);

				if (chklstFiles.isEmpty()) {
					sender.send(new IPMRestore());
				} else {
					sender.send(new IPMOpen(chklstFiles));
				}

				// This exits before any UI is built, so the second instance never shows a window.
				System.exit(0);
			}
		}

		GraphicsObjs = new ArrayList<>();
		tabDrivers = new ArrayList<>();
		SV_Logger.getSVLog();

		// Main Stage Setup

		Rectangle2D max_screen_size = Screen.getPrimary().getBounds();
		DefaultTabPane = createTabPane();

		// Setup main contents (Menus, tabs, canvas)

		MainPane = new BorderPane();
		MainPane.setCenter(DefaultTabPane);

		Scene primaryScene = new Scene(MainPane);

		primaryScene.getStylesheets().add("sytavan/mainStyles.css");

		// Uses the full primary screen bounds, not the visual bounds, so a 1080-pixel-high screen
		// gives a 1036.8-pixel stage.
		PrimaryStage.setHeight(max_screen_size.getHeight() * .96);
		PrimaryStage.setWidth(max_screen_size.getWidth());
		PrimaryStage.getIcons().add(new Image(getClass().getResourceAsStream("/images/SV_icon.png")));
		PrimaryStage.setTitle("DISA STIG Viewer : 2.17");
		PrimaryStage.setScene(primaryScene);
		IPMHandler.getInstance().stage = PrimaryStage;

		Logger.getLogger(SytaVan.class.getName()).log(Level.INFO, "INFO: SV: DISA STIG Viewer START");

		// Add a clean close for AppClose function
		PrimaryStage.setOnCloseRequest(we -> {
			boolean saveCanceled = false;
			boolean hasUnsavedChecklists = false;
			ArrayList<String> ucl = new ArrayList<>();

			for (TabDriver driver : tabDrivers) {
				if (driver.isChanged()) {
					hasUnsavedChecklists = true;
					ucl.add(driver.getName());
				}
			}

			if (hasUnsavedChecklists) {
				String uclString = "There are unsaved checklists:\n" + String.join("\n", ucl)
						+ "\n\nAre you sure you want to close the application without saving?";
				Alert alert = new Alert(AlertType.CONFIRMATION, uclString, ButtonType.YES, ButtonType.OK,
						ButtonType.CANCEL);
				alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
				Button btnYesExit = (Button) alert.getDialogPane().lookupButton(ButtonType.YES);
				Button btnNoExit = (Button) alert.getDialogPane().lookupButton(ButtonType.OK);
				Button btnCancelExit = (Button) alert.getDialogPane().lookupButton(ButtonType.CANCEL);
				btnYesExit.setText("Save and close");
				btnNoExit.setText("Close without saving");
				btnYesExit.setDefaultButton(false);
				btnNoExit.setDefaultButton(false);
				btnCancelExit.setDefaultButton(true);
				alert.setHeaderText("Unsaved Changes");
				alert.initModality(Modality.APPLICATION_MODAL);
				alert.initOwner(getPrimaryStage());
				Optional<ButtonType> ans = alert.showAndWait();

				// Only Cancel stops the exit. "Close without saving" (ButtonType.OK) leaves the
				// event unconsumed, so the stage closes and clean_close runs.
				if (ButtonType.CANCEL.equals(ans.get())) {
					we.consume();
					saveCanceled = true;

					Logger.getLogger(SytaVan.class.getName())
							.log(Level.INFO, "INFO: SV: DISA STIG Viewer EXIT Cancelled at Unsaved Changes Prompt");
				}
				// Code for SAVE AND EXIT
				else if (ButtonType.YES.equals(ans.get())) {
					// The event is consumed so the stage stays open while saving, and the other
					// windows stay open too. When everything saves, close() fires a fresh close
					// request that re-enters this handler, and with no changed drivers left it goes
					// straight to clean_close without prompting.
					we.consume();
					saveCanceled = true;

					if (saveAllChecklists()) {
						// Perform Exit Again
						close();
					}
				}
			}

			if (!saveCanceled) {
				Logger.getLogger(SytaVan.class.getName()).log(Level.INFO, "INFO: SV: DISA STIG Viewer EXIT");
				clean_close(we);
			}
		});

		PrimaryStage.show();

		// Setup menu focus workaround unless disabled
		if (Boolean.TRUE.equals(
				Boolean.parseBoolean(System.getProperty("sytavan.menu.focus_workaround", Boolean.TRUE.toString()))))
			MenuUtils.implementMenuFocusWorkaround(PrimaryStage);

		// CCI Reader
		InputStream CCIStream = CCIReader.getCCIReader().getClass().getResourceAsStream(CCI_DATA_FILE);

		// A failure here, including a missing resource, is only logged and startup carries on.
		try {
			CCIReader.getCCIReader().open(CCIStream);
		} catch (Exception e) {
			Logger.getLogger(STIGDriver.class.getName()).log(Level.SEVERE, "SEVERE: SB: CCI reader failed to open");
		}

		// Setup STIG Tab

		STIGTabControl = new STIGsControllerSetup();
		IPMHandler.getInstance().stigTabControl = STIGTabControl;

		Logger.getLogger(SytaVan.class.getName()).log(Level.INFO, "INFO: SV: STIG Explorer Tab Setup");

		// Start the window tracker and add primary stage

		WindowTracker = new ArrayList<>();
		WindowTracker.add(PrimaryStage);

		Logger.getLogger(SytaVan.class.getName()).log(Level.INFO, "INFO: SV: Window Tracker Setup");

		if (!PrefSet.getPS().getSV_SUPPRESS_RULE_MATCH_DIALOG()) {
			Alert alert = new RuleMatchDialog().getAlert();

			Optional<ButtonType> ans = alert.showAndWait();
			// Only the FINISH button saves the suppression. Any other answer, or closing the
			// dialog, shows it again on the next start.
			if (ans.isPresent() && ans.get().equals(ButtonType.FINISH)) {
				PrefSet.getPS().setSV_SUPPRESS_RULE_MATCH_DIALOG(true);
			}
		}

		// Checklists from the command line load last because the menu controller is reached
		// through STIGTabControl, which exists only from the line above.
		final List<File> chklstFiles = getParameters().getUnnamed().stream()
				.filter(arg -> arg.toLowerCase().endsWith(".ckl")).map(arg -> new File(arg))
				.collect(Collectors.toList());

		STIGTabControl.getSTIGDriver().getMenuController().LoadChecklistFiles(chklstFiles);
	}

	public static void main(String[] args) {
		launch(args);
	}

	// Allows access of the primary stage
	public Stage getPrimaryStage() {
		return PrimaryStage;
	}

	// Objects running a listener on the primary stage can remove themselves from
	// the chain
	// And fire the clean close with dependencies
	private void clean_close(WindowEvent we) {

		// The primary stage is skipped because it is the source of this event, and refiring it
		// would re-enter this close handler.
		for (Window wnd : WindowTracker) {
			if (wnd != PrimaryStage) {
				wnd.fireEvent(we);
			}
		}
	}

	// This is used to close External from other objects
	public void close () {
		PrimaryStage.fireEvent(new WindowEvent(PrimaryStage, WindowEvent.WINDOW_CLOSE_REQUEST));
	}
	// ----------------------------------------------------------------------------------------------------------------
	// GUI objects, drivers, close event

	private TabPane createTabPane() {
		return new TabPane();
	}

	/**
	 * Windows added here receive the primary stage's close event through clean_close.
	 */
	public boolean addWindow(Window wnd) {
		return WindowTracker.add(wnd);
	}

	public boolean removeWindow(Window wnd) {
		return WindowTracker.remove(wnd);
	}

	public void setWindowTitle(String text) {
		PrimaryStage.setTitle("DISA STIG Viewer : 2.17 : " + text);
	}

	public void OpenNewTab(TabDriver driver) {
		tabDrivers.add(driver);
		// The menu bar at the top is always the most recently opened driver's.
		MainPane.setTop(driver.getMenuBar());

		driver.getTab().selectedProperty().addListener((obs, oldV, newV) -> {
			if (newV)
				setWindowTitle(driver.getTab().getText());
		});

		driver.getTab().textProperty().addListener((obs, oldV, newV) -> {
			if (driver.getTab().isSelected())
				setWindowTitle(newV);
		});

		DefaultTabPane.getTabs().add(driver.getTab());
		DefaultTabPane.getSelectionModel().select(driver.getTab());
		// Caps every tab's width at 350 pixels, applied again on each open.
		DefaultTabPane.setTabMaxWidth(350);
	}

	public void CloseTab(TabDriver driver) {
		tabDrivers.remove(driver);
	}

	public boolean isChecklistTabAbsent() {
		return (DefaultTabPane.getTabs().size() <= 1);
	}

	public BorderPane getMainPane() {
		return MainPane;
	}

	public SavePoint getSavePoint() {
		return MySP;
	}

	public void addDisplayObject(DisplayObject gpo) {
		GraphicsObjs.add(gpo);
	}

	public void removeDisplayObject(DisplayObject gpo) {
		GraphicsObjs.remove(gpo);
	}

	public void updateAllDisplays() {
		// Posted to the JavaFX thread, so this may be called from any thread. The STIG tab updates
		// before the registered display objects.
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				STIGTabControl.SDUpdateGraphics();
				for (DisplayObject gpo : GraphicsObjs)
					gpo.graphicsUpdateRecursive();
			}
		});
	}

	public boolean saveAllChecklists() {

		boolean all_saved = true;

		// Index 0 is skipped, and every later driver is cast to ChecklistDriver, so anything past
		// the first entry that is not a ChecklistDriver throws ClassCastException. A driver still
		// reporting isChanged() after fireSave() counts as unsaved, and the loop still tries the
		// rest.
		for (int i = 1; i < tabDrivers.size(); i++) {
			ChecklistDriver chklstDriver = (ChecklistDriver) tabDrivers.get(i);
			chklstDriver.fireSave();

			if (chklstDriver.isChanged())
				all_saved = false;
		}

		return all_saved;
	}

	public static SytaVan getSV() {
		return SVinst;
	}
}

package shared.gui;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.stage.Stage;

import QuavaVex.Tab_STIG.STIGsControllerSetup;

import shared.ipc.ipm.IPMOpen;
import shared.ipc.ipm.IPMRestore;
import shared.ipc.ipm.InterprocessMessage;

/**
 * Acts on messages from later instances of the application: opens the
 * checklists they pass on, or brings the window back.
 * Messages arriving before the window or the STIG tab exist are ignored.
 * @see shared.ipc.InterprocessListener
 */
public class IPMHandler implements shared.ipc.IPMHandler {

    private static IPMHandler instance;

    /**
     * The primary stage, set once it is built.
     */
    public volatile Stage stage;

    /**
     * The STIG Explorer tab, whose menu controller opens checklists. Set once it is built.
     */
    public volatile STIGsControllerSetup stigTabControl;

    private IPMHandler() {}

    public static synchronized IPMHandler getInstance() {
        if (instance == null) {
            instance = new IPMHandler();
        }
        return instance;
    }

    /**
     * Called on the listener's watcher thread, so the work is passed to the JavaFX thread.
     * @param msg the message to handle
     */
    @Override
    public void handleMessage(InterprocessMessage msg) {
        if (msg instanceof IPMOpen) {
            final List<File> files = ((IPMOpen) msg).getFiles().stream()
                    .map(File::new).collect(Collectors.toList());
            Platform.runLater(() -> {
                STIGsControllerSetup control = stigTabControl;
                if (control != null) {
                    control.getSTIGDriver().getMenuController().LoadChecklistFiles(files);
                }
            });
        } else if (msg instanceof IPMRestore) {
            Platform.runLater(() -> {
                Stage s = stage;
                if (s != null) {
                    s.setIconified(false);
                    s.show();
                    s.toFront();
                }
            });
        }
    }
}

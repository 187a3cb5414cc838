package shared.gui;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.layout.Region;

/**
 * Error dialog for a failed file operation.
 */
public class FileErrorDialog {

    private final String title;
    private final String header;

    public FileErrorDialog(String title, String header) {
        this.title = title;
        this.header = header;
    }

    /**
     * Show the exception's message and wait until the dialog is closed.
     * @param ex the failure to report
     */
    public void showMessage(Exception ex) {
        Alert alert = new Alert(AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(ex.getMessage());
        alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        alert.showAndWait();
    }
}

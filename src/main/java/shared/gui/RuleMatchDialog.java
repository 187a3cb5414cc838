package shared.gui;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.Region;

import sytavan.SytaVan;

/**
 * Start-up notice about the flexible rule matching settings. Its FINISH
 * button, shown as "Don't show again", tells the caller to suppress it.
 */
public class RuleMatchDialog {

    private final Alert alert;

    public RuleMatchDialog() {
        alert = new Alert(AlertType.INFORMATION, SytaVan.ALERT_TEXT, ButtonType.OK, ButtonType.FINISH);
        alert.setTitle("Rule Matching");
        alert.setHeaderText("Flexible rule matching");
        alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        Button dontShow = (Button) alert.getDialogPane().lookupButton(ButtonType.FINISH);
        dontShow.setText("Don't show again");
    }

    public Alert getAlert() {
        return alert;
    }
}

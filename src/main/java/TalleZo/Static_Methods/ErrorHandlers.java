package TalleZo.Static_Methods;

import java.util.ArrayList;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.Region;
import javafx.stage.Window;

/**
 * Message dialogs shown to the user. All of them must be called on the JavaFX thread.
 */
public class ErrorHandlers
{
    // Builds an alert that grows to fit its text.
    private static Alert alert(Alert.AlertType type, String title, String header, String content)
    {
        Alert alert = new Alert(type);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        return alert;
    }

    /**
     * The local data cache could not be set up at start-up.
     */
    public static void saveFileError()
    {
        alert(Alert.AlertType.ERROR, "Error", "Local Data Cache Setup Failure",
                "The local data cache could not be created. Loaded STIGs will not be saved for the next session.").showAndWait();
    }

    /**
     * Lists the files that were not imported because no title information or vulnerabilities were
     * found in them.
     */
    public static void importError(Window owner, ArrayList<String> files)
    {
        Alert alert = alert(Alert.AlertType.WARNING, "Warning", "STIG Import Error",
                "No title information or vulnerabilities were found in the following files. They have not been loaded.\n\n"
                + String.join("\n", files));
        alert.initOwner(owner);
        alert.showAndWait();
    }

    /**
     * Asks what to do with a STIG whose file name is already loaded.
     *
     * @return 0 to replace this STIG and every later duplicate without asking, 1 to replace this
     *         STIG only, 2 to keep the loaded STIG.
     */
    public static int STIGOverwrite(String fileName)
    {
        ButtonType replaceAll = new ButtonType("Replace All", ButtonData.YES);
        ButtonType replace = new ButtonType("Replace", ButtonData.OK_DONE);
        ButtonType keep = new ButtonType("Keep", ButtonData.CANCEL_CLOSE);

        Alert alert = alert(Alert.AlertType.CONFIRMATION, "STIG Already Loaded", "Duplicate STIG",
                "A STIG with the file name '" + fileName + "' is already loaded.\n\n"
                + "Replace All: replace it and every other duplicate in this import without asking.\n"
                + "Replace: replace only this STIG.\n"
                + "Keep: keep the loaded STIG.");
        alert.getButtonTypes().setAll(replaceAll, replace, keep);

        Optional<ButtonType> result = alert.showAndWait();
        if (result.isPresent() && result.get() == replaceAll)
            return 0;
        if (result.isPresent() && result.get() == replace)
            return 1;
        return 2;
    }

    /**
     * A zip file could not be opened.
     */
    public static void generalZipImportError(String zipName)
    {
        alert(Alert.AlertType.WARNING, "Warning", "Zip Import Error",
                "The zip file could not be opened. No STIGs were loaded from it.\n\nSelected File: " + zipName).showAndWait();
    }

    /**
     * A zip file inside a zip file is empty.
     */
    public static void emptyZipImportError(String entryName)
    {
        alert(Alert.AlertType.WARNING, "Warning", "Empty Zip File",
                "The zip file contained in the selected zip file is empty. No STIGs were loaded from it.\n\nFile: " + entryName).showAndWait();
    }

    /**
     * Lists the incoming Rule IDs that matched no rule of the current checklist.
     */
    public static void noMatchingRuleIDsError(ArrayList<String> ruleIds)
    {
        alert(Alert.AlertType.WARNING, "Warning", "Unmatched Rule IDs",
                "The following Rule IDs from the selected checklist matched no rule in the current checklist. Their statuses were not imported.\n\n"
                + String.join("\n", ruleIds)).showAndWait();
    }

    /**
     * Asks whether to compare rules across all STIGs when no STIG titles matched.
     *
     * @return true to compare the rules regardless of STIG title.
     */
    public static boolean vulnCmpOnly()
    {
        Alert alert = alert(Alert.AlertType.CONFIRMATION, "No Matching STIGs", "No Matching STIG Titles",
                "No STIG titles in the selected checklist match the current checklist.\n\n"
                + "Compare the rules of all STIGs regardless of STIG title?");
        alert.getButtonTypes().setAll(ButtonType.YES, ButtonType.NO);

        Optional<ButtonType> result = alert.showAndWait();
        return result.isPresent() && result.get() == ButtonType.YES;
    }

    /**
     * A checklist was to be created with no STIGs selected.
     */
    public static void noStigSelected()
    {
        alert(Alert.AlertType.WARNING, "Warning", "No STIG Selected",
                "Select at least one STIG to create a checklist.").showAndWait();
    }

    /**
     * An export was started with no STIGs selected.
     */
    public static void noStigSelectedExport()
    {
        alert(Alert.AlertType.WARNING, "Warning", "No STIG Selected",
                "Select at least one STIG to export.").showAndWait();
    }

    /**
     * A checklist was to be created from filter results, but no rules match the filter.
     */
    public static void noVulnsSelected()
    {
        alert(Alert.AlertType.WARNING, "Warning", "No Rules Selected",
                "The current filter results contain no rules. Change the filter to create a checklist.").showAndWait();
    }
}

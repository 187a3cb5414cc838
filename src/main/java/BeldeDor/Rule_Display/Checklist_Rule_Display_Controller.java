package BeldeDor.Rule_Display;

import File_Operations.File_Objects.Vuln;

import QuavaVex.Tab_Checklist.ChecklistDriver;
import QuavaVex.Tab_Checklist.ChecklistViewTab;
import QuavaVex.interfaces.Controller;

import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Shows the checklist's current rule in its rule display and writes the user's edits (status,
 * finding details, comments, severity override) back to that rule.
 */
public class Checklist_Rule_Display_Controller implements Controller {

    /**
     * Status box items, indexed like CheckState.toInt and getSelectedStatus.
     */
    private static final String[] STATUS = {"Not Reviewed", "Open", "Not A Finding", "Not Applicable"};

    private final ChecklistViewTab ViewTab;
    private final ChecklistDriver Driver;
    private final Checklist_Rule_Display Display;

    public Checklist_Rule_Display_Controller(ChecklistViewTab viewTab, ChecklistDriver driver, Checklist_Rule_Display display) {
        this.ViewTab = viewTab;
        this.Driver = driver;
        this.Display = display;
    }

    @Override
    public void Signal_Update(String tag) {
        switch (tag) {
            case "c":
                // A Ctrl+click in the vuln table signals "c" before the current rule changes, so
                // the redraw waits until the selection's listeners have all run.
                Platform.runLater(this::showCurrentVuln);
                break;
            case "fdetail":
                Driver.getCurrentVuln().setCHK_Notes(Display.getFDetailAreaText());
                break;
            case "comment":
                Driver.getCurrentVuln().setCheckComment(Display.getCommentAreaText());
                break;
            case "status":
                changeStatus();
                break;
            case "severity":
                changeSeverity();
                break;
            default:
                break;
        }
    }

    /**
     * The Classic style shows the rule in the STIG data view instead, so nothing is drawn then.
     */
    private void showCurrentVuln() {
        if (PrefSet.getPS().getStyle().contains("Classic")) {
            return;
        }
        Vuln vuln = Driver.getCurrentVuln();

        LinkedHashMap<String, String> title = STIGs_Rule_Display_Controller.titleFields(vuln);
        title.put("Severity Override", STIGs_Rule_Display_Controller.toCat(vuln.getCheckSevOverride()));
        title.put("Override Justification", vuln.getCheckSevJust());
        STIGs_Rule_Display_Controller.showRule(Display, vuln, title);

        // Setting the text areas signals "fdetail" and "comment", which write the same text back
        // to the vuln just shown.
        Display.setFDBox(vuln.getCHK_Notes());
        Display.setComBox(vuln.getCheckComment());

        // The status handler is taken off while the box is set, so showing a rule does not count
        // as a status change.
        EventHandler<ActionEvent> statusHandler = Display.getStatusEH();
        Display.setStatusEH(null);
        Display.setStatus(STATUS[Vuln.CheckState.toInt(vuln.getCheckState())]);
        Display.setStatusEH(statusHandler);
        Display.changeBodyBorder();

        // Setting the severity signals "severity"; changeSeverity ignores it because it matches
        // the vuln's severity.
        Display.setSeverity(STIGs_Rule_Display_Controller.toCat(effectiveSeverity(vuln)));
    }

    private void changeStatus() {
        int status = Display.getSelectedStatus();
        if (status < 0) {
            return;
        }
        Driver.getCurrentVuln().setCheckState(Vuln.CheckState.fromInt(status));
        Display.changeBodyBorder();
        Logger.getLogger(Checklist_Rule_Display_Controller.class.getName()).log(Level.INFO, "INFO: RD: Status changed to " + STATUS[status]);
        // Refreshes scores, totals and the table the way the Classic status buttons do.
        ViewTab.updateDisplay();
    }

    /**
     * Choosing the rule's own STIG severity clears the override. Any other choice asks for a
     * justification, and without one the box goes back to the current severity.
     */
    private void changeSeverity() {
        Vuln vuln = Driver.getCurrentVuln();
        String current = effectiveSeverity(vuln);
        String selected;
        switch (Display.getSelectedSeverity()) {
            case "CAT I":
                selected = "high";
                break;
            case "CAT II":
                selected = "medium";
                break;
            case "CAT III":
                selected = "low";
                break;
            default:
                return;
        }
        if (selected.equals(current)) {
            return;
        }

        if (selected.equals(vuln.getAttr(Vuln.VulnAttr.Severity))) {
            vuln.setCheckSevOverride("");
            vuln.setCheckSevJust("");
        } else {
            Display.askSevOverJust(Display.getSelectedSeverity());
            if (Display.getSevJust().isEmpty()) {
                Display.setSeverity(STIGs_Rule_Display_Controller.toCat(current));
                return;
            }
            vuln.setCheckSevOverride(selected);
            vuln.setCheckSevJust(Display.getSevJust());
            Display.clearSevJust();
        }
        Logger.getLogger(Checklist_Rule_Display_Controller.class.getName()).log(Level.INFO, "INFO: RD: Severity Change");
        ViewTab.updateDisplay();
    }

    /**
     * The severity override when set, else the STIG severity.
     */
    private static String effectiveSeverity(Vuln vuln) {
        if (vuln.getCheckSevOverride().equals("")) {
            return vuln.getAttr(Vuln.VulnAttr.Severity);
        }
        return vuln.getCheckSevOverride();
    }
}

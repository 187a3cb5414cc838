package BeldeDor.Rule_Display;

import File_Operations.File_Objects.Vuln;
import File_Operations.Legacy.File_Interfaces.CCIReader;

import QuavaVex.Tab_STIG.STIGDriver;
import QuavaVex.Tab_STIG.STIGViewTab;
import QuavaVex.interfaces.Controller;

import TalleZo.GlobalSettings.Pair;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.util.LinkedHashMap;

/**
 * Shows the STIG Explorer's selected rule in its rule display. The rendering is shared with
 * Checklist_Rule_Display_Controller through the package-private static methods.
 */
public class STIGs_Rule_Display_Controller implements Controller {

    private final STIGViewTab ViewTab;
    private final STIGDriver Driver;
    private final STIGs_Rule_Display Display;

    public STIGs_Rule_Display_Controller(STIGViewTab viewTab, STIGDriver driver, STIGs_Rule_Display display) {
        this.ViewTab = viewTab;
        this.Driver = driver;
        this.Display = display;
    }

    /**
     * Only "c" (current rule changed or styles changed) is handled. The Classic style shows the
     * rule in the STIG data view instead, so nothing is drawn then.
     */
    @Override
    public void Signal_Update(String tag) {
        if (tag.equals("c") && !PrefSet.getPS().getStyle().contains("Classic")) {
            Vuln vuln = Driver.getCurrentSelectedVuln();
            showRule(Display, vuln, titleFields(vuln));
        }
    }

    /**
     * The fields shown beside the vuln id in the title.
     */
    static LinkedHashMap<String, String> titleFields(Vuln vuln) {
        LinkedHashMap<String, String> title = new LinkedHashMap<>();
        title.put("Severity", toCat(vuln.getAttr(Vuln.VulnAttr.Severity)));
        title.put("Rule ID", vuln.getAttr(Vuln.VulnAttr.Rule_ID));
        title.put("STIG ID", vuln.getAttr(Vuln.VulnAttr.Rule_Ver));
        title.put("Class", vuln.getAttr(Vuln.VulnAttr.Class));
        title.put("Legacy", vuln.getLegacyText());
        return title;
    }

    /**
     * Draws the vuln into the display: the title with the given fields, then the rule text, the
     * references and the misc data. Empty entries are left out by the display.
     */
    static void showRule(Abs_Rule_Display display, Vuln vuln, LinkedHashMap<String, String> title) {
        display.changeTitleText(vuln.getAttr(Vuln.VulnAttr.Vuln_Num), title);

        // VulnAttr keys are shown through their toString, e.g. "Discussion".
        LinkedHashMap<Object, String> checks = new LinkedHashMap<>();
        checks.put(Vuln.VulnAttr.Rule_Title, vuln.getAttr(Vuln.VulnAttr.Rule_Title));
        checks.put(Vuln.VulnAttr.Vuln_Discuss, vuln.getAttr(Vuln.VulnAttr.Vuln_Discuss));
        checks.put(Vuln.VulnAttr.Check_Content, vuln.getAttr(Vuln.VulnAttr.Check_Content));
        checks.put(Vuln.VulnAttr.Fix_Text, vuln.getAttr(Vuln.VulnAttr.Fix_Text));

        StringBuilder cci = new StringBuilder();
        for (CCIReader.CCI_Store c : vuln.GetCCIs()) {
            cci.append(c.sID).append("\n").append(c.sDefinition).append("\n");
            for (Pair<String, String> ref : c.sRefs) {
                cci.append(ref.getFirst()).append(" :: ").append(ref.getSecond()).append("\n");
            }
            cci.append("\n");
        }

        LinkedHashMap<String, String> info = new LinkedHashMap<>();
        info.put("STIG", vuln.getAttr(Vuln.VulnAttr.STIGRef));
        info.put("IA Controls", vuln.getAttr(Vuln.VulnAttr.IA_Controls));
        info.put("CCI", cci.toString().trim());

        LinkedHashMap<String, String> misc = new LinkedHashMap<>();
        for (Vuln.VulnAttr attr : new Vuln.VulnAttr[] {Vuln.VulnAttr.False_Positives, Vuln.VulnAttr.False_Negatives,
                Vuln.VulnAttr.Mitigation_Control, Vuln.VulnAttr.Mitigations, Vuln.VulnAttr.Potential_Impact,
                Vuln.VulnAttr.Security_Override_Guidance, Vuln.VulnAttr.Third_Party_Tools, Vuln.VulnAttr.Responsibility}) {
            misc.put(attr.toString(), vuln.getAttr(attr));
        }

        display.changeBodyText(checks, info, misc);
    }

    /**
     * "high", "medium" and "low" become "CAT I", "CAT II" and "CAT III"; anything else is returned
     * as it is.
     */
    static String toCat(String severity) {
        switch (severity) {
            case "high":
                return "CAT I";
            case "medium":
                return "CAT II";
            case "low":
                return "CAT III";
            default:
                return severity;
        }
    }
}

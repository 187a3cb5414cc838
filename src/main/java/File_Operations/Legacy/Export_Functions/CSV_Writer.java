/*
 * Writes vulnerability data as comma-separated text for spreadsheets, in two shapes. export writes
 * a STIG's master vulnerability list; exportCheckList writes one row per vulnerability across
 * several STIGs, adding host columns from a checklist and review results. Both overwrite the
 * target file, optionally lead with a UTF-8 byte order mark, and write a marking line, a header
 * row limited to the caller's selected field names, the rows, and the marking again. Almost every
 * cell passes through outputTextFilter, which quotes it and appends a comma, so each row keeps a
 * trailing comma before its line break.
 */
package File_Operations.Legacy.Export_Functions;

import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;
import File_Operations.Legacy.File_Interfaces.CCIReader;

import QuavaVex.Tab_Checklist.ChecklistDriver;
import QuavaVex.Tab_STIG.STIGDriver;

import TalleZo.GlobalSettings.Pair;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;
import TalleZo.Static_Methods.Sorts;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class CSV_Writer
{
    /**
     * Header labels for export, in column order; selectedFields is matched against these exact
     * strings, and each row cell is chosen by comparing a VulnAttr constant's toString with the
     * same set.
     */
    public final static List<String> stigFields = Arrays.asList("Vuln ID", "Severity", "Group Title",
            "Rule ID", "STIG ID", "Rule Title", "Discussion",
            "IA Controls", "Check Content", "Fix Text",
            "False Positives", "False Negatives", "Documentable",
            "Mitigations", "Potential Impact", "Third Party Tools",
            "Mitigation Control", "Responsibility", "Severity Override Guidance",
            "Check Content Reference", "Classification", "STIG", "Asset Posture",
            "CCI", "CCI with Text", "NIST SP 800-53 Revision 4 References", "Legacy");

    /**
     * Header labels for exportCheckList in column order; rows write the host fields, then the
     * vulnerability attributes, then the review fields, checklist FQDN, references and legacy
     * text.
     */
    public final static List<String> checklistFields = Arrays.asList("TechnologyArea", "Name", "IPAddress", "MACAddress","Vuln ID",
            "Severity", "Group Title", "Rule ID", "STIG ID", "Rule Title", "Discussion",
            "IA Controls", "Check Content", "Fix Text", "False Positives",
            "False Negatives", "Documentable", "Mitigations", "Potential Impact", "Third Party Tools",
            "Mitigation Control", "Responsibility", "Severity Override Guidance",
            "Check Content Reference", "Classification", "STIG", "Status", "Comments",
            "Finding Details", "Severity Override", "Severity Override Justification", "CCI", "CCI with Text",
            "Fully Qualified Domain Name", "NIST SP 800-53 Revision 4 References", "Legacy");

    private CSV_Writer()
    {
    }

    /**
     * selectedFields holds header labels from stigFields; a label missing from it drops both the
     * header cell and the row cell.
     */
    public static void export(String output, STIGDriver pd, Set<String> selectedFields) throws IOException
    {
        // endsWith is case-sensitive, so "report" becomes "report.csv" and "report.CSV" becomes
        // "report.CSV.csv".
        if (!output.endsWith(".csv")) output = output + ".csv";
        File f = new File(output);
        String newLine = "\n";
        try (FileOutputStream fos = new FileOutputStream(f))
        {
            // The three byte order mark bytes go straight to the file stream before the writer
            // wraps it, so they come first and are not encoded again.
            if (PrefSet.getPS().getSV_CSV_ENCODING() == PrefSet.CSVEncoding.UTF8BOM) {
                fos.write(0xef);
                fos.write(0xbb);
                fos.write(0xbf);
            }

            // Closing this writer flushes the buffered text and closes fos too; the outer close
            // then has no further effect.
            try (
                    Writer fw = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            ) {
                ArrayList<Vuln> vl = pd.getMasterVulnList();
                // The banner is already wrapped in double quotes, so it fills a single cell with
                // no trailing comma.
                String classBanner = "\"~~~~~" + pd.getMasterClassification().getHeaderText() + "~~~~~\"\n";

                boolean ccisDone = false;

                outputTextFilter(classBanner);
                fw.write(classBanner);

                for(String colTitle : stigFields) {
                    if (selectedFields.contains(colTitle)) {
                        if (colTitle.equals("CCI")) {
                            ccisDone = true;
                        }
                        // CCI comes before CCI with Text in stigFields, so when both are selected
                        // only one "CCI" header is written, and when only the text form is
                        // selected its column is still headed "CCI"; the row likewise writes at
                        // most one CCI cell.
                        if (colTitle.equals("CCI with Text") && ccisDone) continue;
                        if (colTitle.equals("CCI with Text")) colTitle = "CCI";
                        String cv = outputTextFilter(colTitle);
                        fw.write(cv);
                    }
                }
                fw.write("\n");
                for (int x = 0; x < vl.size(); x++)
                {
                    ArrayList<String> value = vl.get(x).getAttrs();
                    // Attributes are matched to VulnAttr constants by index, so getAttrs must not
                    // return more entries than VulnAttr has constants or values()[i] throws.
                    for (int i = 0; i < value.size(); i++)
                    {
                        // The Weight attribute is never written in a row.
                        if (i == Vuln.VulnAttr.Weight.ordinal()) continue;
                        else if (selectedFields.contains(Vuln.VulnAttr.values()[i].toString())) {
                            String vulSeg = outputTextFilter(value.get(i));
                            fw.write(vulSeg);
                        }
                    }

                    // The text form wins when both CCI options are selected.
                    if (selectedFields.contains("CCI with Text")) {
                        fw.write(outputTextFilter(vl.get(x).getAllCCIText()));
                    }
                    else if (selectedFields.contains("CCI")) {
                        fw.write(outputTextFilter(vl.get(x).getAllCCIs()));
                    }

                    if (selectedFields.contains("NIST SP 800-53 Revision 4 References")) {
                        // Yields the distinct references of the chosen kind, sorted and joined by
                        // ";", or an empty quoted cell when there are none.
                        fw.write(outputTextFilter(getCCIReferenceList(vl.get(x).GetCCIs(), "NIST SP 800-53 Revision 4")));
                    }

                    if (selectedFields.contains("Legacy")) {
                        fw.write(outputTextFilter(vl.get(x).getLegacyText()));
                    }

                    // The last cell's comma stays, so every data row ends with "," before "\n".
                    fw.write(newLine);
                }
                // The closing banner has no line break after it, so the file ends without a
                // newline.
                classBanner = "\"~~~~~" + pd.getMasterClassification().getHeaderText() + "~~~~~\"";
                outputTextFilter(classBanner);
                fw.write(classBanner);
            }
        }
    }

    /**
     * Each STIG in sl contributes one row per vulnerability; the host values from cd's checklist
     * repeat on every row.
     */
    public static void exportCheckList(List<STIG> sl, ChecklistDriver cd, String output, Set<String> selectedFields) throws IOException
    {
        // Rows here end with CRLF, while export uses a bare "\n".
        String newLine = "\r\n";
        // A space and a comma, unquoted, so a placeholder technology area still takes up one cell.
        String ignored = " ,";
        if (!output.endsWith(".csv")) output = output + ".csv";

        try (FileOutputStream fos = new FileOutputStream(output))
        {
            if (PrefSet.getPS().getSV_CSV_ENCODING() == PrefSet.CSVEncoding.UTF8BOM) {
                fos.write(0xef);
                fos.write(0xbb);
                fos.write(0xbf);
            }

            try (
                    Writer fw = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8))
            ) {
                boolean ccisDone = false;

                // Unlike export, the marking goes through outputTextFilter, so it becomes one
                // quoted cell with a trailing comma, and the same text closes the file.
                String temp = "~~~~~   " + cd.getChecklist().getMarking() + "   ~~~~~";
                temp = outputTextFilter(temp);

                fw.write(temp);
                fw.write(newLine);
                for (String f : checklistFields) {
                    if (selectedFields.contains(f)) {
                        if (f.equals("CCI")) {
                            ccisDone = true;
                        }
                        if (f.equals("CCI with Text") && ccisDone) continue;
                        if (f.equals("CCI with Text")) f = "CCI";
                        String cv = outputTextFilter(f);
                        fw.write(cv);
                    }
                }
                fw.write(newLine);

                for (STIG s : sl)
                {
                    for (Vuln vuln : s.getVulnList())
                    {
                        if(selectedFields.contains("TechnologyArea")) {
                            // The placeholder "-- Please Select --" is written as the blank cell
                            // rather than as text.
                            if (!cd.getChecklist().getTechnologyArea().equals("-- Please Select --"))
                                fw.write(outputTextFilter(cd.getChecklist().getTechnologyArea()));
                            else
                                fw.write(ignored);
                        }

                        if(selectedFields.contains("Name")) {
                            fw.write(outputTextFilter(cd.getChecklist().getHostName()));
                        }

                        if(selectedFields.contains("IPAddress")) {
                            fw.write(outputTextFilter(cd.getChecklist().getIPAddress()));
                        }

                        if(selectedFields.contains("MACAddress")) {
                            fw.write(outputTextFilter(cd.getChecklist().getMACAddress()));
                        }

                        // Only attribute indexes 0 to 22 are read here, whatever getAttrs returns,
                        // and Weight is skipped as in export.
                        for (int j = 0; j < 23; j++)
                        {
                            if (j == Vuln.VulnAttr.Weight.ordinal()) continue;
                            if (selectedFields.contains(Vuln.VulnAttr.values()[j].toString())) {
                                String v = outputTextFilter(vuln.getAttrs().get(j));
                                fw.write(v);
                            }
                        }

                        if (selectedFields.contains("Status")) {
                            // The check state's toString is mapped to a readable label, e.g. "NF"
                            // becomes "Not A Finding".
                            String state = outputTextFilter(returnStatus(vuln.getCheckState().toString()));
                            fw.write(state);
                        }

                        if (selectedFields.contains("Comments")) {
                            fw.write(outputTextFilter(vuln.getCheckComment()));
                        }

                        if (selectedFields.contains("Finding Details")) {
                            fw.write(outputTextFilter(vuln.getCHK_Notes()));
                        }

                        if (selectedFields.contains("Severity Override")) {
                            fw.write(outputTextFilter(vuln.getCheckSevOverride()));
                        }

                        if (selectedFields.contains("Severity Override Justification")) {
                            fw.write(outputTextFilter(vuln.getCheckSevJust()));
                        }

                        if (selectedFields.contains("CCI with Text")) {
                            fw.write(outputTextFilter(vuln.getAllCCIText()));
                        }
                        else if (selectedFields.contains("CCI")) {
                            fw.write(outputTextFilter(vuln.getAllCCIs()));
                        }

                        if (selectedFields.contains("Fully Qualified Domain Name")) {
                            fw.write(outputTextFilter(cd.getChecklist().getFullyQualifiedDN()));
                        }

                        if (selectedFields.contains("NIST SP 800-53 Revision 4 References")) {
                            fw.write(outputTextFilter(getCCIReferenceList(vuln.GetCCIs(), "NIST SP 800-53 Revision 4")));
                        }

                        if (selectedFields.contains("Legacy")) {
                            fw.write(outputTextFilter(vuln.getLegacyText()));
                        }

                        fw.write(newLine);
                    }
                }
                fw.write(temp);
                fw.write(newLine);
            }
        }
    }

    /**
     * Quotes one CSV cell and appends its comma; value must be non-null, as isEmpty on null
     * throws. Example: -a"b becomes "a""b", and an empty string becomes "",.
     */
    protected static String outputTextFilter(String value)
    {
        if (!value.isEmpty())
        {
            // replaceAll takes a regular expression, but these patterns hold no special
            // characters, so they match literally.
            value = value.replaceAll("&gt", ">");
            value = value.replaceAll("&lt", "<");

            if (value.charAt(0) == '-') // Excel assumes a -7 means a formula.  Strip the dash to avoid confusion.
                value = value.substring(1);
            // The cap is applied before quotes are doubled, so the cut never splits a doubled quote.
            if (value.length() > 32700) // Excel has a limit of 32767 characters in a cell
                value = value.substring(0, 32700);
            // Inner quotes are doubled so a quote inside the cell is not read as its end.
            value = value.replaceAll("\"", "\"\"");
        }
        return "\"" + value + "\"" + ",";
     }

    /**
     * Maps a short check-state code to its label; any other string, including an unexpected code,
     * gives "Not Identified".
     */
    protected static String returnStatus(String state)
    {
        switch (state)
        {
            case "NF":
                return "Not A Finding";
            case "NR":
                return "Not Reviewed";
            case "O":
                return "Open";
            case "NA":
                return "Not Applicable";
            default:
                return "Not Identified";
        }
    }

    /**
     * Collects the second element of every reference pair whose first element equals getOnly,
     * across all CCIs; e.g. two CCIs both citing the same reference yield it once.
     */
    public static String getCCIReferenceList(Collection<CCIReader.CCI_Store> ccis, String getOnly)
    {
        // The set drops duplicates before sorting, so the result holds each reference at most
        // once.
        Set<String> temp = new HashSet<>();
        for (CCIReader.CCI_Store c : ccis)
        {
            for (Pair<String, String> p : c.sRefs)
            {
                if (p.getFirst().equals(getOnly)) temp.add(p.getSecond());
            }
        }

        // Sort the Set of Appendix A values from earliest value to latest.
        List<String> tempList = new ArrayList<>();
        tempList.addAll(temp);
        tempList.sort(new Sorts.RefIndexComparator());

        // An empty set gives an empty string; one entry gives it without a separator.
        return tempList.stream().collect(Collectors.joining(";"));
    }
}

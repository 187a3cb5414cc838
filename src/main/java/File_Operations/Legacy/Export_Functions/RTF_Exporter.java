/*
 * Renders vulnerability records as RTF, either as text fragments for one record or as a whole
 * document file. GetRTFHeader and GetRTFBody each build a self-contained RTF group for one Vuln,
 * taking font, size and text color from ConfigurationController; bCell selects \line breaks for
 * use inside a table cell or \par breaks for standalone paragraphs. Free text passes through Body
 * and the two escaping loops, which turn backslashes, braces and newlines into RTF. export builds
 * the full document in memory (classification header and footer, a title page, then two bordered
 * table rows per vulnerability from FormatVulnList) and writes it in one pass.
 */
package File_Operations.Legacy.Export_Functions;

import File_Operations.File_Objects.Vuln;
import File_Operations.Legacy.File_Interfaces.CCIReader;

import QuavaVex.Tab_STIG.STIGDriver;

import TalleZo.GlobalSettings.ConfigurationController;
import TalleZo.Static_Methods.TextReplace;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class RTF_Exporter {

    /**
     * Private constructor, since every member is static and the class is used only through its
     * static methods.
     */
    private RTF_Exporter() {

    }

    public static String GetRTFHeader (Vuln vuln, boolean bCell)
    {
        String sRTF = "";
        String sBreak;
        // In cell mode every break is \line so the text stays in one cell paragraph; otherwise
        // \par starts new paragraphs.
        if (bCell)
        {
            sBreak = "\\line ";
        }
        else
        {
            sBreak = "\\par ";
        }

        // Header
        sRTF = "{\\rtf1\\ansi\\f0\\pard {\\fonttbl {\\f0 " + ConfigurationController.getCC().sGetFont() + ";}}";
        sRTF = sRTF+ "\\fs" + Integer.toString(ConfigurationController.getCC().getFontSize()) + " ";
        // The color table starts with an empty entry, so index 0 is the default color and \cf1
        // selects the configured text color.
        sRTF = sRTF+"{\\colortbl;\\red" + ConfigurationController.getCC().GetTextColor().getRed() + "\\green" + ConfigurationController.getCC().GetTextColor().getGreen() + "\\blue" + ConfigurationController.getCC().GetTextColor().getBlue() + ";}\\cf1";
        sRTF = sRTF + "{\\b STIG: }" + RTFnlX_loop_line(vuln.getAttr(Vuln.VulnAttr.STIGRef)) + sBreak;
        sRTF = sRTF + "{\\b Rule Title: } " + RTFnlX_loop_line(vuln.getAttr(Vuln.VulnAttr.Rule_Title)) + sBreak;

        // STIG ID, Rule ID and Vul ID share one line; the only break comes after Vul ID.
        sRTF = sRTF + "{\\b STIG ID: }" + RTFnlX_loop_line(vuln.getAttr(Vuln.VulnAttr.Rule_Ver));
        sRTF = sRTF + "{\\b   Rule ID: }" + RTFnlX_loop_line(vuln.getAttr(Vuln.VulnAttr.Rule_ID));
        sRTF = sRTF + "{\\b   Vul ID: }" + RTFnlX_loop_line(vuln.getAttr(Vuln.VulnAttr.Vuln_Num)) + sBreak;

        sRTF = sRTF + "{\\b Severity: }";
        // Severity strings map high to CAT I, medium to CAT II and low to CAT III; any other
        // value, including a different letter case, prints Unknown.
        if (vuln.getAttr(Vuln.VulnAttr.Severity).equals("high"))
            sRTF = sRTF + "CAT I";
        else if (vuln.getAttr(Vuln.VulnAttr.Severity).equals("medium"))
            sRTF = sRTF + "CAT II";
        else if (vuln.getAttr(Vuln.VulnAttr.Severity).equals("low"))
            sRTF = sRTF + "CAT III";
        else
            sRTF = sRTF + "Unknown";

        sRTF = sRTF + "{\\b  Class: }" + RTFnlX_loop_line(vuln.getAttr(Vuln.VulnAttr.Class)) + sBreak;


        // The SCAP line appears only when the check reference has a letter or digit and contains
        // "oval:"; it adds no break of its own.
        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Check_Content_Ref)))
        {
            if (vuln.getAttr(Vuln.VulnAttr.Check_Content_Ref).contains("oval:"))
            {
                sRTF = sRTF + "{\\b SCAP:}" + RTFnlX_loop_line(vuln.getAttr(Vuln.VulnAttr.Check_Content_Ref));

            }
        }

        // This closing break also ends the SCAP line when one was written.
        sRTF = sRTF + sBreak;
        sRTF = sRTF + "}";
        return sRTF;
    }
    public static String GetRTFBody (Vuln vuln, boolean bCell)
    {
        String sRTF = "";
        String sBreak;
        if (bCell)
        {
            sBreak = "\\line ";
        }
        else
        {
            sBreak = "\\par ";
        }

        // Header

        sRTF = "{\\rtf1\\ansi\\f0\\pard {\\fonttbl {\\f0 " + ConfigurationController.getCC().sGetFont() + ";}}";
        sRTF = sRTF+ "\\fs" + Integer.toString(ConfigurationController.getCC().getFontSize()) + " ";
        sRTF = sRTF+"{\\colortbl;\\red" + ConfigurationController.getCC().GetTextColor().getRed() + "\\green" + ConfigurationController.getCC().GetTextColor().getGreen() + "\\blue" + ConfigurationController.getCC().GetTextColor().getBlue() + ";}\\cf1";


        // Each optional section is skipped unless bHasAlphNum finds a letter or digit, so blank or
        // punctuation-only fields are left out.
        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Vuln_Discuss)))
            sRTF = sRTF + Body("Discussion", vuln.getAttr(Vuln.VulnAttr.Vuln_Discuss), bCell);


        String tmp;
        // Only the exact string "true" yields Yes; anything else, such as "True" or an empty
        // value, yields No.
        if (vuln.getAttr(Vuln.VulnAttr.Documentable).equals("true"))
        {
            tmp= "Yes";
        }
        else
        {
            tmp = "No";
        }
        // The label-break flag is passed as true so that Yes or No follows the label on the same
        // line.
        sRTF = sRTF + Body("Documentable",  tmp, bCell, true);


        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.False_Negatives)))
            sRTF = sRTF + Body("False Negatives", vuln.getAttr(Vuln.VulnAttr.False_Negatives), bCell);

        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.False_Positives)))
            sRTF = sRTF + Body("False Positives", vuln.getAttr(Vuln.VulnAttr.False_Positives), bCell);

        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Mitigation_Control)))
            sRTF = sRTF + Body("Mitigation Control", vuln.getAttr(Vuln.VulnAttr.Mitigation_Control), bCell);

        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Mitigations)))
            sRTF = sRTF + Body("Mitigations", vuln.getAttr(Vuln.VulnAttr.Mitigations), bCell);

        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Potential_Impact)))
            sRTF = sRTF + Body("Potential Impacts", vuln.getAttr(Vuln.VulnAttr.Potential_Impact), bCell);

        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Responsibility)))
            sRTF = sRTF + Body("Responsibility", vuln.getAttr(Vuln.VulnAttr.Responsibility), bCell);

        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Security_Override_Guidance)))
            sRTF = sRTF + Body("Severity Override Guidance", vuln.getAttr(Vuln.VulnAttr.Security_Override_Guidance), bCell);

        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Third_Party_Tools)))
            sRTF = sRTF + Body("Third Party Tools", vuln.getAttr(Vuln.VulnAttr.Third_Party_Tools), bCell);

        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Check_Content)))
            sRTF = sRTF + Body("Check Content", vuln.getAttr(Vuln.VulnAttr.Check_Content), bCell);

        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Fix_Text)))
            sRTF = sRTF + Body("Fix Text", vuln.getAttr(Vuln.VulnAttr.Fix_Text), bCell);


        // IA Controls is written inline rather than through Body, so it gets one trailing break
        // instead of Body's two.
        if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.IA_Controls)))
        {
            sRTF = sRTF + "{\\b IA Controls:}";
            sRTF = sRTF + RTFnlX_loop_line(vuln.getAttr(Vuln.VulnAttr.IA_Controls)) + sBreak;
        }


        if (bHasAlphNum(vuln.getLegacyText()))
            sRTF = sRTF + Body("Legacy", vuln.getLegacyText(), bCell);


        if (vuln.getmyCCI() != null)
        {
            // CCIs are listed only when the name and value lists have the same nonzero size; each
            // value is looked up by name, and if the lookup finds nothing only the CCI name is
            // printed.
            if (vuln.GetCCIs().size() == vuln.GetCCIVals().size() && vuln.GetCCIVals().size() > 0)
            {

                for (String var : vuln.GetCCIVals())
                {
                    sRTF = sRTF + "{\\b CCI: }";
                    sRTF = sRTF + RTFnlX_loop_line(var) + sBreak;

                    CCIReader.CCI_Store curCCI = vuln.GetCCIbyName(var);

                    if (curCCI != null)
                    {
                        sRTF = sRTF + RTFnlX_loop_line(curCCI.sDefinition) + sBreak;
                        for (int j = 0; j < curCCI.sRefs.size(); j++)
                        {
                            // Each reference prints as its first part, " :: ", then its second
                            // part.
                            sRTF = sRTF + RTFnlX_loop_line(curCCI.sRefs.get(j).getFirst() + " :: " + curCCI.sRefs.get(j).getSecond()) + sBreak;
                        }
                    }

                    // The extra break leaves a blank line between CCI entries.
                    sRTF = sRTF + sBreak;
                }

            }
        }

        if (!bCell)
        {
            sRTF = sRTF + " \\par}";
        }
        else
            sRTF = sRTF + "}";

        return sRTF;
    }
    private static String Body(String sKey, String sValue, boolean bCell)
    {
        return Body(sKey, sValue, bCell,false);
    }
    /**
     * Builds one labelled section: a bold "key:" label, an optional break after it, the escaped
     * value, then two breaks of the mode's kind.
     */
    private static String Body(String sKey, String sValue, boolean bCell, boolean bnoBreak)
    {
        // The conversion runs before escaping, so any braces or backslashes it produces are
        // escaped as well.
        sValue = TextReplace.LtGt_toSymbol(sValue);
        String sBreak = "";
        // A null key produces no label at all, only the value.
        if (sKey != null)
        {
            sBreak = "{\\b "+ sKey + ":} ";
            if (!bnoBreak)
            {
                if (bCell)
                {
                    sBreak = sBreak + "\\line ";
                }
                else
                {
                    sBreak = sBreak + "\\par ";
                }
            }
        }



        // Cell mode escapes with RTFnlX_loop_line and ends with two \line; otherwise
        // RTFnlX_loop_par and two \par.
        if (bCell)
        {
            sValue= sBreak + RTFnlX_loop_line(sValue);
            sValue = sValue + "\\line \\line ";
        }
        else
        {
            sValue = sBreak + RTFnlX_loop_par(sValue);
            sValue = sValue + "\\par \\par ";
        }

        return sValue;
    }
    /**
     * Returns true as soon as one character is a letter or digit; null, empty, whitespace-only or
     * punctuation-only input gives false, e.g. " -- " gives false.
     */
    public static boolean bHasAlphNum(String sString)
    {
        boolean bHasAlphNum = false;

        if (sString != null)
        {
            for (int i = 0; i < sString.length(); i++) {
                if (Character.isLetterOrDigit(sString.charAt(i))) {
                    bHasAlphNum = true;
                    break;
                }
            }
        }
        return bHasAlphNum;
    }
    /**
     * Escapes text for paragraph mode by copying it in slices between special characters. A
     * backslash or brace gets a backslash put before it, and a newline gets "\par " put before it.
     * Example: "a{b" gives "a\{b". Characters above 127 are copied unchanged here.
     */
    private static String RTFnlX_loop_par(String sValue)
    {
        String sReturnValue = "";

        int iCur = 0;

        if (sValue.length() >= 1)
        {
            for (int i = 0; i < sValue.length(); i++) {


                // check for new line and RTF control characters
                if (sValue.charAt(i) == '\n' || sValue.charAt(i) == '\\' || sValue.charAt(i) == '{' || sValue.charAt(i) == '}')
                {
                    if (iCur <= i)
                    {
                        if (sValue.charAt(i) == '\n')
                        {
                            sReturnValue = sReturnValue + sValue.substring(iCur, i) + "\\par ";
                        }
                        else if (sValue.charAt(i) == '\\')
                        {
                            sReturnValue = sReturnValue + sValue.substring(iCur, i) + "\\";
                        }
                        else
                        {
                            sReturnValue = sReturnValue + sValue.substring(iCur, i) + "\\";
                        }
                    }
                    // Setting iCur to i, not i + 1, keeps the matched character at the start of
                    // the next slice: the brace or backslash lands after its added backslash, and
                    // the raw newline stays after "\par ", where RTF readers ignore it.
                    iCur = i;
                }

            }
            // Copies whatever follows the last special character, or the whole string if none was
            // found.
            if (iCur <= sValue.length()) {
                sReturnValue = sReturnValue + sValue.substring(iCur, sValue.length());
            }
        }

        return sReturnValue;
    }
    /**
     * Same slicing escape as RTFnlX_loop_par, but newlines become "\line " and non-ASCII
     * characters become Unicode escapes. Example: "x\ny" gives "x\line " followed by the raw
     * newline and "y".
     */
    private static String RTFnlX_loop_line(String sValue)
    {
        String sReturnValue = "";

        int iCur = 0;

        if (sValue.length() >= 1)
        {
            for (int i = 0; i < sValue.length(); i++) {


                // check for new line and RTF control characters
                if (sValue.charAt(i) == '\n' || sValue.charAt(i) == '\\' || sValue.charAt(i) == '{' || sValue.charAt(i) == '}')
                {
                    if (iCur <= i)
                    {
                        if (sValue.charAt(i) == '\n')
                        {
                            sReturnValue = sReturnValue + sValue.substring(iCur, i) + "\\line ";
                        }
                        else if (sValue.charAt(i) == '\\')
                        {
                            sReturnValue = sReturnValue + sValue.substring(iCur, i) + "\\";
                        }
                        else
                        {
                            sReturnValue = sReturnValue + sValue.substring(iCur, i) + "\\";
                        }
                    }
                    iCur = i;
                }

                // check for unicode

                if (sValue.charAt(i) > 127)
                {
                    if (iCur <= i)
                    {
                        sReturnValue = sReturnValue + sValue.substring(iCur, i) + "\\uc1 \\u" + Integer.toString(sValue.charAt(i)) + ";";
                        iCur = i + 1;
                    }
                }

            }
            if (iCur <= sValue.length()) {
                sReturnValue = sReturnValue + sValue.substring(iCur, sValue.length());
            }
        }

        return sReturnValue;
    }

    /**
     * Writes the whole export for the driver's master vulnerability list to one file. Any
     * IOException from opening or writing the file goes to the caller.
     */
    public static void export(String sFileLoc, STIGDriver myDriver) throws IOException {
        // Appends ".rtf" when the path lacks it; a path ending in ".RTF" still gets the suffix
        // because the check is case-sensitive.
        if (!sFileLoc.endsWith(".rtf"))
            sFileLoc = sFileLoc + ".rtf";
        final File myFile = new File(sFileLoc);



        // Write to the file
        {
            StringBuilder sb = new StringBuilder();

            // Header
            sb.append("{\\rtf1\\ansi\\ansicpg1252\\deff0\\titlepg {\\fonttbl {\\f0 ");
            sb.append(ConfigurationController.getCC().sGetFont());
            sb.append(";}}");
            // Header and footer groups both print the master classification text, centered.
            sb.append("{\\header \\pard\\plain \\ltrpar\\qc ");
            sb.append(myDriver.getMasterClassification().getHeaderText());
            sb.append("}");
            sb.append("{\\footer \\pard\\plain \\ltrpar\\qc ");
            sb.append(myDriver.getMasterClassification().getHeaderText());
            sb.append("}");


            // The classification banner comes first, then a page break, so the vulnerability
            // tables start on a new page.
            sb.append(FormatSTIGHeader(myDriver));
            //write page break
            sb.append("\\pard\\par \\page ");
            sb.append("\\f0 ");
            // Vulnerability blocks are appended in the order of the master vulnerability list.
            for (String sVuln : FormatVulnList(myDriver))
            {
                sb.append(sVuln);
            }

            // Write Footer
            sb.append("\\par }");

            // FileOutputStream replaces any existing file; try-with-resources closes both streams,
            // which flushes the buffer even if write throws.
            try (final FileOutputStream outputStream = new FileOutputStream(myFile);
                 final BufferedOutputStream out = new BufferedOutputStream(outputStream)) {
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }
    /**
     * Builds the title page content: three empty paragraphs to push the banner down, then the
     * classification text centered in its own paragraph.
     */
    private static String FormatSTIGHeader(STIGDriver myDriver)
    {
        String sTmp = "";

        sTmp = sTmp + "\\par \\par \\par";


        // Classification banner
        sTmp = sTmp + "{\\pard\\plain \\ltrpar\\qc " + myDriver.getMasterClassification().getHeaderText() + "\\par }";


        return sTmp;
    }
    /**
     * Builds one RTF string per vulnerability, each holding two single-cell bordered table rows:
     * the header fragment, then the body fragment.
     */
    private static ArrayList<String> FormatVulnList(STIGDriver myDriver)
    {
        ArrayList<String> sAll = new ArrayList<>();
        for (Vuln pCur : myDriver.getMasterVulnList())
        {
            String sTmp = "";

            //Vuln ID
            sTmp = sTmp + "\\trowd\\trgaph144 ";
            // Single-line borders on the top, left, bottom and right of the cell.
            sTmp = sTmp + "\\clbrdrt\\brdrs\\clbrdrl\\brdrs\\clbrdrb\\brdrs\\clbrdrr\\brdrs ";
            // The cell's right edge is at 9360 twips, which is 6.5 inches at 1440 twips per inch;
            // trgaph144 leaves 144 twips of padding each side.
            sTmp = sTmp + "\\cellx9360 ";

            // Vuln Info
            sTmp = sTmp + RTF_Exporter.GetRTFHeader(pCur, true);


            // \intbl\cell\row closes the cell and then the row.
            sTmp = sTmp + " \\intbl\\cell \\row ";

            // Vuln body
            sTmp = sTmp + "\\trowd\\trgaph144 ";
            sTmp = sTmp + "\\clbrdrt\\brdrs\\clbrdrl\\brdrs\\clbrdrb\\brdrs\\clbrdrr\\brdrs ";
            sTmp = sTmp + "\\cellx9360 ";

            // Vuln Info
            sTmp = sTmp + RTF_Exporter.GetRTFBody(pCur, true);

            sTmp = sTmp + " \\intbl\\cell \\row ";

            // An empty paragraph separates one vulnerability's table from the next.
            sTmp = sTmp + "{\\pard \\par}";


            //add to list

            sAll.add(sTmp);
        }

        return sAll;
    }
}

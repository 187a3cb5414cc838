/*
 * Renders a STIG's master vulnerability list as one XHTML page through a StAX XMLStreamWriter.
 * export opens the file, writes a head with a centering style, then a classification heading, one
 * bordered table per vulnerability from getHTMLBody, and the heading again. Each table has a
 * header row of identifiers and a body row of labelled text sections. sHeadHTML writes inline
 * label and value pairs, while sBodyHTML writes blocks whose newlines become br elements through
 * sBRInsert. bHasAlphNum decides which optional sections appear, so fields holding only spaces or
 * punctuation are left out.
 */
package File_Operations.Legacy.Export_Functions;

import File_Operations.File_Objects.Vuln;
import File_Operations.Legacy.File_Interfaces.CCIReader;

import QuavaVex.Tab_STIG.STIGDriver;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import shared.xml.IndentedXMLStreamWriter;

public class HTML_Exporter
{
    private HTML_Exporter() {}

    /**
     * Each vulnerability becomes a table of two rows with one cell each; width is written as the
     * table's width attribute.
     */
    protected static void getHTMLBody(XMLStreamWriter sw, int width, STIGDriver pd) throws XMLStreamException
    {
        ArrayList<Vuln> vl = pd.getMasterVulnList();
        for (int x = 0; x < vl.size(); x++)
        {
            Vuln vuln = vl.get(x);
            // The "center" class is defined by the style block export writes in the head.
            sw.writeStartElement("table");
            sw.writeAttribute("class", "center");
            sw.writeAttribute("width", Integer.toString(width));
            sw.writeAttribute("border", "1");

            sw.writeStartElement("tr");
            sw.writeStartElement("td");

            sHeadHTML(sw, "STIG", vuln.getAttr(Vuln.VulnAttr.STIGRef), true);
            sw.writeEmptyElement("br");

            sHeadHTML(sw, "Group Title", vuln.getAttr(Vuln.VulnAttr.Group_Title), true);
            sw.writeEmptyElement("br");

            String headCAT = "Severity";
            // Known severities become categories, so "high" shows "CAT I"; any other value, such
            // as "High", is shown as stored.
            switch(vuln.getAttr(Vuln.VulnAttr.Severity))
            {
                case "high":
                    sHeadHTML(sw, headCAT, "CAT I", true);
                    break;

                case "medium":
                    sHeadHTML(sw, headCAT, "CAT II", true);
                    break;

                case "low":
                    sHeadHTML(sw, headCAT, "CAT III", true);
                    break;

                default:
                    sHeadHTML(sw, headCAT, vuln.getAttr(Vuln.VulnAttr.Severity), true);
                    break;
            }
            sw.writeEmptyElement("br");

            sHeadHTML(sw, "Group ID (Vulid)", vuln.getAttr(Vuln.VulnAttr.Vuln_Num), true);
            // Vuln_Num, Rule_ID and Rule_Ver share one line, and the leading spaces separate each
            // label from the value before it.
            sHeadHTML(sw, " Rule ID", vuln.getAttr(Vuln.VulnAttr.Rule_ID), true);
            sHeadHTML(sw, " Rule Version (STIG-ID)", vuln.getAttr(Vuln.VulnAttr.Rule_Ver), true);
            sw.writeEmptyElement("br");

            sHeadHTML(sw, "Rule Title", vuln.getAttr(Vuln.VulnAttr.Rule_Title), true);
            // The SCAP reference appears only when it is non-empty and not "M".
            if (vuln.getAttr(Vuln.VulnAttr.Check_Content_Ref) != null) {
                if (vuln.getAttr(Vuln.VulnAttr.Check_Content_Ref).length() > 0 && !vuln.getAttr(Vuln.VulnAttr.Check_Content_Ref).equals("M")) {
                    sHeadHTML(sw, " SCAP", vuln.getAttr(Vuln.VulnAttr.Check_Content_Ref), true);
                }
            }
            // Closes the header row's cell and then its row, so the body row opens as a sibling
            // inside the same table.
            sw.writeEndElement();
            sw.writeEndElement();

            sw.writeStartElement("tr");
            sw.writeStartElement("td");

            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Vuln_Discuss)))
            {
                sBodyHTML(sw, "Vulnerability Discussion", vuln.getAttr(Vuln.VulnAttr.Vuln_Discuss), true);
            }
            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.False_Positives)))
            {
                sBodyHTML(sw, "False Positives", vuln.getAttr(Vuln.VulnAttr.False_Positives), true);
            }
            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.False_Negatives)))
            {
                sBodyHTML(sw, "False Negatives", vuln.getAttr(Vuln.VulnAttr.False_Negatives), true);
            }
            // Documentable is always shown; only the exact string "true" gives "Yes", so "TRUE" or
            // empty gives "No", and a null value throws.
            if (vuln.getAttr(Vuln.VulnAttr.Documentable).equals("true"))
            {
                sBodyHTML(sw, "Documentable", "Yes", true);
            }
            else
            {
                sBodyHTML(sw, "Documentable", "No", true);
            }
            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Responsibility)))
            {
                sBodyHTML(sw, "Responsibility", vuln.getAttr(Vuln.VulnAttr.Responsibility), true);
            }
            // IA Controls is written inline instead of through sBodyHTML: the label has no colon,
            // the value stays on its line and its newlines are not turned into breaks.
            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.IA_Controls)))
            {
                sw.writeStartElement("b");
                sw.writeCharacters("IA Controls");
                sw.writeEndElement();
                sw.writeCharacters(vuln.getAttr(Vuln.VulnAttr.IA_Controls));
                sw.writeEmptyElement("br");
                sw.writeEmptyElement("br");
            }
            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Check_Content)))
            {
                sBodyHTML(sw, "Check Content", vuln.getAttr(Vuln.VulnAttr.Check_Content), true);
            }
            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Fix_Text)))
            {
                sBodyHTML(sw, "Fix Text", vuln.getAttr(Vuln.VulnAttr.Fix_Text), true);
            }
            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Mitigation_Control)))
            {
                sBodyHTML(sw, "Mitigation Control", vuln.getAttr(Vuln.VulnAttr.Mitigation_Control), true);
            }
            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Mitigations)))
            {
                sBodyHTML(sw, "Mitigations", vuln.getAttr(Vuln.VulnAttr.Mitigations), true);
            }
            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Potential_Impact)))
            {
                sBodyHTML(sw, "Potential Impacts", vuln.getAttr(Vuln.VulnAttr.Potential_Impact), true);
            }
            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Security_Override_Guidance)))
            {
                sBodyHTML(sw, "Severity Override Guidance", vuln.getAttr(Vuln.VulnAttr.Security_Override_Guidance), true);
            }
            if (bHasAlphNum(vuln.getAttr(Vuln.VulnAttr.Third_Party_Tools)))
            {
                sBodyHTML(sw, "Third Party Tools", vuln.getAttr(Vuln.VulnAttr.Third_Party_Tools), true);
            }
            if(bHasAlphNum(vuln.getLegacyText()))
            {
                sBodyHTML(sw, "Legacy", vuln.getLegacyText(), true);
            }
            // The CCI block is written only when the vulnerability has CCI data, its CCI objects
            // and CCI values are equal in number, and there is at least one value.
            if (vuln.getmyCCI() == null || vuln.GetCCIs().size() != vuln.GetCCIVals().size() || vuln.GetCCIVals().isEmpty())
            {
                //do nothing
            }
            else
            {
                for (String s : vuln.GetCCIVals())
                {
                    sBodyHTML(sw, "CCI", s, true);
                    // When no stored CCI matches the value, only the label and the value are
                    // written.
                    CCIReader.CCI_Store c = vuln.GetCCIbyName(s);
                    if (c != null)
                    {
                        sw.writeCharacters(c.sDefinition);
                        sw.writeEmptyElement("br");
                        for (int i = 0; i < c.sRefs.size(); i++)
                        {
                            // Each reference prints as its two parts joined by " :: ".
                            sw.writeCharacters(c.sRefs.get(i).getFirst() + " :: " + c.sRefs.get(i).getSecond());
                            sw.writeEmptyElement("br");
                        }
                    }
                    sw.writeEmptyElement("br");
                }
            }

            // Closes the body cell, the body row and the table, then a br separates this table
            // from the next.
            sw.writeEndElement();
            sw.writeEndElement();

            sw.writeEndElement();
            sw.writeEmptyElement("br");
        }
    }

    //This Method inserts a <br> into the XML every time it sees a \n
    protected static void sBRInsert(XMLStreamWriter sw, String strIn) throws XMLStreamException
    {
        // Each character is written by its own call, and the writer escapes markup characters such
        // as < and &. Example: "a\nb" gives a, a br, b, then two more breaks.
        for (int i = 0;i < strIn.length(); i++)
        {
            if (strIn.charAt(i) == '\n')
                sw.writeEmptyElement("br"); //Every time you see a new-line char, use that to start new line in html
            else
                sw.writeCharacters(String.valueOf(strIn.charAt(i)));
        }
        // The two trailing breaks leave a blank line after every body section.
        sw.writeEmptyElement("br");
        sw.writeEmptyElement("br");
    }

    /**
     * Writes a bold "label: " followed by the value, with no break afterward. writeHead controls
     * only whether the label is written, and every caller passes true.
     */
    private static void sHeadHTML(XMLStreamWriter sw, String head, String thing, boolean writeHead) throws XMLStreamException
    {
        if (writeHead)
        {
            sw.writeStartElement("b");
            sw.writeCharacters(head + ": ");
            sw.writeEndElement();
        }
        sw.writeCharacters(thing);

    }

    /**
     * Unlike sHeadHTML, puts a break after the label so the value starts on its own line, and ends
     * with the two breaks from sBRInsert.
     */
    private static void sBodyHTML(XMLStreamWriter sw, String head, String thing, boolean writeHead) throws XMLStreamException
    {
        if (writeHead)
        {
            sw.writeStartElement("b");
            sw.writeCharacters(head + ": ");
            sw.writeEndElement();
            sw.writeEmptyElement("br");
        }
        sBRInsert(sw, thing);
    }

    /**
     * True when the string has at least one Unicode letter or digit; null, "" and " --\n" all give
     * false.
     */
    protected static boolean bHasAlphNum(String str)
    {
        if (str != null)
        {
            for (int i = 0; i < str.length(); i++)
            {
                if (Character.isLetterOrDigit(str.charAt(i)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the classification as a centered h1; export calls it both above and below the tables.
     */
    protected static void writeHeaderFooter(XMLStreamWriter sw, String headerText) throws XMLStreamException
    {
        sw.writeStartElement("h1");
        sw.writeAttribute("style", "text-align: center;");
        sw.writeCharacters(headerText);
        sw.writeEndElement();
    }

    /**
     * Overwrites the file at output; width sets each vulnerability table's width attribute.
     */
    public static void export(String output, STIGDriver pd, int width) throws IOException, XMLStreamException
    {
        // The check is case-sensitive, so "page.HTML" becomes "page.HTML.html".
        if (!output.endsWith(".html")) output += ".html"; //If there's no .html extension, add it.

        XMLStreamWriter sw;

        // Closing the StAX writer does not close the stream; the try-with-resources does.
        try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(output)))
        {
            sw = IndentedXMLStreamWriter.createIndentedXMLStreamWriter(os);

            // Starts the document with an XML declaration naming UTF-8 and version 1.0.
            sw.writeStartDocument("UTF-8", "1.0");

            sw.writeStartElement("html");
            // Puts the html element and its children in the XHTML namespace.
            sw.writeDefaultNamespace("http://www.w3.org/1999/xhtml");
            sw.writeAttribute("lang", "en");

            sw.writeStartElement("head");

            sw.writeStartElement("style");
            sw.writeAttribute("type", "text/css");
            sw.writeCharacters(".center " +
                    "{ margin-left: auto;" +
                    " margin-right: auto; }");
            sw.writeEndElement();

            sw.writeStartElement("title");
            sw.writeCharacters("STIG Export");
            sw.writeEndElement();

            sw.writeEndElement();

            sw.writeStartElement("body");

            sw.writeStartElement("div");
            writeHeaderFooter(sw, pd.getMasterClassification().getHeaderText());
            sw.writeEmptyElement("br");

            getHTMLBody(sw, width, pd);
            writeHeaderFooter(sw, pd.getMasterClassification().getHeaderText());

            // Closes div, body and html in that order, matching the opens above.
            sw.writeEndElement();
            sw.writeEndElement();
            sw.writeEndElement();

            sw.writeEndDocument();
            // Flushes the writer's pending output into the stream before the try block closes it.
            sw.close();
        }
    }
}

package File_Operations.File_Writers;

import File_Operations.File_Objects.Checklist;
import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import shared.xml.IndentedXMLStreamWriter;

/**
 * Writes a Checklist as a CMRS XML import file: the asset fields, then each STIG with its title,
 * version and release and the ids, severity, status, finding details and comments of each rule.
 * One shared instance holds the writer for the current call, so calls must not overlap.
 */
public class CMRS_Writer
{
    //vars
    private static CMRS_Writer Writer;
    private XMLStreamWriter XMLW;

    private CMRS_Writer()
    {
        XMLW = null;
    }

    /**
     * Writes the passed in checklist to the specified file as a CMRS import file
     *
     * @param CMRSFile
     * @param CKL
     * @throws java.io.IOException
     * @throws javax.xml.stream.XMLStreamException
     */
    public void writeCMRS(File CMRSFile, Checklist CKL) throws IOException, XMLStreamException
    {
        try (OutputStream Os = new FileOutputStream(CMRSFile); BufferedOutputStream Bos = new BufferedOutputStream(Os))
        {
            XMLW = IndentedXMLStreamWriter.createIndentedXMLStreamWriter(Bos);
            try
            {
                XMLW.writeStartDocument("UTF-8", "1.0");
                XMLW.writeStartElement("CMRS_IMPORT");

                writeAsset(CKL);
                for (STIG S : CKL.getChecklistSTIGList())
                {
                    writeSTIG(S);
                }

                XMLW.writeEndElement();
                XMLW.writeEndDocument();
            } finally
            {
                // Closing the StAX writer does not close the stream; the try-with-resources does.
                XMLW.close();
            }
        }
    }

    /**
     * Writes the asset information of the Checklist
     */
    private void writeAsset(Checklist CKL) throws XMLStreamException
    {
        XMLW.writeStartElement("ASSET");
        writeElementWithData("ROLE", CKL.getRole());
        writeElementWithData("ASSET_TYPE", CKL.getIsComputing());
        writeElementWithData("MARKING", CKL.getMarking());
        writeElementWithData("HOST_NAME", CKL.getHostName());
        writeElementWithData("HOST_IP", CKL.getIPAddress());
        writeElementWithData("HOST_MAC", CKL.getMACAddress());
        writeElementWithData("HOST_FQDN", CKL.getFullyQualifiedDN());
        writeElementWithData("TARGET_COMMENT", CKL.getTargetComment());
        writeElementWithData("TECH_AREA", CKL.getTechnologyArea());
        writeElementWithData("TARGET_KEY", CKL.getTargetKey());
        writeElementWithData("WEB_OR_DATABASE", CKL.getBIsWebDB() ? "true" : "false");
        writeElementWithData("WEB_DB_SITE", CKL.getSite());
        writeElementWithData("WEB_DB_INSTANCE", CKL.getInstance());
        XMLW.writeEndElement();
    }

    /**
     * Writes one STIG and all of its rules
     */
    private void writeSTIG(STIG S) throws XMLStreamException
    {
        XMLW.writeStartElement("STIG");
        writeElementWithData("TITLE", S.getSTIG_Title());
        writeElementWithData("VERSION", S.getSTIG_Version());
        writeElementWithData("RELEASE", S.getSTIG_Release_Info());
        for (Vuln V : S.getVulnList())
        {
            writeVuln(V);
        }
        XMLW.writeEndElement();
    }

    /**
     * Writes one rule. A severity override, when set, replaces the rule's severity.
     */
    private void writeVuln(Vuln V) throws XMLStreamException
    {
        XMLW.writeStartElement("VULN");
        writeElementWithData("VULN_NUM", V.getAttr(Vuln.VulnAttr.Vuln_Num));
        writeElementWithData("RULE_ID", V.getAttr(Vuln.VulnAttr.Rule_ID));
        writeElementWithData("RULE_VER", V.getAttr(Vuln.VulnAttr.Rule_Ver));
        if (!V.getCheckSevOverride().isEmpty())
            writeElementWithData("SEVERITY", V.getCheckSevOverride());
        else
            writeElementWithData("SEVERITY", V.getAttr(Vuln.VulnAttr.Severity));
        writeElementWithData("STATUS", V.getCheckState().name());
        writeElementWithData("FINDING_DETAILS", V.getCHK_Notes());
        writeElementWithData("COMMENTS", V.getCheckComment());
        XMLW.writeEndElement();
    }

    /**
     * Writes data within an element {@code <Element>Data</Element>}
     */
    private void writeElementWithData(String EleName, String Data) throws XMLStreamException
    {
        // The text is always written, even when empty, so the end tag stays on the same line.
        XMLW.writeStartElement(EleName);
        XMLW.writeCharacters(Data);
        XMLW.writeEndElement();
    }

    /**
     * Gets the writer object
     *
     * @return CMRS Writer object
     */
    public static CMRS_Writer getCMRS_Writer()
    {
        if (Writer == null)
            Writer = new CMRS_Writer();
        return Writer;
    }
}

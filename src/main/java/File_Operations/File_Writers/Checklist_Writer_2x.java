/*
 * Serializes a Checklist into an XML checklist file. writeChecklist opens the file, writes the
 * prolog and a CHECKLIST root, then calls writeAsset for the ASSET block built from the
 * checklist's host fields. It then calls writeSTIGs, which emits one iSTIG per STIG with its
 * STIG_INFO and one VULN per vuln. Indentation is done by hand: nest writes a newline plus one tab
 * per level of the shared Depth counter, and addD and subD move that counter, so every method must
 * leave Depth where its caller expects it. The single instance keeps CKL, XMLW and Depth across
 * calls, so one write must finish before another starts.
 */
package File_Operations.File_Writers;

import File_Operations.File_Objects.Checklist;
import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;
import File_Operations.Legacy.File_Interfaces.CCIReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class Checklist_Writer_2x
{
    //vars
    private static Checklist_Writer_2x Writer;
    /**
     * Checklist being written; it is set at the start of each writeChecklist call and read by
     * writeAsset, writeSTIGs and their helpers.
     */
    private Checklist CKL;
    /**
     * StAX writer for the current file; each writeChecklist call creates a new one and closes it
     * when the call ends.
     */
    private XMLStreamWriter XMLW;
    /**
     * Current indentation level, in tabs, used by nest. Helpers that call addD also call subD, so
     * they leave it unchanged; writeAsset is the exception and leaves it one higher for the rest
     * of the document.
     */
    private int Depth;

    private Checklist_Writer_2x()
    {
        XMLW = null;
        Depth = 0;
    }

    /**
     * Saves the passed in checklist to the specified file
     *
     * @param ChecklistFile
     * @param ChecklistToSave
     * @throws java.io.IOException
     * @throws javax.xml.stream.XMLStreamException
     */
    public void writeChecklist(File ChecklistFile, Checklist ChecklistToSave) throws IOException, XMLStreamException
    {
        // Reset here because an exception thrown between an addD and its subD in an earlier call
        // would otherwise leave the indentation offset for this file.
        Depth = 0;
        CKL = ChecklistToSave;
        // The resources close in reverse order after the inner finally has closed XMLW, so the
        // buffered stream pushes its remaining bytes into the file before the file stream closes.
        try (OutputStream Os = new FileOutputStream(ChecklistFile); BufferedOutputStream Bos = new BufferedOutputStream(Os))        
        {
            XMLOutputFactory XMLF = XMLOutputFactory.newInstance();
            try
            {
                XMLW = XMLF.createXMLStreamWriter(Bos, "UTF-8");
                XMLW.writeStartDocument("UTF-8", "1.0");
                XMLW.writeCharacters("\n");
                XMLW.writeComment("DISA STIG Viewer :: 2.17");
                // At Depth 0 this only puts the root start tag on its own line after the comment.
                nest();//Nest back to Header
                XMLW.writeStartElement("CHECKLIST");   //Start Checklist
                
                // The section methods log XMLStreamException and rethrow it, so a failure in one
                // section stops the write and reaches the caller.
                writeAsset();
                // Must follow writeAsset, because it relies on the Depth of 1 that writeAsset
                // leaves behind, which puts STIGS at the same level as ASSET.
                writeSTIGs();

                // Undoes the addD done in writeAsset, bringing Depth back to 0 so the closing
                // CHECKLIST tag lines up with its start tag.
                subD();
                nest();
                XMLW.writeEndElement(); //End Checklist
                XMLW.writeEndDocument();
            } finally
            {
                XMLW.close();
            }
        }
    }
    
    /**
     * Writes all of the asset information to the Checklist File
     */
    private void writeAsset() throws XMLStreamException
    {
        try
        {
            // Raises Depth to 1 with no matching subD in this method; writeChecklist lowers it
            // again after writeSTIGs.
            addD();
            nest();
            XMLW.writeStartElement("ASSET");

            // Each asset field is written even when it is empty, as an element with empty text, so
            // the ASSET block always holds the same children in the same order.
            if(!CKL.getRole().isEmpty())
                writeElementWithData("ROLE", CKL.getRole());
            else
                writeElementWithData("ROLE", "");
            if(!CKL.getIsComputing().isEmpty())
                writeElementWithData("ASSET_TYPE", CKL.getIsComputing());
            else
                writeElementWithData("ASSET_TYPE", "");
            if(!CKL.getMarking().isEmpty())
                writeElementWithData("MARKING", CKL.getMarking());
            else
                writeElementWithData("MARKING", "");
            if(!CKL.getHostName().isEmpty())
                writeElementWithData("HOST_NAME", CKL.getHostName());
            else
                writeElementWithData("HOST_NAME", "");
            if(!CKL.getIPAddress().isEmpty())
                writeElementWithData("HOST_IP", CKL.getIPAddress());
            else
                writeElementWithData("HOST_IP", "");
            if(!CKL.getMACAddress().isEmpty())
                writeElementWithData("HOST_MAC", CKL.getMACAddress());
            else
                writeElementWithData("HOST_MAC", "");
            if(!CKL.getGUID().isEmpty())
                writeElementWithData("HOST_GUID", CKL.getGUID());
            else
                writeElementWithData("HOST_GUID", "");
            if(!CKL.getFullyQualifiedDN().isEmpty())
                writeElementWithData("HOST_FQDN", CKL.getFullyQualifiedDN());
            else
                writeElementWithData("HOST_FQDN", "");
            if(!CKL.getTargetComment().isEmpty())
                writeElementWithData("TARGET_COMMENT", CKL.getTargetComment());
            else
                writeElementWithData("TARGET_COMMENT", "");
            if(!CKL.getTechnologyArea().isEmpty())
                writeElementWithData("TECH_AREA", CKL.getTechnologyArea());
            else
                writeElementWithData("TECH_AREA", "");
            if(!CKL.getTargetKey().isEmpty())
                writeElementWithData("TARGET_KEY", CKL.getTargetKey());
            else
                writeElementWithData("TARGET_KEY", "");
            // The web or database flag is a boolean and is written as the text true or false.
            if(CKL.getBIsWebDB())
                writeElementWithData("WEB_OR_DATABASE", "true");
            else
                writeElementWithData("WEB_OR_DATABASE", "false");
            if(!CKL.getSite().isEmpty())
                writeElementWithData("WEB_DB_SITE", CKL.getSite());
            else
                writeElementWithData("WEB_DB_SITE", "");
            if(!CKL.getInstance().isEmpty())
                writeElementWithData("WEB_DB_INSTANCE", CKL.getInstance());
            else
                writeElementWithData("WEB_DB_INSTANCE", "");

            nest();
            XMLW.writeEndElement();
        } catch (XMLStreamException Ex)
        {
            Logger.getLogger(Checklist_Writer_2x.class.getName()).log(Level.SEVERE, "SEVERE: CW: 1.4: Exception occurred while saving a Checklist");
            throw Ex;
        }
    }

    /**
     * Writes all of the STIGS for the current Checklist to the Checklist File
     * Calls writeVuln for each vuln in each STIG
     */
    private void writeSTIGs() throws XMLStreamException
    {
        try
        {
            nest();
            XMLW.writeStartElement("STIGS"); //Start <STIGS>
            // For each STIG the depth goes up by one for iSTIG and by one more for STIG_INFO, and
            // both steps are taken back before the next STIG. With Depth 1 on entry, iSTIG is
            // indented two tabs and STIG_INFO three.
            for(STIG S : CKL.getChecklistSTIGList())
            {
                addD();
                nest();
                XMLW.writeStartElement("iSTIG"); //Start <iSTIG>
                addD();
                nest();
                XMLW.writeStartElement("STIG_INFO"); //Start <STIG_INFO>
                
                
                // An empty text value gives an SI_DATA group with only its SID_NAME and no
                // SID_DATA element. Classification and uuid are tested for null instead and are
                // written through getStigInfoText and toString.
                if(!S.getSTIG_Version().isEmpty())
                    writeSTIGInfoGroupND("version", S.getSTIG_Version());
                else
                    writeSTIGInfoGroupN("version");
                if(S.getSTIG_Classification()!=null)
                    writeSTIGInfoGroupND("classification", S.getSTIG_Classification().getStigInfoText());
                else
                    writeSTIGInfoGroupN("classification");
                if(!S.getSTIG_CustomName().isEmpty())
                    writeSTIGInfoGroupND("customname", S.getSTIG_CustomName());
                else
                    writeSTIGInfoGroupN("customname");
                if(!S.getSTIG_BID().isEmpty())
                    writeSTIGInfoGroupND("stigid", S.getSTIG_BID());
                else
                    writeSTIGInfoGroupN("stigid");
                if(!S.getSTIG_Description().isEmpty())
                    writeSTIGInfoGroupND("description", S.getSTIG_Description());
                else
                    writeSTIGInfoGroupN("description");
                if(!S.getSTIG_FileName().isEmpty())
                    writeSTIGInfoGroupND("filename", S.getSTIG_FileName());
                else
                    writeSTIGInfoGroupN("filename");
                if(!S.getSTIG_Release_Info().isEmpty())
                    writeSTIGInfoGroupND("releaseinfo", S.getSTIG_Release_Info());
                else
                    writeSTIGInfoGroupN("releaseinfo");
                if(!S.getSTIG_Title().isEmpty())
                    writeSTIGInfoGroupND("title", S.getSTIG_Title());
                else
                    writeSTIGInfoGroupN("title");
                if(S.getSTIG_UUID()!=null)
                    writeSTIGInfoGroupND("uuid", S.getSTIG_UUID().toString());
                else
                    writeSTIGInfoGroupN("uuid");
                if(!S.getSTIG_notice().isEmpty())
                    writeSTIGInfoGroupND("notice", S.getSTIG_notice());
                else
                    writeSTIGInfoGroupN("notice");
                if(!S.getSTIG_source().isEmpty())
                    writeSTIGInfoGroupND("source", S.getSTIG_source());
                else
                    writeSTIGInfoGroupN("source");

                nest();
                XMLW.writeEndElement(); // End </STIG_INFO>
                // The nest here puts each VULN start tag on a new line at the STIG_INFO level,
                // since writeVuln does not indent its own start tag.
                for(Vuln V : S.getVulnList())
                {
                    nest();
                    
                    writeVuln(V);                   
                }
                // Drops back to the iSTIG level for its end tag; the second subD after it restores
                // the level held on entry to the loop.
                subD();
                nest();
                XMLW.writeEndElement(); //End </iSTIG>
                subD();
            }
            nest();
            XMLW.writeEndElement(); //End </STIGS>
        } catch (XMLStreamException Ex)
        {
            Logger.getLogger(Checklist_Writer_2x.class.getName()).log(Level.SEVERE, "SEVERE: CW: 1.5: Exception occurred while saving a Checklist");
            throw Ex;
        }
    }

    /**
     * Writes a vuln object out to the Checklist File
     *
     * @param V
     */
    private void writeVuln(Vuln V) throws XMLStreamException
    {
        try
        {
            XMLW.writeStartElement("VULN"); //Start <VULN>
            
            // Writes one STIG_DATA group per VulnAttr constant, in declaration order, skipping
            // NULL. The constant's name becomes VULN_ATTRIBUTE and getAttr supplies
            // ATTRIBUTE_DATA.
            for(Vuln.VulnAttr VA : Vuln.VulnAttr.values())
            {
                if(VA.equals(Vuln.VulnAttr.NULL))
                    continue;
                writeVulnInfoGroupND(VA.name(), V.getAttr(VA));
            }
            // When the check state's text is non-empty, two LEGACY_ID groups are written, the
            // group id first and the rule id second; otherwise a single LEGACY_ID group with an
            // empty ATTRIBUTE_DATA is written.
            if(!V.getCheckState().toString().isEmpty())
            {
                writeVulnInfoGroupND("LEGACY_ID", V.getGroupId());
                writeVulnInfoGroupND("LEGACY_ID", V.getRuleId());
            }
            else
            {
                writeVulnInfoGroupN("LEGACY_ID");
            }
            // Each CCI gets its own CCI_REF group carrying its sID, so three CCIs give three
            // groups. With no CCIs, one CCI_REF group with an empty ATTRIBUTE_DATA is still
            // written.
            if(!V.GetCCIs().isEmpty())
            {
                for(CCIReader.CCI_Store C : V.GetCCIs())
                {
                    writeVulnInfoGroupND("CCI_REF", C.sID);
                }
            }
            else
            {
                writeVulnInfoGroupN("CCI_REF");
            }
            
            // The emptiness test uses toString while the written value is name(); Not_Reviewed is
            // written only when toString yields empty text.
            if(!V.getCheckState().toString().isEmpty())
                writeElementWithData("STATUS", V.getCheckState().name());
            else
                writeElementWithData("STATUS", "Not_Reviewed");
            // The remaining fields always produce their element, with empty text when the value is
            // empty.
            if(!V.getCHK_Notes().isEmpty())
                writeElementWithData("FINDING_DETAILS", V.getCHK_Notes());
            else
                writeElementWithData("FINDING_DETAILS", "");
            if(!V.getCheckComment().isEmpty())
                writeElementWithData("COMMENTS", V.getCheckComment());
            else
                writeElementWithData("COMMENTS", "");
            if(!V.getCheckSevOverride().isEmpty())
                writeElementWithData("SEVERITY_OVERRIDE", V.getCheckSevOverride());
            else
                writeElementWithData("SEVERITY_OVERRIDE", "");
            if(!V.getCheckSevJust().isEmpty())
                writeElementWithData("SEVERITY_JUSTIFICATION", V.getCheckSevJust());
            else
                writeElementWithData("SEVERITY_JUSTIFICATION", "");

            // Runs at the Depth the caller had, so the closing VULN tag lines up with the start
            // tag placed by writeSTIGs.
            nest();
            XMLW.writeEndElement(); //End </VULN>
            
        } catch (XMLStreamException Ex)
        {
            Logger.getLogger(Checklist_Writer_2x.class.getName()).log(Level.SEVERE, "SEVERE: CW: 1.6: Exception occurred while saving a Checklist");
            throw Ex;
        }
    }

    /**
     * Writes an SI_DATA group with a name and data {@code <SI_DATA></SI_DATA>}
     *
     * @param Attribute
     * @param Data
     * @throws javax.xml.stream.XMLStreamException
     */
    private void writeSTIGInfoGroupND(String Attribute, String Data) throws XMLStreamException
    {
        // Raises the level for the SI_DATA group, so writeElementWithData places its SID_NAME and
        // SID_DATA children one level deeper still.
        addD();
        nest();
        XMLW.writeStartElement("SI_DATA");
        writeElementWithData("SID_NAME",Attribute);
        writeElementWithData("SID_DATA", Data);
        nest();
        XMLW.writeEndElement();
        subD();
    }
    
    /**
     * Writes an SI_DATA group with only a name {@code <SI_DATA></SI_DATA>}
     *
     * @param Attribute
     * @throws javax.xml.stream.XMLStreamException
     */
    private void writeSTIGInfoGroupN(String Attribute) throws XMLStreamException
    {
        addD();
        nest();
        XMLW.writeStartElement("SI_DATA");
        writeElementWithData("SID_NAME",Attribute);     
        nest();
        XMLW.writeEndElement();
        subD();
    }
    
    /**
     * Writes data within an element {@code <Element>Data</Element>}
     *
     * @param EleName
     * @param Data
     * @throws javax.xml.stream.XMLStreamException
     */
    private void writeElementWithData(String EleName, String Data) throws XMLStreamException
    {
        // Start tag, text and end tag go on one line, since no nest comes before the end tag. The
        // addD and subD pair indents the element one level below the caller and leaves Depth
        // unchanged.
        addD();
        nest();
        XMLW.writeStartElement(EleName);
        XMLW.writeCharacters(Data);
        XMLW.writeEndElement();
        subD();
    }

    /**
     * Writes a STIG_DATA group with data {@code <STIG_DATA></STIG_DATA>}
     *
     * @param Attribute
     * @param Data
     * @throws XMLStreamException
     */
    private void writeVulnInfoGroupND(String Attribute, String Data) throws XMLStreamException
    {
        addD();
        nest();
        XMLW.writeStartElement("STIG_DATA");
        writeElementWithData("VULN_ATTRIBUTE",Attribute);
        writeElementWithData("ATTRIBUTE_DATA", Data);
        nest();
        XMLW.writeEndElement();
        subD();
    }
    
    /**
     * Writes a STIG_DATA group with an empty ATTRIBUTE_DATA element {@code <ATTRIBUTE_DATA />}
     *
     * @param Attribute
     * @throws javax.xml.stream.XMLStreamException
     */
    private void writeVulnInfoGroupN(String Attribute) throws XMLStreamException
    {
        addD();
        nest();
        XMLW.writeStartElement("STIG_DATA");
        writeElementWithData("VULN_ATTRIBUTE",Attribute);
        // Written straight after the closing VULN_ATTRIBUTE tag with no nest, so the self-closing
        // ATTRIBUTE_DATA shares that line.
        XMLW.writeEmptyElement("ATTRIBUTE_DATA");       
        nest();
        XMLW.writeEndElement();
        subD();
    }
    
    /**
     * Writes out a end line and one tab per current depth value
     *
     * @throws XMLStreamException
     */
    private void nest() throws XMLStreamException
    {
        // The whitespace goes out as character data, so the indentation becomes text in the file;
        // with Depth 0 or below only the newline is written.
        XMLW.writeCharacters("\n");
        for(int i = 0; i<Depth; i++)
        {
            XMLW.writeCharacters("\t");
        }
    }
    
    /**
     * Increments the depth counter for tabbing
     */
    private void addD()
    {
        Depth++;
    }
    
    /**
     * Decrements the depth counter for tabbing
     */
    private void subD()
    {
        Depth--;
    }
    
    /**
     * Gets the write object
     *
     * @return Checklist Writer object
     */
    public static Checklist_Writer_2x getChecklist_Writer_2x()
    {
        // The first call creates the instance and later calls return the same one, so every caller
        // shares its Depth, CKL and XMLW fields.
        if(Writer == null)
            Writer = new Checklist_Writer_2x();
        return Writer;
    }
}

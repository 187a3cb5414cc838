/*
 * Reads a Checklist XML document from a StAX reader into a Checklist object in one forward pass.
 * ParseCkl first lets parseAsset fill the host and asset fields until the ASSET element closes.
 * parseSTIGs then resumes from that point, and for each STIG block it has parseSTIGInfo read the
 * metadata and parseSTIGData read the VULN entries. Every step writes into the Checklist held in a
 * field, and each VULN's CCI strings are resolved through the shared CCIReader before the VULN is
 * stored. Stream errors are logged, and whatever was read up to that point stays in place.
 */
package File_Operations.File_Readers;

import File_Operations.File_Objects.Checklist;
import File_Operations.File_Objects.Classification;
import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;
import File_Operations.Legacy.File_Interfaces.CCIReader;

import java.util.ArrayList;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Kept as one shared instance whose only instance state is the Checklist under construction.
 */
public class Checklist_Read {

    private static Checklist_Read reader;
    /**
     * All setters write into this object during a parse, and ParseCkl discards its starting value.
     */
    private Checklist Ckl = new Checklist();

    private Checklist_Read() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static Checklist_Read getChecklist_Read_2x() {
        if (reader == null) {
            reader = new Checklist_Read();
        }

        return reader;
    }

    // Parses a Checklist file
    //This code scans a checklist for elements and populates the member Checklist object
    public Checklist ParseCkl(XMLStreamReader XMLRead) {
        //new Checklist object 
        Ckl = new Checklist();

        // The reader only moves forward, so the asset section must be consumed first, and
        // parseSTIGs starts right after the ASSET end tag. If there is no ASSET end tag,
        // parseAsset reads to the end of the document and no STIGs are found.
        parseAsset(XMLRead);

        parseSTIGs(XMLRead);

        // A later ParseCkl call assigns a new Checklist to the field, so this reader does not
        // touch the returned object again.
        return Ckl;
    }

    /**
     * Fills asset fields from known element names and steps over unknown elements. getElementText
     * reads an element's text and leaves the reader on its end tag. It throws XMLStreamException
     * if a known element holds child elements, and that ends the loop through the catch.
     */
    private void parseAsset(XMLStreamReader XMLRead) {
        try {
            while (XMLRead.hasNext()) {
                XMLRead.next();

                if (XMLRead.isStartElement()) {
                    //get Element Name
                    switch (XMLRead.getName().getLocalPart()) {
                        //Set ChecklistMember which Contains Asset information based on Element keyword encountered.
                        case "ROLE":
                            Ckl.setRole(XMLRead.getElementText());
                            break;
                        case "ASSET_TYPE":
                            Ckl.setIsComputing(XMLRead.getElementText());
                            break;
                        case "MARKING":
                            Ckl.setMarking(XMLRead.getElementText());
                            break;
                        case "HOST_NAME":
                            Ckl.setHostName(XMLRead.getElementText());
                            break;
                        case "HOST_IP":
                            Ckl.setIPAddress(XMLRead.getElementText());
                            break;
                        case "HOST_MAC":
                            Ckl.setMACAddress(XMLRead.getElementText());
                            break;
                        case "HOST_GUID":
                            Ckl.setGUID(XMLRead.getElementText());
                            break;
                        case "HOST_FQDN":
                            Ckl.setFullyQualifiedDN(XMLRead.getElementText());
                            break;
                        case "TARGET_COMMENT":
                            Ckl.setTargetComment(XMLRead.getElementText());
                            break;
                        case "TECH_AREA":
                            Ckl.setTechnologyArea(XMLRead.getElementText());
                            break;
                        case "TARGET_KEY":
                            Ckl.setTargetKey(XMLRead.getElementText());
                            break;
                        case "WEB_OR_DATABASE":
                            // Only the text false, in any letter case, clears the flag. FALSE
                            // gives false, while true, an empty element or any other text gives
                            // true.
                            if (XMLRead.getElementText().equalsIgnoreCase("false")) {
                                Ckl.setBIsWebDB(false);
                            } else {
                                Ckl.setBIsWebDB(true);
                            }
                            break;
                        case "WEB_DB_SITE":
                            Ckl.setSite(XMLRead.getElementText());
                            break;
                        case "WEB_DB_INSTANCE":
                            Ckl.setInstance(XMLRead.getElementText());
                            break;
                    }
                } else if (XMLRead.isEndElement() && XMLRead.getLocalName().equals("ASSET")) {
                    break;
                }
            }
        } catch (XMLStreamException ex) {
            // The exception detail is not logged. Fields already set stay on Ckl, and ParseCkl
            // still goes on to parseSTIGs with the same reader.
            Logger.getLogger(Checklist_Read.class.getName()).log(Level.SEVERE, "SEVERE: CR: 1: Error occurred while opening a Checklist");
        }
    }

    // Parses STIGs present in Checklist
    private void parseSTIGs(XMLStreamReader XMLRead) {

        // Collected locally and assigned to Ckl once at the end, even if a stream error cuts the
        // loop short.
        ArrayList<STIG> TempList = new ArrayList<>();

        try {
            //iterate through each element until the end of the Checklist
            while (XMLRead.hasNext()) {
                XMLRead.next();
                STIG TempSTIG;

                //Found a STIG wrapped in an iSTIG element
                if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("iSTIG")) {
                    TempSTIG = parseSTIGInfo(XMLRead);
                    parseSTIGData(XMLRead, TempSTIG);
                    TempList.add(TempSTIG);
                } // Reached the end of the Checklist break out of this loop
                else if (XMLRead.isEndElement() && XMLRead.getLocalName().equals("CHECKLIST")) {
                    break;
                }
                //Found STIG information without an enclosing iSTIG element
                else if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("STIG_INFO")) {
                    TempSTIG = parseSTIGInfo(XMLRead);
                    parseSTIGData(XMLRead, TempSTIG);
                    TempList.add(TempSTIG);
                }
            }
        } catch (XMLStreamException ex) {
            Logger.getLogger(Checklist_Read.class.getName()).log(Level.SEVERE, "SEVERE: CR: 2: Error occurred while opening a Checklist");
        }

        Ckl.setChecklistSTIGList(TempList);
    }

    // Used for parsing META information on the STIG stored in the Checklist
    private STIG parseSTIGInfo(XMLStreamReader XMLRead) {

        STIG TempSTIG = new STIG();

        String Attribute = "";

        try {
            //iterate through elements
            while (XMLRead.hasNext()) {
                XMLRead.next();
                //find and set attribute name
                if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("SID_NAME")) {
                    Attribute = XMLRead.getElementText();
                } //Set the STIG field named by the preceding SID_NAME
                else if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("SID_DATA")) {
                    // A name that is unrecognised or missing matches no case. The SID_DATA text is
                    // then not read here, and the loop steps through it as ordinary events.
                    switch (Attribute) {
                        case "version":
                            TempSTIG.setSTIG_Version(XMLRead.getElementText());
                            break;
                        case "classification":
                            TempSTIG.setSTIG_Classification(Classification.valueOfStigInfoText(XMLRead.getElementText()));
                            break;
                        case "customname":
                            TempSTIG.setSTIG_CustomName(XMLRead.getElementText());
                            break;
                        case "stigid":
                            TempSTIG.setSTIG_BID(XMLRead.getElementText());
                            break;
                        case "description":
                            TempSTIG.setSTIG_Description(XMLRead.getElementText());
                            break;
                        case "filename":
                            TempSTIG.setSTIG_FileName(XMLRead.getElementText());
                            break;
                        case "releaseinfo":
                            TempSTIG.setSTIG_Release_Info(XMLRead.getElementText());
                            break;
                        case "title":
                            TempSTIG.setSTIG_Title(XMLRead.getElementText());
                            break;
                        case "uuid":
                            // UUID.fromString throws IllegalArgumentException on text that is not
                            // a valid UUID. Only XMLStreamException is caught here, so that error
                            // propagates out of ParseCkl.
                            TempSTIG.setUUID(UUID.fromString(XMLRead.getElementText()));
                            break;
                        case "notice":
                            TempSTIG.setSTIG_notice(XMLRead.getElementText());
                            break;
                        case "source":
                            TempSTIG.setSTIG_source(XMLRead.getElementText());
                            break;
                    }
                    //clear attribute
                    Attribute = "";
                } else if (XMLRead.isEndElement() && XMLRead.getLocalName().equals("STIG_INFO")) {
                    break;
                }
            }
        } catch (XMLStreamException ex) {
            Logger.getLogger(Checklist_Read.class.getName()).log(Level.SEVERE, "SEVERE: CR: 3: Error occurred while opening a Checklist");
        }

        // A STIG whose title is still empty after reading, such as a block with no title SID, is
        // labelled CustomSTIG.
        if (TempSTIG.getSTIG_Title().isEmpty()) {
            TempSTIG.setSTIG_Title("CustomSTIG");
        }

        return TempSTIG;
    }

    //parse STIG's vulnerabilities
    private void parseSTIGData(XMLStreamReader XMLRead, STIG TempSTIG) {

        // Works like parseSTIGInfo, using VULN_ATTRIBUTE and ATTRIBUTE_DATA pairs plus direct
        // check elements such as STATUS. The remembered name is cleared after each ATTRIBUTE_DATA,
        // so later data never matches a stale name.
        String Attribute = "";

        // Each VULN start tag replaces this object, so any values read before the first VULN start
        // are discarded along with it.
        Vuln newVuln = new Vuln();

        try {
            while (XMLRead.hasNext()) {

                XMLRead.next();

                //check if start of a Vuln found, if so build a new Vuln Object to fill
                if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("VULN")) {
                    newVuln = new Vuln();
                } //Grab Vuln Attribute name
                else if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("VULN_ATTRIBUTE")) {
                    //set attribute name
                    Attribute = XMLRead.getElementText();
                } //Use Attr name to determine input type and add to vuln object
                else if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("ATTRIBUTE_DATA")) {
                    // Each recognised name maps to the Vuln attribute of the same name, and any
                    // other name is ignored.
                    switch (Attribute) {
                        case "Vuln_Num":
                            newVuln.setAttr(Vuln.VulnAttr.Vuln_Num, XMLRead.getElementText());
                            break;

                        case "Severity":
                            newVuln.setAttr(Vuln.VulnAttr.Severity, XMLRead.getElementText());
                            break;

                        case "Group_Title":
                            newVuln.setAttr(Vuln.VulnAttr.Group_Title, XMLRead.getElementText());
                            break;

                        case "Rule_ID":
                            newVuln.setAttr(Vuln.VulnAttr.Rule_ID, XMLRead.getElementText());
                            break;

                        case "Rule_Ver":
                            newVuln.setAttr(Vuln.VulnAttr.Rule_Ver, XMLRead.getElementText());
                            break;

                        case "Rule_Title":
                            newVuln.setAttr(Vuln.VulnAttr.Rule_Title, XMLRead.getElementText());
                            break;

                        case "Vuln_Discuss":
                            newVuln.setAttr(Vuln.VulnAttr.Vuln_Discuss, XMLRead.getElementText());
                            break;

                        case "IA_Controls":
                            newVuln.setAttr(Vuln.VulnAttr.IA_Controls, XMLRead.getElementText());
                            break;

                        case "Check_Content":
                            newVuln.setAttr(Vuln.VulnAttr.Check_Content, XMLRead.getElementText());
                            break;

                        case "Fix_Text":
                            newVuln.setAttr(Vuln.VulnAttr.Fix_Text, XMLRead.getElementText());
                            break;

                        case "False_Positives":
                            newVuln.setAttr(Vuln.VulnAttr.False_Positives, XMLRead.getElementText());
                            break;

                        case "False_Negatives":
                            newVuln.setAttr(Vuln.VulnAttr.False_Negatives, XMLRead.getElementText());
                            break;

                        case "Documentable":
                            newVuln.setAttr(Vuln.VulnAttr.Documentable, XMLRead.getElementText());
                            break;

                        case "Mitigations":
                            newVuln.setAttr(Vuln.VulnAttr.Mitigations, XMLRead.getElementText());
                            break;

                        case "Potential_Impact":
                            newVuln.setAttr(Vuln.VulnAttr.Potential_Impact, XMLRead.getElementText());
                            break;

                        case "Third_Party_Tools":
                            newVuln.setAttr(Vuln.VulnAttr.Third_Party_Tools, XMLRead.getElementText());
                            break;

                        case "Mitigation_Control":
                            newVuln.setAttr(Vuln.VulnAttr.Mitigation_Control, XMLRead.getElementText());
                            break;

                        case "Responsibility":
                            newVuln.setAttr(Vuln.VulnAttr.Responsibility, XMLRead.getElementText());
                            break;

                        case "Security_Override_Guidance":
                            newVuln.setAttr(Vuln.VulnAttr.Security_Override_Guidance, XMLRead.getElementText());
                            break;

                        case "Check_Content_Ref":
                            newVuln.setAttr(Vuln.VulnAttr.Check_Content_Ref, XMLRead.getElementText());
                            break;

                        case "Weight":
                            newVuln.setAttr(Vuln.VulnAttr.Weight, XMLRead.getElementText());
                            break;

                        case "Class":
                            newVuln.setAttr(Vuln.VulnAttr.Class, XMLRead.getElementText());
                            break;

                        case "STIGRef":
                            newVuln.setAttr(Vuln.VulnAttr.STIGRef, XMLRead.getElementText());
                            break;

                        case "TargetKey":
                            newVuln.setAttr(Vuln.VulnAttr.TargetKey, XMLRead.getElementText());
                            break;
                        //This section will allow legacy IDs to be added to the newVuln object
                        case "LEGACY_ID":
                            // Legacy IDs accumulate, with each LEGACY_ID pair appending one entry.
                            // The list is set back on the Vuln so the change holds whether or not
                            // the getter hands out the Vuln's own list.
                            ArrayList<String> ListLeg = newVuln.getLegacyList();
                            ListLeg.add(XMLRead.getElementText());
                            newVuln.setLegacyList(ListLeg);
                            break;
                        //This section will allow CCI References identified for a particular Vuln to be added to newVuln
                        case "CCI_REF":
                            // A single CCI_REF anywhere in the STIG marks the whole STIG as having
                            // CCIs. Values append in document order, so two CCI_REF pairs give a
                            // two-entry list.
                            TempSTIG.setHasCCI(true);
                            ArrayList<String> CCIVals = newVuln.GetCCIVals();
                            CCIVals.add(XMLRead.getElementText());
                            newVuln.setCCIVals(CCIVals);
                            break;
                    }

                    Attribute = "";
                } //End Attribute Read
                //Begin Vuln STIG reads

                //Check Status
                else if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("STATUS")) {
                    // Enum valueOf needs the text to equal a CheckState constant name exactly,
                    // including case and with no surrounding spaces. Any other text throws
                    // IllegalArgumentException, which the catch below does not handle.
                    newVuln.setCheckState(Vuln.CheckState.valueOf(XMLRead.getElementText()));
                }
                //Check Notes
                else if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("FINDING_DETAILS")) {
                    newVuln.setCHK_Notes(XMLRead.getElementText());
                }
                //Check Comments
                else if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("COMMENTS")) {
                    newVuln.setCheckComment(XMLRead.getElementText());
                }
                //Check Severity Override
                else if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("SEVERITY_OVERRIDE")) {
                    newVuln.setCheckSevOverride(XMLRead.getElementText());
                }
                //Check Severity Justification
                else if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("SEVERITY_JUSTIFICATION")) {
                    newVuln.setCheckSevJust(XMLRead.getElementText());
                }

                else if (XMLRead.isEndElement() && XMLRead.getLocalName().equals("VULN")) {
                    //This will generate the CCI Object
                    populateCCI(newVuln);
                    // The Vuln is stored only on its end tag, after CCI resolution, so a VULN
                    // without an end tag is never added.
                    TempSTIG.addVulnObj(newVuln);
                } else if (XMLRead.isEndElement() && XMLRead.getLocalName().equals("iSTIG")) {
                    // The iSTIG end tag returns control to parseSTIGs. Without it, this loop runs
                    // to the end of input.
                    break;
                }
            }
        } catch (XMLStreamException ex) {
            // Vulns added before the error stay on the STIG.
            Logger.getLogger(Checklist_Read.class.getName()).log(Level.SEVERE, "SEVERE: CR: 4: Error occurred while opening a Checklist");
        }
    }
    /**
     * Looks up each CCI string through the shared CCIReader and replaces the Vuln's CCI object
     * list with the results. The order is kept and duplicates stay, and a Vuln with no CCI values
     * gets an empty list.
     */
    private void populateCCI(Vuln Input){
        ArrayList<CCIReader.CCI_Store> CCIList = new ArrayList<>();
        // This will loop through a vulns CCI values and set those to the correct CCI objects for that vuln
        for(String str :Input.GetCCIVals()){
            CCIList.add(CCIReader.getCCIReader().getCCIbyName(str));
        }
        Input.setCCI(CCIList);
    }
}

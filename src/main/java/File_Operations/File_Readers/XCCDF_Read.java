package File_Operations.File_Readers;

import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;
import File_Operations.Legacy.File_Interfaces.CCIReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import shared.xml.HardenedXMLInputFactory;

public class XCCDF_Read {
    
    private static XCCDF_Read Reader = null;
    /**
     * This holds the result of the last openBenchmarkFile call and is replaced on every call.
     */
    private STIG ImportSTIG = new STIG();
    private File Fin = new File("");
    /**
     * One cursor shared by every parse method. Each helper leaves it on the closing tag of what it
     * consumed, so the calling loop resumes from there.
     */
    private XMLStreamReader XMLR;

    private XCCDF_Read() {
        //Singleton, use getXCCDFReader()
    }
    
    public void openBenchmarkFile(File file){
        // A new STIG is created before the null check, so a null file still clears the previous
        // result.
        ImportSTIG = new STIG(); //Kill old variable and get a fresh one

        if(file != null){
            setFile(file);
            readFile();
        }
    }

    private void readFile(){
        InputStream is = null;
        
        try {
            is = new FileInputStream(Fin);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(XCCDF_Read.class.getName()).log(Level.SEVERE, "SEVERE: XR: 1: Exception occurred while reading XCCDF file");
            return;
        }
        
        // The factory comes from the shared hardened helper rather than
        // XMLInputFactory.newInstance().
        XMLInputFactory factory = HardenedXMLInputFactory.newInstance();
        XMLR = null;
        
        try {
            XMLR = factory.createXMLStreamReader(is);
            parseStig();
        } catch (XMLStreamException ex) {
            Logger.getLogger(XCCDF_Read.class.getName()).log(Level.SEVERE, "SEVERE: XR: 2: Exception occurred while reading XCCDF file");
        } finally {
            try {
                is.close();
                if (XMLR != null) {
                    XMLR.close();
                }
            } catch (IOException | XMLStreamException ex) {
                Logger.getLogger(XCCDF_Read.class.getName()).log(Level.SEVERE, "SEVERE: XR: 2.5: Exception occurred while reading XCCDF file");
            }
        }
    }
    
    private void parseStig(){
        // The file name is recorded before parsing, so it is set even when the XML fails to parse.
        ImportSTIG.setSTIG_FileName(Fin.getName());
        
        boolean isParsedHeaderData = false;
        boolean isStigBenchmark = false;
        
        try {
            while (XMLR.hasNext()) {
                XMLR.next();
                
                //Parse each linse
                if (XMLR.isStartElement()) {
                    // Header phase: Benchmark-level fields are read until a version or Profile
                    // element is seen. After that, only Group and Profile are handled.
                    if (isParsedHeaderData == false) { //STIG Settings + Profiles
                        //Validate that its a usable XML file
                        if (isStigBenchmark == false){
                            // Every element before the Benchmark start tag is skipped, so a file
                            // without one yields only the file name.
                            if(XMLR.getName().getLocalPart().equals("Benchmark")){
                                ImportSTIG.setSTIG_BID(parseXMLAttr("id"));
                                isStigBenchmark = true;
                            }
                            continue;
                        }
                        
                        // Child elements are matched by local name only, so namespace prefixes do
                        // not matter.
                        switch (XMLR.getName().getLocalPart()) {
                            case "title":
                                // Only the first title is kept. Later title elements in the header
                                // would otherwise overwrite the Benchmark title.
                                if (ImportSTIG.getSTIG_Title().isEmpty()) {
                                    if(cycleToText("title")){
                                        ImportSTIG.setSTIG_Title(XMLR.getText());
                                    }
                                }
                                break;
                            case "notice":
                                ImportSTIG.setSTIG_notice(parseXMLAttr("id"));
                                break;
                            case "front-matter":
                                if(cycleToText("front-matter")){
                                    ImportSTIG.setSTIG_FrontMatter(XMLR.getText());
                                }
                                break;
                            case "rear-matter":
                                if(cycleToText("rear-matter")){ //Using a generic title here, look at using CDATA parsing later
                                    ImportSTIG.setSTIG_RearMatter(XMLR.getText());
                                }
                                break;
                            case "reference":
                                parseSTIGReference();
                                break;
                            case "plain-text":
                                parsePlainTextRelease();
                                break;
                            case "description":
                                if(cycleToText("description")){
                                    ImportSTIG.setSTIG_Description(XMLR.getText());
                                }
                                break;
                            case "Profile":
                                parseSTIGProfile();
                                isParsedHeaderData = true; //Now we can move to group parsing
                                break;
                            case "version":
                                if(cycleToText("version")){
                                    ImportSTIG.setSTIG_Version(XMLR.getText());
                                    // Title and release info must appear before version.
                                    // parseSTIGRule builds STIGRef from them, and header fields
                                    // that come later are ignored.
                                    isParsedHeaderData = true; //Now we can move to profile parsing
                                }
                                break;
                            case "status":
                                if(cycleToText("status")){
                                    ImportSTIG.setSTIG_Status(XMLR.getText());
                                }
                                break;
                            default:
                                break;
                        }
                    } else { //Main Data
                        // Profiles that appear after the header phase are collected here as well.
                        switch (XMLR.getName().getLocalPart()) {
                            case "Group":
                                parseSTIGGroups();
                                break;
                            case "Profile":
                                parseSTIGProfile();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // This runs after every Group is parsed, because the profile lists refer to vulns that
            // exist only once parsing is done.
            addVulnProfiles();
        } catch (XMLStreamException ex) {
            Logger.getLogger(XCCDF_Read.class.getName()).log(Level.SEVERE, "SEVERE: XR: 3: Exception occurred while reading XCCDF file");
        }
    }
    
    private void addVulnProfiles(){
        //Add the Vuln profiles in after the vulns are parsed
        //Have to iterate across the vulns for each + profile
        Map temp = ImportSTIG.getSTIG_ProfileMap();
        
        Set set = temp.keySet();
        Iterator i = set.iterator();
        
        //Profile name and list of vulns to add it to
        String profileName = "";
        ArrayList<String> vList;
        
        //Will always be groups for action
        Vuln match;
        String vCompare;

        // Each profile's list holds the ids that profile deselects. Every vuln whose Vuln_Num, or
        // otherwise Rule_ID, equals a listed id gets that profile name. The cost is profiles ×
        // listed ids × vulns.
        while(i.hasNext()){
            profileName = (String)i.next();
            vList = (ArrayList<String>)temp.get(profileName);

            //Add the given profile to all vulns listed
            for(String s : vList){
                //Should either match a Group(Vuln#) or a rule(first part of rule_id for gen stigs)
                for(Vuln v : ImportSTIG.getVulnList()){
                    //Assuming there is always a group id
                    vCompare = v.getAttr(Vuln.VulnAttr.Vuln_Num);

                    //Check group ID, else, check rule ID
                    if(vCompare.equals(s)){
                        match = v;
                        match.addSTIGProfile(profileName);
                    } else {
                        vCompare = v.getAttr(Vuln.VulnAttr.Rule_ID);

                        if(vCompare.equals(s)){
                            match = v;
                            match.addSTIGProfile(profileName);
                        }
                    }

                }
            }
        }
    }
    
    private void parsePlainTextRelease(){
        //Do not need to worry about if its null as this is called within the parseStig() method space
        //Release for looking if its a new version of release
        if(parseXMLAttr("id").equals("release-info")){
            try {
                // getElementText leaves the reader on the closing plain-text tag.
                String s = XMLR.getElementText();
                ImportSTIG.setSTIG_Release_Info(s);
                //Release: # Benchmark Date: ----------
                //<plain-text id="release-info">Release: 1 Benchmark Date: 26 Jul 2013</plain-text>
                //Alternative lowercase "Release: "
                
                float f = -1;
                // Example: "Release: 1 Benchmark Date: 26 Jul 2013" splits on whitespace into
                // "Release:", "1", ..., and partial[1] parses to 1.0.
                String[] partial = s.split("\\s");
                
                
                if(partial[0].equals("Release:") || partial[0].equals("release:")){
                    try{
                        f = Float.parseFloat(partial[1]);
                    } catch (NumberFormatException e){ //Change to generic string buffer in future
                        f = -2;
                    }
                }
                
                // The release id is -1 when the text has no "Release:"/"release:" prefix, and -2
                // when the value after it is not a number.
                ImportSTIG.setReleaseID(f);
                
            } catch (XMLStreamException ex) {
                Logger.getLogger(XCCDF_Read.class.getName()).log(Level.SEVERE, "", ex);
            }
        }
    }
    
    private void parseSTIGProfile(){
        //Call this method inside the main parseStig method.
        //Top level tab is <Profile>, not meant for parsing <Group>
        //NOTE: Some Profile clauses are used for selecting multiple groups,
        //as such, need to add in additional loops to capture all
        
        try {
            // Profile ids are shortened by splitProfile before they are used as map keys.
            String profileID = splitProfile(parseXMLAttr("id"));
            
            ArrayList<String> vulnList = new ArrayList<>(); //disabled vulns due to STIG profile
            //enabled vulns due to STIG profile are harder to grab, just assume if its not disabled by the profile, that its enabled
            
            boolean endProfileFound = false;

            while(XMLR.hasNext() && endProfileFound == false){
                XMLR.next();

                if (XMLR.isStartElement()) {
                    if (XMLR.getName().getLocalPart().equals("select")) {
                        //Only deselected checks are recorded, in the disabled list
                        if (parseXMLAttr("selected").equalsIgnoreCase("false")) {
                            //Add rule ID to the list. Will map to main table on a seperate method call
                            vulnList.add(splitScapId_RG(parseXMLAttr("idref")));
                        }
                    }
                } else if(XMLR.isEndElement()){
                    if(XMLR.getName().getLocalPart().equals("Profile")){
                        endProfileFound = true;
                    }
                }
            }
            // Each Profile element adds one entry, keyed by its shortened id.
            ImportSTIG.addSTIG_ProfileMap(profileID, vulnList);

        } catch (XMLStreamException ex) {
            Logger.getLogger(XCCDF_Read.class.getName()).log(Level.SEVERE, "", ex);
        }
    }
    
    private void parseSTIGReference(){
        //Grab the source text of the reference
        try {
            while (XMLR.hasNext()) {                    
                //Fill-In Data
                if (XMLR.isStartElement() && XMLR.getLocalName().equals("source")) {
                    //Its possible to have a doc source + site source listed
                    ImportSTIG.setSTIG_source(XMLR.getElementText());
                }

                //Breaking condition
                if (XMLR.isEndElement() && XMLR.getLocalName().equals("reference")) {
                    break;
                }
                
                XMLR.next(); //increas to next piece
            }
        } catch (XMLStreamException ex) {
            Logger.getLogger(XCCDF_Read.class.getName()).log(Level.SEVERE, "", ex);
        }
    }
    
    private void parseSTIGGroups(){
        //Main function for parsing Rule info into vuln objects
        //--------------------------------------------------
        try {
            
            // The caller has already consumed the opening Group, so the depth starts at 1. Nested
            // Groups raise it, and the loop ends at the matching closing Group.
            int groupsFound = 1;
            String groupId = parseXMLAttr("id");
            String groupTitle = "";
            
            while(groupsFound > 0){
                if(XMLR.hasNext() == false){
                    break;
                }
                
                XMLR.next();
                if(XMLR.isStartElement()){
                    switch (XMLR.getLocalName()){
                        case "Group":
                            //Group Level. If ID given, then phrase out current data block and start new parse sequence.
                            //If empty, assume continuation of parsing
                            groupsFound++;
                            String newID = parseXMLAttr("id");
                            // An id on a nested Group replaces the id used for the Rules that
                            // follow. It is not restored when that Group closes.
                            if(!newID.equals("")) {
                                 groupId = newID;
                            }
                            break;
                        case "title":
                            //Group title, passed on to the rules of this group
                            groupTitle = XMLR.getElementText(); //LT not preserved, so its only a one liner
                            break;
                        case "Rule":
                            Vuln newVuln = parseSTIGRule(groupId, groupTitle);
                            ImportSTIG.addVulnObj(newVuln);
                            break;
                        default:
                            //Everything else ignored by this parser
                    }
                } else if(XMLR.isEndElement()){
                    if(XMLR.getLocalName().equals("Group")){
                        groupsFound--;
                    }
                }
            }
        } catch (XMLStreamException ex) {
            Logger.getLogger(XCCDF_Read.class.getName()).log(Level.SEVERE, "", ex);
        }
    }
    
    private Vuln parseSTIGRule(String groupId, String groupTitle){ //Read each vuln piecewise
        Vuln importVuln = new Vuln();
            
        // Vuln_Num is the last "_" segment of the enclosing Group id, not of the Rule id.
        importVuln.setAttr(Vuln.VulnAttr.Vuln_Num, splitScapId_L(groupId));
        importVuln.setAttr(Vuln.VulnAttr.Group_Title, groupTitle);
        importVuln.setAttr(Vuln.VulnAttr.STIGRef, ImportSTIG.getSTIG_Title()
            + " :: Version " + ImportSTIG.getInterpretedVersion() + ", "
            + ImportSTIG.getInterpretedReleaseInfo());
        // The Rule's attributes are read here while the reader is still on the Rule start tag. The
        // loop below moves it away.
        importVuln.setAttr(Vuln.VulnAttr.Rule_ID, splitScapId_RG(parseXMLAttr("id")));
        importVuln.setAttr(Vuln.VulnAttr.Severity, parseXMLAttr("severity"));
        importVuln.setAttr(Vuln.VulnAttr.Weight, parseXMLAttr("weight"));
        importVuln.setAttr(Vuln.VulnAttr.STIG_UUID, ImportSTIG.getSTIG_UUID().toString());
        
        try {
            // The loop reads up to the end of this Rule, so the caller resumes after it.
            while (XMLR.hasNext()) {
                XMLR.next();

                if (XMLR.isStartElement()) {
                    switch (XMLR.getLocalName()) { //Rule Level
                        case "version":
                            importVuln.setAttr(Vuln.VulnAttr.Rule_Ver, XMLR.getElementText());
                            break;
                        case "title":
                            importVuln.setAttr(Vuln.VulnAttr.Rule_Title, XMLR.getElementText());
                            break;
                        case "description":
                            parseRuleDescription(importVuln, XMLR.getElementText());
                            break;
                        case "reference":
                            // Same pattern as parseSTIGReference: check the current event, then
                            // advance, stopping at the closing reference tag.
                            while (XMLR.hasNext()) {
                                if (XMLR.isStartElement() && XMLR.getLocalName().equals("identifier")) {
                                    importVuln.setAttr(Vuln.VulnAttr.TargetKey, XMLR.getElementText());
                                }
                                if (XMLR.isEndElement() && XMLR.getLocalName().equals("reference")) {
                                    break;
                                }
                                XMLR.next(); //increas to next piece
                            }
                            break;
                        case "ident":
                            parseCCI(importVuln);
                            break;
                        case "fixtext":
                            importVuln.setAttr(Vuln.VulnAttr.Fix_Text, XMLR.getElementText());
                            break;
                        case "check-content":
                            importVuln.setAttr(Vuln.VulnAttr.Check_Content, XMLR.getElementText());
                            break;
                        case "check-content-ref":
                            importVuln.setAttr(Vuln.VulnAttr.Check_Content_Ref, parseXMLAttr("name"));
                            break;
                    }
                }

                //If we reach the end line of the rule, break and return the object to
                //the previous parser
                if (XMLR.isEndElement() && XMLR.getLocalName().equals("Rule")) {
                    break;
                }
            }
        } catch (XMLStreamException ex) {
            Logger.getLogger(XCCDF_Read.class.getName()).log(Level.SEVERE, "", ex);
        }
        return importVuln;
    }
    
    /**
     * Both system URIs of each kind are accepted; an ident with any other system is ignored.
     */
    private void parseCCI(Vuln importVuln) throws XMLStreamException{
        //System for checking for updated and old schema. Seems relatively pointless, but apparent need
        //for supporting both XCCDF schemas.
        //Nothing should be added inside read XCCDF as it should handle all versions of DISA XCCDF files
        String cciType = parseXMLAttr("system");
        if(cciType.equals("http://iase.disa.mil/cci") || cciType.equals("http://cyber.mil/cci")){
            //CCI found
            String cci = XMLR.getElementText();
            //Some CCI sections have multiple values
            ImportSTIG.setHasCCI(true);
            
            // A value containing commas is split, and each piece is trimmed and stored along with
            // its CCI lookup.
            if(!cci.contains(",")){
                importVuln.addCCIVal(cci);
                importVuln.addCCI(CCIReader.getCCIReader().getCCIbyName(cci));
            } else {
                for(String s : cci.split(",")){
                    importVuln.addCCIVal(s.trim());
                    importVuln.addCCI(CCIReader.getCCIReader().getCCIbyName(s.trim()));
                }
            }
        } else if(cciType.equals("http://iase.disa.mil/legacy")
                || cciType.equals("http://cyber.mil/legacy")){
            //Not a CCI, but a V#/SV#
            String legacyId = XMLR.getElementText();
            // "SV-" is tested first. An id starting with neither prefix leaves the vuln unchanged.
            if(legacyId.startsWith("SV-")){
                importVuln.setRuleId(legacyId);
            } else if(legacyId.startsWith("V-")){
                importVuln.setGroupId(legacyId);
            }
        }
    }
    
    private void parseRuleDescription(Vuln importVuln, String s){
        //Strip vulndiscussion section off each line - pull it out and break it up.
        //Will always be its own mini xml section
        if(s.contains("<VulnDiscussion>") && s.contains("<FalsePositives>") && s.contains("<FalseNegatives>")){
            // Only these three tags must be present; a later section that is missing is skipped.
            // Each later search starts from the previous closing tag, so the sections are read in
            // this fixed order.
            int index1 = s.indexOf("<VulnDiscussion>");
            int index2 = s.indexOf("</VulnDiscussion>");
            // Each added offset is the length of the opening tag: "<VulnDiscussion>" is 16
            // characters, so the substring starts just past it. The 14, 13, 18, 17, 19 and 12
            // below follow the same rule.
            importVuln.setAttr(Vuln.VulnAttr.Vuln_Discuss, s.substring
            (index1 + 16, index2));

            index1 = s.indexOf("<FalsePositives>", index2);
            index2 = s.indexOf("</FalsePositives>", index1);
            importVuln.setAttr(Vuln.VulnAttr.False_Positives, s.substring
            (index1 + 16, index2));

            index1 = s.indexOf("<FalseNegatives>", index2);
            index2 = s.indexOf("</FalseNegatives>", index1);
            importVuln.setAttr(Vuln.VulnAttr.False_Negatives, s.substring
            (index1 + 16, index2));

            index1 = s.indexOf("<Documentable>", index2);
            index2 = s.indexOf("</Documentable>", index1);
            if(index1 >= 0 && index2 >= 0)
                importVuln.setAttr(Vuln.VulnAttr.Documentable, s.substring
                (index1 + 14, index2));

            index1 = s.indexOf("<Mitigations>", index2);
            index2 = s.indexOf("</Mitigations>", index1);
            if(index1 >= 0 && index2 >= 0)
                importVuln.setAttr(Vuln.VulnAttr.Mitigations, s.substring
                (index1 + 13, index2));

            //Two Versions of Security Override Guide Versions. Try default, if fails try alternative
            index1 = s.indexOf("<SeverityOverrideGuidance>", index2);
            index2 = s.indexOf("</SeverityOverrideGuidance>", index1);
            // If the Severity form is not found after the previous section, both Security tags are
            // searched from the start of the string instead.
            if(index1 < 0 || index2 < 0){
                index1 = s.indexOf("<SecurityOverrideGuidance>");
                index2 = s.indexOf("</SecurityOverrideGuidance>");
            }
            // Both "<SeverityOverrideGuidance>" and "<SecurityOverrideGuidance>" are 26
            // characters, so one offset fits either form.
            if(index1 >= 0 && index2 >= 0)
                importVuln.setAttr(Vuln.VulnAttr.Security_Override_Guidance, s.substring
                (index1 + 26, index2));

            index1 = s.indexOf("<PotentialImpacts>", index2);
            index2 = s.indexOf("</PotentialImpacts>", index1);
            if(index1 >= 0 && index2 >= 0)
                importVuln.setAttr(Vuln.VulnAttr.Potential_Impact, s.substring
                (index1 + 18, index2));

            index1 = s.indexOf("<ThirdPartyTools>", index2);
            index2 = s.indexOf("</ThirdPartyTools>", index1);
            if(index1 >= 0 && index2 >= 0)
                importVuln.setAttr(Vuln.VulnAttr.Third_Party_Tools, s.substring
                (index1 + 17, index2));

            index1 = s.indexOf("<MitigationControl>", index2);
            index2 = s.indexOf("</MitigationControl>", index1);
            if(index1 >= 0 && index2 >= 0)
                importVuln.setAttr(Vuln.VulnAttr.Mitigation_Control, s.substring
                (index1 + 19, index2));

            index1 = s.indexOf("<Responsibility>", index2);
            index2 = s.indexOf("</Responsibility>", index1);
            if(index1 >= 0 && index2 >= 0)
                importVuln.setAttr(Vuln.VulnAttr.Responsibility, s.substring
                (index1 + 16, index2));

            index1 = s.indexOf("<IAControls>", index2);
            index2 = s.indexOf("</IAControls>", index1);
            if(index1 >= 0 && index2 >= 0)
                importVuln.setAttr(Vuln.VulnAttr.IA_Controls, s.substring
                (index1 + 12, index2));
        }
    }
    
    /**
     * This must be called while the reader is on a start element. Attributes are matched by local
     * name, ignoring namespace, and the first match wins. It returns "" when the attribute is
     * absent, so callers compare with equals instead of null checks.
     */
    private String parseXMLAttr(String str){
        int attributeSize = XMLR.getAttributeCount();
        String value = "";
        
        for(int i = 0; i < attributeSize; i++){
            if(XMLR.getAttributeName(i).getLocalPart().equals(str)){
                value = XMLR.getAttributeValue(i);
                break;
            }
        }
        return value;
    }
    
    /**
     * Example: "xccdf_mil.disa.stig_profile_MAC-1_Classified" becomes "MAC-1_Classified", the
     * segments after "profile" rejoined with "_". Ids without "profile" are returned unchanged.
     */
    private String splitProfile(String str){
        if(!str.contains("profile")){ //doesnt follow standard XCCDF profile format
            return str;
        }
        String profileID = "";
        String[] splitID = str.split("_");
        int startL = 0;
        // If no segment is exactly "profile", startL stays 0 and the whole id is rebuilt
        // unchanged.
        for(int i = 0; i < splitID.length; i++){
            if(splitID[i].equals("profile")){
                startL = i + 1; //setting head for first block after profile
                break;
            }
        }
        
        for(int i = startL; i < splitID.length; i++){
            profileID += splitID[i] + "_";
        }
        profileID = profileID.substring(0, profileID.length()-1); //Remove trailing _
        
        return profileID;
    }
    
    /**
     * Returns the last "_" segment: "xccdf_mil.disa.stig_group_V-27" gives "V-27". An id without
     * "_" is returned whole.
     */
    private String splitScapId_L(String str){
        //Current_Group
        String [] splitID = str.split("_");
        
        //Return LAST value
        return splitID[splitID.length - 1];
    }
    
    /**
     * "..._SV-12r1_rule" gives "SV-12r1_rule", and "..._group_V-27" gives "V-27". An id without
     * "_" is returned unchanged. Any other multi-segment id gives "".
     */
    private String splitScapId_RG(String str){
        //Current_Group
        String ScapId = "";
        String [] splitID = str.split("_");
        int length = splitID.length;
        // Requiring two segments keeps the length - 2 index below in range.
        if(length > 1 ){
            if(splitID[length - 1 ].equals("rule")){
                //SV-12
                ScapId = splitID[splitID.length - 2]
                + "_" + splitID[splitID.length - 1];
            } else if (splitID[length - 2].equals("group")){
                //V-27
                ScapId = splitID [splitID.length - 1];
            }
        } else {
            ScapId = str;
        }
        
        return ScapId;
    }

    private boolean cycleToText(String type) throws XMLStreamException{
        while(true){
            //Loop until there is an isCharacters reading. Stop loop if End Read of the read type found
            if(XMLR.isCharacters()){
                return true;
            }
            
            try {
                XMLR.next();
                
                if(XMLR.isEndElement()){
                    if(XMLR.getLocalName().equals(type)){
                        return false;
                    }
                }
            } catch (XMLStreamException ex) {
                Logger.getLogger(XCCDF_Read.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            } 
        }
    }
    
    /**
     * The instance is created lazily on first use. All callers share it, and so share the reader's
     * state and its last result.
     */
    public static XCCDF_Read getXCCDFReader(){
        if(Reader == null){
            Reader = new XCCDF_Read();
        }
        return Reader;
    }
      
    private void setFile(File f){
        Fin = f;
    }
    
    public STIG getImportStig(){
        return ImportSTIG;
    }
    
    private void printVuln(Vuln v) {
        
        System.out.print((v.getAttr(Vuln.VulnAttr.Vuln_Num) + ""));
        System.out.print("  " + (v.getAllCCIText()));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.STIGRef)));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Check_Content)));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Check_Content_Ref)));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Fix_Text)));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Severity) + ""));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Group_Title) + ""));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Rule_ID) + ""));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Rule_Ver) + ""));
        System.out.println("  " + (v.getAttr(Vuln.VulnAttr.Vuln_Discuss) + ""));
        System.out.println("  " + (v.getAttr(Vuln.VulnAttr.False_Positives) + ""));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.False_Negatives)));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Documentable) + ""));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Mitigations) + ""));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Security_Override_Guidance) + ""));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Potential_Impact) + ""));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Third_Party_Tools) + ""));
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Mitigation_Control)) + "");
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Responsibility)) + "");
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.IA_Controls)) + "");
        System.out.print("  " + (v.getAttr(Vuln.VulnAttr.Rule_Title)) + "\n");
    }
    
    private void printSTIGValues(STIG s){
        System.out.println(s.getSTIG_Title());
        System.out.println(s.getSTIG_Description());
        System.out.println(s.getSTIG_FrontMatter());
        System.out.println(s.getSTIG_RearMatter());
        System.out.println(s.getSTIG_Version());
        System.out.println(s.getSTIG_notice());
        System.out.println(s.getSTIG_FileName());
        System.out.println(s.getSTIG_BID());

    }
    
    private void printSTIGProfiles(STIG s){
        Map m = s.getSTIG_ProfileMap();
        Set set = m.keySet();
        Iterator i = set.iterator();
        
        String temp = "";
        ArrayList<String> temp2;
        
        while(i.hasNext()){
            temp = (String)i.next();
            temp2 = (ArrayList<String>)m.get(temp);
            
            System.out.println(temp + " : " + temp2.size());
        }
    }
}
